/*
 * Tests DavMultiStatusParser, which takes a multistatus XML document in string pieces and fills a
 * MultiStatusListing. In list mode the listing gains one resource per href, with display name,
 * length, content type, modification time and collection flag, and with entities and CDATA
 * resolved. In property mode it gains one PropertyRecord per property across every propstat, plus
 * each response's raw XML keyed by href. The parse helper sets the mode before building the parser
 * and then feeds the text in fixed-size pieces.
 */
package JalraVio;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class DavMultiStatusParserTest
{
    /**
     * The prefix D is bound to DAV: and Z to urn:x; the root element is left open so each test
     * appends its responses and the closing tag.
     */
    static final String HEAD = "<?xml version=\"1.0\"?>\n<D:multistatus xmlns:D=\"DAV:\" xmlns:Z=\"urn:x\">\n";
    /**
     * The second display name mixes a predefined entity, a numeric reference, an unknown entity
     * and a CDATA section, and Z:color is a property that the listing has no field for.
     */
    static final String LIST = HEAD
            + "<D:response><D:href>/d/</D:href>\n<D:propstat><D:prop><D:displayname>Docs</D:displayname>\n"
            + "<D:resourcetype><D:collection/></D:resourcetype></D:prop>\n<D:status>HTTP/1.1 200 OK</D:status></D:propstat></D:response>\n"
            + "<D:response><D:href>/d/a.txt</D:href><D:propstat><D:prop>\n"
            + "<D:displayname>a &amp; &lt;b&#38; &zz; <![CDATA[<c> & d]]></D:displayname>\n"
            + "<D:getcontentlength>12</D:getcontentlength><D:getcontenttype>text/plain</D:getcontenttype>\n"
            + "<D:getlastmodified>Tue, 08 Dec 2026 11:30:00 GMT</D:getlastmodified><D:resourcetype/><Z:color>red</Z:color>\n"
            + "</D:prop><D:status>HTTP/1.1 200 OK</D:status></D:propstat></D:response></D:multistatus>";

    /**
     * Pieces are piece characters long and the last one is cut by Math.min; for length 10 and
     * piece 4 the feeds are [0,4), [4,8) and [8,10). listMode must be set before the parser is
     * built.
     */
    static MultiStatusListing parse(String xml, boolean listMode, int piece)
    {
        MultiStatusListing listing = new MultiStatusListing();
        listing.listMode = listMode;
        DavMultiStatusParser parser = new DavMultiStatusParser( listing, null );
        for( int i = 0; i < xml.length(); i += piece )
            parser.feed( xml.substring( i, Math.min( xml.length(), i + piece ) ) );
        return listing;
    }

    @Test
    void listModeGivesResourcesWithEntitiesAndCdataResolved()
    {
        MultiStatusListing listing = parse( LIST, true, LIST.length() );
        assertEquals( 2, listing.resources.size() );
        MultiStatusListing.Resource dir = listing.resources.get( 0 ), file = listing.resources.get( 1 );
        assertEquals( "/d/", dir.href() );
        assertEquals( "Docs", dir.displayName() );
        assertTrue( dir.collection() );
        assertEquals( "/d/a.txt", file.href() );
        // &amp; and &#38; both give '&', &lt; gives '<', the unknown &zz; stays literal, and the
        // CDATA content is copied unchanged.
        assertEquals( "a & <b& &zz; <c> & d", file.displayName() );
        assertEquals( 12L, file.contentLength() );
        assertEquals( "text/plain", file.contentType() );
        assertEquals( "Tue, 08 Dec 2026 11:30:00 GMT", file.lastModified() );
        // An empty resourcetype element means the resource is not a collection.
        assertFalse( file.collection() );
    }

    @Test
    void listModeGivesOneResourcePerHrefOverItsPropstats()
    {
        String xml = HEAD + "<D:response><D:href>/d/</D:href><D:propstat><D:prop><D:displayname>Docs</D:displayname>"
                + "<D:resourcetype><D:collection/></D:resourcetype></D:prop><D:status>HTTP/1.1 200 OK</D:status></D:propstat>"
                + "<D:propstat><D:prop><D:getcontenttype/><D:getcontentlength/></D:prop><D:status>HTTP/1.1 404 Not Found</D:status>"
                + "</D:propstat></D:response></D:multistatus>";
        MultiStatusListing listing = parse( xml, true, xml.length() );
        // The 404 propstat with empty elements adds no second resource, and it leaves the first
        // propstat's values as they were.
        assertEquals( 1, listing.resources.size() );
        assertEquals( "Docs", listing.resources.get( 0 ).displayName() );
        assertTrue( listing.resources.get( 0 ).collection() );
    }

    @Test
    void propertyModeKeepsEachPropertyWithStatusAndTheResponseXml()
    {
        String response = "<D:response><D:href>/a</D:href><D:propstat><D:prop><Z:color k=\"v\">red &amp; <Z:b/></Z:color>"
                + "<D:getcontenttype>text/plain</D:getcontenttype></D:prop><D:status>HTTP/1.1 200 OK</D:status></D:propstat>\n"
                + "<D:propstat><D:prop><Z:owner/></D:prop><D:status>HTTP/1.1 404 Not Found</D:status>"
                + "<D:responsedescription>gone</D:responsedescription></D:propstat>\n"
                + "<D:propstat><D:prop><D:lockdiscovery/></D:prop><D:status>HTTP/1.1 403 Forbidden</D:status></D:propstat></D:response>";
        MultiStatusListing listing = parse( HEAD + response + "</D:multistatus>", false, 1000 );
        // Values stay raw inner XML, so the entity and the child element are kept; the status is
        // the reason phrase after the code, with any responsedescription added after a colon;
        // empty elements give "".
        String[][] expected = { { "color", "urn:x", "red &amp; <Z:b/>", "OK" }, { "getcontenttype", "DAV:", "text/plain", "OK" },
                { "owner", "urn:x", "", "Not Found: gone" }, { "lockdiscovery", "DAV:", "", "Forbidden" } };
        assertEquals( expected.length, listing.getPropertyCount() );
        for( int i = 0; i < expected.length; i++ )
        {
            PropertyRecord p = listing.getProperty( i );
            assertArrayEquals( expected[i], new String[] { p.name, p.namespace, p.value, p.status } );
        }
        // Attributes are kept as their raw source text.
        assertEquals( "k=\"v\"", listing.getProperty( 0 ).attributes );
        // The stored response is the original text with the document's namespace declarations
        // copied onto its start tag, so it can be parsed on its own.
        assertEquals( response.replace( "<D:response>", "<D:response xmlns:D=\"DAV:\" xmlns:Z=\"urn:x\">" ),
                listing.responseXml.get( "/a" ) );
    }
}
