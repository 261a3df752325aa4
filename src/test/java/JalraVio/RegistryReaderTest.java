/*
 * Checks that RegistryReader.readString fails with a CodedException. One root key gives a "Failed
 * to readString" message, and hkey 5 gives an unsupported-registry message that names the key.
 */
package JalraVio;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class RegistryReaderTest {
    @Test
    void failsWithCodedExceptionOffWindows() {
        CodedException e = assertThrows(CodedException.class,
                () -> RegistryReader.readString(-2147483647, "Software\\Test", "Value"));
        assertTrue(e.getMessage().startsWith("Failed to readString"), e.getMessage());
        e = assertThrows(CodedException.class, () -> RegistryReader.readString(5, "Software", "Value"));
        assertEquals("Registry is not supported. (hkey=5)", e.getMessage());
    }
}
