package JalraVio;

import java.util.ArrayList;
import java.util.Map;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

// The project's incremental XML parser: text comes in through feed() in pieces of any size,
// and the callbacks are called as soon as each tag, text run, CDATA section or comment is complete.
// Text runs that are only white space (between tags) are not reported. Badly formed text is passed over,
// and more than one element may stand at the top level.
abstract class BaseXmlHandler
{
    private static final Pattern ATTRIBUTE = Pattern.compile( "([^\\s=]+)\\s*=\\s*(?:\"([^\"]*)\"|'([^']*)')" );

    // attributes of the element of the latest startElement
    protected Vector<XmlAttribute> attributes = new Vector<XmlAttribute>();
    private final Object namespaceStore;
    private final StringBuilder pending = new StringBuilder();
    private final ArrayList<String[]> bindings = new ArrayList<String[]>(); // { prefix, uri }
    private final ArrayList<String[]> open = new ArrayList<String[]>(); // { qname, bindings before it }

    // source is not used (the text comes through feed); namespaceStore may be a Map of prefix to
    // namespace URI for prefixes that a fragment uses without declaring them
    BaseXmlHandler(Object source, Object namespaceStore)
    {
        this.namespaceStore = namespaceStore;
    }

    public abstract void startElement(String namespace, String localName, String qualifiedName, boolean isEmptyElement);

    // isEndElement: true for an end tag, false for the end of an empty element
    public abstract void endElement(String namespace, String localName, String qualifiedName, boolean isEndElement);

    public abstract void startPrefixMapping(String prefix, String uri);

    public abstract void endPrefixMapping(String prefix);

    public abstract void characters(String chars);

    public abstract void characterData(String type, String value);

    // puts the text of the entity &entityName; into value
    public abstract void resolveEntity(String entityName, StringBuffer value);

    // the parser is never strict and always takes fragments (see above)
    public void setStrict(boolean strict)
    {
    }

    public void setFragmentMode(boolean fragmentMode)
    {
    }

    protected void reportError(XmlException ex)
    {
    }

    public void reset()
    {
        pending.setLength( 0 );
        bindings.clear();
        open.clear();
        attributes.clear();
    }

    public void feed(String chars) throws XmlException
    {
        pending.append( chars );
        int pos = 0, next;
        while( pos < pending.length() && ( next = parseAt( pos ) ) > pos )
            pos = next;
        pending.delete( 0, pos );
    }

    // handles the part starting at pos; returns where the next one starts, or pos if it is not complete yet
    private int parseAt(int pos)
    {
        if( pending.charAt( pos ) != '<' )
        {
            int end = pending.indexOf( "<", pos );
            if( end > pos && pending.substring( pos, end ).trim().length() > 0 )
                characters( resolve( pending.substring( pos, end ) ) );
            return end < 0 ? pos : end;
        }
        String head = pending.substring( pos, Math.min( pending.length(), pos + 9 ) );
        if( head.length() < 9 && ( "<![CDATA[".startsWith( head ) || "<!--".startsWith( head ) ) )
            return pos;
        if( head.startsWith( "<![CDATA[" ) )
            return section( pos, 9, "]]>", true );
        if( head.startsWith( "<!--" ) )
            return section( pos, 4, "-->", false );
        if( head.startsWith( "<?" ) || head.startsWith( "<!" ) )
            return section( pos, 2, head.charAt( 1 ) == '?' ? "?>" : ">", false );
        char quote = 0;
        for( int i = pos + 1; i < pending.length(); i++ )
        {
            char ch = pending.charAt( i );
            if( quote != 0 )
                quote = ch == quote ? 0 : quote;
            else if( ch == '"' || ch == '\'' )
                quote = ch;
            else if( ch == '>' )
            {
                tag( pending.substring( pos + 1, i ) );
                return i + 1;
            }
        }
        return pos;
    }

    // a CDATA section (reported), comment, processing instruction or declaration (skipped)
    private int section(int pos, int skip, String close, boolean cdata)
    {
        int end = pending.indexOf( close, pos + skip );
        if( end < 0 )
            return pos;
        if( cdata )
            characterData( "CDATA", pending.substring( pos + skip, end ) );
        return end + close.length();
    }

    private void tag(String body)
    {
        if( body.startsWith( "/" ) )
        {
            endTag( true );
            return;
        }
        boolean empty = body.endsWith( "/" );
        String qname = body.split( "[\\s/]", 2 )[0];
        open.add( new String[] { qname, String.valueOf( bindings.size() ) } );
        attributes.clear();
        Matcher m = ATTRIBUTE.matcher( body.substring( qname.length() ) );
        while( m.find() )
        {
            String name = m.group( 1 );
            String value = resolve( m.group( 2 ) != null ? m.group( 2 ) : m.group( 3 ) );
            if( name.equals( "xmlns" ) || name.startsWith( "xmlns:" ) )
            {
                bindings.add( new String[] { name.substring( Math.min( 6, name.length() ) ), value } );
                startPrefixMapping( name.substring( Math.min( 6, name.length() ) ), value );
            }
            else
                attributes.add( new XmlAttribute( prefixOf( name ), name.substring( name.indexOf( ':' ) + 1 ), value ) );
        }
        startElement( namespaceOf( qname ), qname.substring( qname.indexOf( ':' ) + 1 ), qname, empty );
        if( empty )
            endTag( false );
    }

    private void endTag(boolean isEndTag)
    {
        if( open.isEmpty() )
            return;
        String[] top = open.remove( open.size() - 1 );
        endElement( namespaceOf( top[0] ), top[0].substring( top[0].indexOf( ':' ) + 1 ), top[0], isEndTag );
        for( int i = bindings.size() - 1; i >= Integer.parseInt( top[1] ); i-- )
            endPrefixMapping( bindings.remove( i )[0] );
    }

    private static String prefixOf(String qname)
    {
        return qname.indexOf( ':' ) < 0 ? "" : qname.substring( 0, qname.indexOf( ':' ) );
    }

    private String namespaceOf(String qname)
    {
        String prefix = prefixOf( qname );
        for( int i = bindings.size() - 1; i >= 0; i-- )
            if( bindings.get( i )[0].equals( prefix ) )
                return bindings.get( i )[1];
        Object uri = namespaceStore instanceof Map ? ( (Map<?, ?>) namespaceStore ).get( prefix ) : null;
        return uri == null ? "" : uri.toString();
    }

    // text with each &name; replaced through resolveEntity
    private String resolve(String text)
    {
        StringBuilder out = new StringBuilder();
        int i = 0, amp, semi;
        while( ( amp = text.indexOf( '&', i ) ) >= 0 && ( semi = text.indexOf( ';', amp ) ) > amp )
        {
            StringBuffer value = new StringBuffer();
            resolveEntity( text.substring( amp + 1, semi ), value );
            out.append( text, i, amp ).append( value );
            i = semi + 1;
        }
        return out.append( text.substring( i ) ).toString();
    }
}
