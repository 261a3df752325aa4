/*
 * Parses a WebDAV multistatus body as an event-driven state machine and fills a
 * MultiStatusListing. feed records every character into the capture buffers before handing it to
 * the base parser. The parser's startElement, endElement and characters callbacks then move
 * parseState through multistatus, response, propstat and prop, while nestingDepth skips
 * unrecognised subtrees. In list mode each propstat becomes one resource entry built from display
 * name, content and modification properties plus a collection flag. Otherwise each response's XML
 * is stored whole, and each property becomes a PropertyRecord with its inner XML, attributes,
 * namespace and propstat status.
 */
package JalraVio;

import java.util.NoSuchElementException;
import java.util.StringTokenizer;
import java.util.Vector;

class DavMultiStatusParser extends BaseXmlHandler
{
    /**
     * Collects the DAV:href text of the current response; a new buffer is made at each response
     * start.
     */
    private StringBuffer hrefBuf = new StringBuffer();
    private StringBuffer statusBuf = new StringBuffer();
    private StringBuffer responseDescBuf = new StringBuffer();
    /**
     * Per-propstat values for list mode: when a property closes, endElement swaps in its text
     * buffer here, and the fields are replaced after each propstat.
     */
    private StringBuffer displayNameBuf = new StringBuffer();
    private StringBuffer contentLangBuf = new StringBuffer();
    private StringBuffer contentLengthBuf = new StringBuffer();
    private StringBuffer contentTypeBuf = new StringBuffer();
    private StringBuffer lastModifiedBuf = new StringBuffer();
    /**
     * Set when a DAV:collection element sits one level inside a property (as in resourcetype);
     * cleared after each propstat.
     */
    private boolean isCollection = false;

    // state variables
    private MultiStatusListing listing;
    /**
     * 0 outside multistatus, 1 inside multistatus, 2 inside response, 3 inside propstat, 4 inside
     * prop.
     */
    private int parseState = 0;
    /**
     * Outside state 4 this counts open elements being skipped, and only their end tags bring it
     * back to zero; inside state 4 it is the depth below prop, so 0 is between properties and 1 is
     * directly inside one.
     */
    private int nestingDepth = 0;
    /**
     * Holds the listing's property count when the current propstat began, or -1 outside a
     * propstat.
     */
    private int propstatIndex = -1; // for recording status under propstats

    // Fields for handling text elements
    private StringBuffer textTarget = null;

    // Fields for saving an XML property stream
    private StringBuffer rawPropXml = null;
    /**
     * Raw XML of the current response; it opens with a rebuilt start tag, receives each later
     * input character, and is null between responses.
     */
    private XmlWriter propXmlWriter = null;
    /**
     * Parallel vectors: prefixNames[i] is bound to prefixUris[i] for the prefixes currently in
     * scope.
     */
    private Vector prefixNames = new Vector();
    private Vector prefixUris = new Vector();
    /**
     * Snapshot of the last element's attributes, taken in buildAttributes and read and cleared
     * when a property closes outside list mode.
     */
    private Vector attributeList = new Vector();

    /**
     * Parsing is lenient, and all results go into the given listing.
     */
    DavMultiStatusParser(MultiStatusListing listing, Object namespaceStore)
    {
        super( null, namespaceStore );
        this.listing = listing;
        setStrict(false);
        // we must handle document fragments
        setFragmentMode(true);
    }

    // Records the incoming data while passing it on
    // to the parser one character at a time.
    @Override
    public void feed(String chars) throws XmlException
    {
        // Null or empty input is ignored.
        if( chars == null || chars.length() == 0 )
            return;
        for( int i = 0; i < chars.length(); i++ )
        {
            char ch = chars.charAt( i );
            // A character is appended to the capture buffers before the parser sees it, so any
            // callback fired by that character finds it already recorded.
            if( rawPropXml != null )
                rawPropXml.append( ch );
            if( propXmlWriter != null )
                propXmlWriter.writeChar( ch );

            // Feeding one-character substrings lets capture start or stop exactly at the character
            // where an element event fires.
            super.feed( TextUtil.substring( chars, i, i + 1 ) );
        }
    }

    // reset the parse state as well
    @Override
    public void reset()
    {
        // Capture stops and the state machine returns to outside any multistatus; the listing
        // itself is left as it is.
        super.reset();
        parseState = 0;
        nestingDepth = 0;
        textTarget = null;
        rawPropXml = null;
        propXmlWriter = null;
    }

    // Namespace declarations and attributes in the format for an element.
    private String buildAttributes()
    {
        // Rebuilds the tail of a start tag: each in-scope prefix declaration first, then the
        // current element's attributes, e.g. ' xmlns:d="uri" d:a="1"'.
        StringBuffer out = new StringBuffer();
        for( int i = 0; i < prefixNames.size(); i++ )
        {
            try
            {
                out.append( " xmlns:" ).append(
                        (String) prefixNames.elementAt( i ) ).append( "=\"" )
                        .append( (String) prefixUris.elementAt( i ) ).append(
                                "\"" );
            }
            catch( Exception ex )
            {
                // keep going
            }
        }

        for( int i = 0; i < attributes.size(); i++ )
        {
            XmlAttribute attr = attributes.elementAt( i );
            try
            {
                out.append( " " + ( attr.getPrefix().length() > 0 ? attr.getPrefix() + ":" : "" ) ).append( attr.getName() ).append( "=\"" ).append( attr.getValue() )
                        .append( "\"" );
            }
            catch( XmlException ex )
            {
                // A failing attribute is reported and skipped; the remaining attributes are still
                // written.
                reportError( ex );
            }
        }
        // The attributes are copied so endElement can rebuild the property's attribute string
        // later.
        attributeList = (Vector) attributes.clone();
        return out.toString(); 
    }

    /**
     * Advances parseState for each recognised DAV element. Other elements raise nestingDepth, as
     * do href, status and responsedescription, whose text is captured; their end tags only lower
     * it again.
     */
    @Override
    public void startElement(String namespace, String localName,
            String qualifiedName, boolean isEmptyElement)
    {
        textTarget = null;

        // While skipping outside prop, nested elements only move the depth counter.
        if( nestingDepth > 0 && parseState != 4 )
        {
            nestingDepth++;
            return;
        }
        // Matching uses namespace plus local name, so the prefix is irrelevant: d:response with d
        // bound to DAV: gives DAV:response.
        String qname = namespace + localName;
        switch( parseState )
        {
        case 0:
            if( qname.equals( "DAV:multistatus" ) )
            {
                parseState = 1;
            }
            else
            {
                nestingDepth++;
            }
            break;

        case 1:
            if( qname.equals( "DAV:response" ) )
            {
                parseState = 2;
                // Each response starts with an empty property list.
                listing.clearProperties();
                // start the property xml
                propXmlWriter = new XmlWriter();
                hrefBuf = new StringBuffer();
                // The response XML opens with a rebuilt start tag carrying the in-scope namespace
                // declarations.
                propXmlWriter.write( "<" ).write( qualifiedName ).write(
                        buildAttributes() ).write( ">" );
            }
            else
            {
                nestingDepth++;
            }
            break;

        case 2:
            if( qname.equals( "DAV:href" ) )
            {
                // href is handled as a skipped element whose text is collected; its end tag only
                // decrements nestingDepth.
                textTarget = hrefBuf;
            }
            else if( qname.equals( "DAV:propstat" ) )
            {
                parseState = 3;
                // Records where this propstat's properties begin, so the status is later applied
                // to them alone.
                propstatIndex = listing.getPropertyCount();
                statusBuf = new StringBuffer();
                // break skips the depth increment, because propstat changes state rather than
                // being skipped.
                break;
            }
            nestingDepth++;
            break;

        case 3:
            if( qname.equals( "DAV:status" ) )
            {
                textTarget = statusBuf;
            }
            else if( qname.equals( "DAV:prop" ) )
            {
                parseState = 4;
                break;
            }
            else if( qname.equals( "DAV:responsedescription" ) )
            {
                textTarget = responseDescBuf;
            }
            nestingDepth++;
            break;

        case 4:
            // At depth 0 this element is a property directly under prop; deeper elements are its
            // content.
            if( nestingDepth == 0 )
            {
                if( listing.listMode )
                {
                    if( qname.equals( "DAV:displayname" ) )
                    {
                        // endElement stores this fresh buffer in the matching field when the
                        // property closes.
                        textTarget = new StringBuffer();
                    }
                    else if( qname.equals( "DAV:getcontentlanguage" ) )
                    {
                        textTarget = new StringBuffer();
                    }
                    else if( qname.equals( "DAV:getcontentlength" ) )
                    {
                        textTarget = new StringBuffer();
                    }
                    else if( qname.equals( "DAV:getcontenttype" ) )
                    {
                        textTarget = new StringBuffer();
                    }
                    else if( qname.equals( "DAV:getlastmodified" ) )
                    {
                        textTarget = new StringBuffer();
                    }
                    else if( listing.requestedProperties.indexOf( localName ) >= 0 )
                    {
                        // Other properties are captured only when their local name is among the
                        // requested ones; the namespace is not checked here.
                        textTarget = new StringBuffer();
                    }
                }
                else
                {
                    // Outside list mode the property's whole XML is captured, starting with its
                    // rebuilt start tag.
                    rawPropXml = new StringBuffer();
                    rawPropXml.append( "<" ).append( qualifiedName ).append(
                            buildAttributes() ).append(
                            isEmptyElement ? "/>" : ">" );
                }
            }
            // Each element inside prop deepens the count, including the property itself.
            nestingDepth++;
            break;
        }
    }

    /**
     * Mirrors startElement: it unwinds skipped elements, closes states, and commits the captured
     * value when a property ends.
     */
    @Override
    public void endElement(String namespace, String localName,
            String qualifiedName, boolean isEndElement)
    {
        if( nestingDepth > 0 && parseState != 4 )
        {
            nestingDepth--;
            return;
        }
        switch( parseState )
        {
        // The end of multistatus returns to the initial state, so a later multistatus in the same
        // stream is also read.
        case 1:
            parseState = 0;
            break;
        case 2:
            parseState = 1;
            if( !listing.listMode )
            {
                // Outside list mode the whole response XML is handed over, keyed by its href.
                listing.addResponseXml(hrefBuf.toString(),
                        propXmlWriter.toString());
            }
            hrefBuf = null;
            propXmlWriter = null;
            break;

        case 3:
            parseState = 2;
            if( listing.listMode )
            {
                // One resource entry is added per propstat, so a response with two propstats adds
                // two entries; an empty content length becomes 0.
                listing.addResource(hrefBuf.toString(),
                                displayNameBuf.toString(),
                                contentLangBuf.toString(),
                                contentLengthBuf.length() == 0 ? 0L : TextUtil
                                        .parseLong( contentLengthBuf.toString() ),
                                contentTypeBuf.toString(),
                                lastModifiedBuf.toString(), isCollection );
            }
            else
            {
                try
                {
                    // A status line 'HTTP/1.1 404 Not Found' gives code 404 and message 'Not
                    // Found'; with a response description this becomes 'Not Found: <description>'.
                    String code = parseStatusCode(statusBuf
                            .toString());
                    String message = parseStatusMessage(statusBuf
                            .toString());
                    if( !code.equals( "200" )
                            && responseDescBuf.length() > 0 )
                    {
                        message += ": " + responseDescBuf.toString();
                    }
                    // Each property added since the propstat began gets the message, e.g.
                    // propstatIndex 2 and a count of 5 update indices 2 to 4; an empty status
                    // leaves them unchanged.
                    if( propstatIndex > -1 && statusBuf.length() > 0 )
                    {
                        for( int i = propstatIndex; i < listing
                                .getPropertyCount(); i++ )
                        {
                            PropertyRecord pr = listing.getProperty(i);
                            pr.setStatus(message);
                        }
                    }
                }
                catch( XmlException ex )
                {
                    // ignore it for now
                }
            }
            // reset the listing states
            displayNameBuf = new StringBuffer();
            // Fresh buffers give the next propstat empty defaults.
            contentLangBuf = new StringBuffer();
            contentLengthBuf = new StringBuffer();
            contentTypeBuf = new StringBuffer();
            lastModifiedBuf = new StringBuffer();
            isCollection = false;
            // With requested properties in list mode the property list is emptied after each
            // resource entry, so properties do not carry over into the next propstat.
            if( listing.requestedProperties.size() > 0
                    && listing.listMode )
            {
                listing.clearProperties();
            }
            propstatIndex = -1;
            statusBuf = new StringBuffer();
            responseDescBuf = new StringBuffer();
            break;

        case 4:
            // Depth 0 here is the end of prop itself.
            if( nestingDepth == 0 )
            {
                parseState = 3;
            }
            else
            {
                nestingDepth--;
                if( nestingDepth == 0 )
                {
                    // Depth back at 0 means the property element just closed, so its captured text
                    // or XML is committed.
                    String qname = namespace + localName;
                    try
                    {
                        if( listing.listMode )
                        {
                            if( qname.equals( "DAV:displayname" ) )
                            {
                                displayNameBuf = textTarget;
                            }
                            else if( qname
                                    .equals( "DAV:getcontentlanguage" ) )
                            {
                                contentLangBuf = textTarget;
                            }
                            else if( qname
                                    .equals( "DAV:getcontentlength" ) )
                            {
                                contentLengthBuf = textTarget;
                            }
                            else if( qname.equals( "DAV:getcontenttype" ) )
                            {
                                contentTypeBuf = textTarget;
                            }
                            else if( qname.equals( "DAV:getlastmodified" ) )
                            {
                                lastModifiedBuf = textTarget;
                            }
                            else if( listing.requestedProperties
                                    .indexOf( localName ) >= 0 )
                            {
                                // A record is appended by growing the count and filling the record
                                // at the old count.
                                int idx = listing.getPropertyCount();
                                listing.setPropertyCount(idx+1);
                                PropertyRecord record = listing.getProperty(idx);
                                record.setName( localName );
                                record.setNamespace( namespace );
                                record
                                        .setValue( textTarget == null ? ""
                                                : textTarget.toString() );
                            }
                        }
                        else
                        {
                            int idx = listing.getPropertyCount();
                            listing.setPropertyCount(idx+1);
                            PropertyRecord record = listing.getProperty(idx);
                            // Attributes are joined with single spaces and carry their prefix
                            // where present, e.g. a="1" d:b="2".
                            String att = "";
                            for( int i = 0; i < attributeList.size(); i++ )
                            {
                                if( i > 0 )
                                    att += " ";
                                XmlAttribute attr = (XmlAttribute) attributeList
                                        .get( i );
                                att += ( attr.getPrefix().length() > 0 ? attr.getPrefix() + ":" : "" )
                                        + attr.getName() + "=\"" + attr.getValue()
                                        + "\"";
                            }
                            attributeList.clear();
                            // The namespace comes from the element's own prefix, looked up in the
                            // listing's namespace list; an unmatched prefix gives ''.
                            String prefix = (qualifiedName.indexOf(":") >=0 )?qualifiedName.substring(0, qualifiedName.indexOf(":")):"";
                            record.setAttributes(att);
                            record.setName(localName);
                            record.setNamespace(lookupNamespace(prefix));
                            String xml = rawPropXml.toString();
                            // The value is the text between the first '>' and the last '<':
                            // '<d:foo a="1">bar</d:foo>' gives bar, while '<d:foo/>' has no later
                            // '<', so no value is set.
                            int start = xml.indexOf(">")+1;
                            int end = xml.lastIndexOf("<");
                            if( start>0 && end>start)
                            	record.setValue(xml.substring(start, end));
                            // Capture stops until the next property starts.
                            rawPropXml = null;
                        }
                    }
                    catch( XmlException ex )
                    {
                        // the property is skipped
                    }
                }
                else if( nestingDepth == 1 && listing.listMode )
                {
                    // The flag is read when the propstat ends.
                    if( ( namespace + localName )
                            .equals( "DAV:collection" ) )
                    {
                        isCollection = true;
                    }
                }
            }
            break;
        }
    }

    /**
     * Writes the replacement text into value: the five predefined entities and decimal or hex
     * character references ('#38' and '#x26' both give '&'); anything else comes back unchanged as
     * '&name;'.
     */
    @Override
    public void resolveEntity(String entityName, StringBuffer value)
    {
        value.setLength( 0 );
        if( entityName.equals( "lt" ) )
        {
            value.append( "<" );
        }
        else if( entityName.equals( "gt" ) )
        {
            value.append( ">" );
        }
        else if( entityName.equals( "amp" ) )
        {
            value.append( "&" );
        }
        else if( entityName.equals( "apos" ) )
        {
            value.append( "'" );
        }
        else if( entityName.equals( "quot" ) )
        {
            value.append( "\"" );
        }
        else if( entityName.startsWith( "#" ) )
        {
            try
            {
                // A parse failure leaves value empty, which falls through to the literal form
                // below.
                value.append( (char) ( entityName.startsWith( "#x" )
                        ? Integer.parseInt( entityName.substring( 2 ), 16 )
                        : Integer.parseInt( entityName.substring( 1 ) ) ) );
            }
            catch( Exception ex )
            {
            }
        }

        if( value.length() == 0 )
        {
            // did not get a known entity
            value.append( "&" + entityName + ";" );
        }
    }

    /**
     * Returns the URI of the first listing namespace whose prefix equals the given one, or '' when
     * none matches.
     */
    private String lookupNamespace(String prefix)
    {
        String uri = "";
        for( int i = 0; i < listing.getNamespaces().size(); i++ )
        {
            NamespaceEntry ns = listing.getNamespaces()
                    .get( i );
            if( ns.getPrefix().equals( prefix ) )
            {
                uri = ns.getUri();
                break;
            }
        }
        return uri;
    }

    /**
     * Returns the second whitespace-separated token of the status line; fewer than two tokens
     * yield '200'.
     */
    protected String parseStatusCode(String statusLine)
    {
        StringTokenizer tokens = new StringTokenizer(statusLine);
        try
        {
            tokens.nextToken(); // skip the version
            return tokens.nextToken(); // this is the status code
        }
        catch( NoSuchElementException ex )
        {
            return "200";
        }
    }

    protected String parseStatusMessage(String statusLine)
    {
        StringTokenizer tokens = new StringTokenizer( statusLine );
        try
        {
            tokens.nextToken(); // skip the version
            // The message starts one character after the first occurrence of the code, so
            // 'HTTP/1.1 207 Multi-Status' gives Multi-Status; a line that ends at the code gives
            // OK.
            String resultCode = tokens.nextToken(); // this is the status code
            // get the status message
            int index = statusLine.indexOf( resultCode )
                    + resultCode.length() + 1;
            if( index >= statusLine.length() )
            {
                return "OK";
            }
            else
            {
                return statusLine.substring( index );
            }
        }
        catch( NoSuchElementException ex )
        {
            return "OK";
        }
    }

    /**
     * The URI is added to the listing only if no entry already has it, so the first prefix seen
     * for a URI stays; the in-scope table adds a new prefix or rebinds an existing one.
     */
    @Override
    public void startPrefixMapping(String prefix, String uri)
    {
        boolean found = false;
        Vector namespaces = listing.getNamespaces();
        for( int idx = 0; idx < namespaces.size(); idx++ )
        {
            NamespaceEntry ns = (NamespaceEntry) namespaces
                    .get(idx);
            if( ns.getUri().equals( uri ) )
            {
                found = true;
            }
        }
        if( !found )
        {
            listing.getNamespaces().add(
                new NamespaceEntry( uri, prefix ) );
        }
        int index = prefixNames.indexOf( prefix );
        if( index < 0 )
        {
            // add it
            prefixNames.addElement( prefix );
            prefixUris.addElement( uri );
        }
        else
        {
            // replace the uri
            prefixUris.setElementAt( uri, index );
        }
    }

    @Override
    public void endPrefixMapping(String prefix)
    {
        // Dropping the entry removes the prefix from start tags rebuilt later.
        int index = prefixNames.indexOf( prefix );
        if( index > -1 )
        {
            prefixNames.removeElementAt( index );
            prefixUris.removeElementAt( index );
        }
    }

    /**
     * Text outside a capturing element is discarded.
     */
    @Override
    public void characters(String chars)
    {
        if( textTarget != null )
        {
            textTarget.append( chars );
        }
    }

    @Override
    public void characterData(String type, String value)
    {
        if( textTarget != null )
        {
            // Only CDATA sections are kept; other typed data is dropped.
            if( type.equals( "CDATA" ) )
            {
                textTarget.append( value );
            }
        }
    }

}
