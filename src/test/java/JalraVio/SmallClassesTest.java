package JalraVio;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class SmallClassesTest {
    @Test
    void subclassesDriveTheirBases() throws Exception {
        ResetFilter filter = new ResetFilter();
        assertEquals(2, filter.state);
        filter.write(new byte[1], 0, 1);
        assertEquals(0, filter.state);

        BoolList list = new BoolList();
        list.items.add(Boolean.TRUE);
        list.items.add(Boolean.FALSE);
        assertTrue(list.getBoolean(0));
        assertFalse(list.getBoolean(1));

        assertEquals(42, new FixedIntValue(42).intValue());
    }
}
