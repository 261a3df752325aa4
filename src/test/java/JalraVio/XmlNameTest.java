/*
 * Checks how an XmlName builds its qualified name from a prefix, how its href joins namespace and
 * local name, and how matchesName compares names.
 */
package JalraVio;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class XmlNameTest
{
    @Test
    void prefixHrefAndMatching()
    {
        XmlName name = new XmlName("", "prop", "DAV:", "prop");
        name.setPrefix("D");
        assertEquals("D:prop", name.qualifiedName);
        // A "/" is inserted between namespace and name. It is not added when the namespace already
        // ends with "/", as the next line shows.
        assertEquals("DAV:/prop", name.getHref());
        assertEquals("http://x/prop", new XmlName("", "prop", "http://x/", "prop").getHref());
        // Matching ignores case and accepts the prefixed form, the bare name, or the href.
        assertTrue(name.matchesName("d:PROP") && name.matchesName("Prop") && name.matchesName("dav:/prop"));
        assertFalse(name.matchesName("D:other"));
        name.setPrefix("");
        // An empty prefix leaves the bare local name.
        assertEquals("prop", name.qualifiedName);
    }
}
