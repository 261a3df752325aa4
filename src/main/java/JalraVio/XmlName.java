/*
 * Holds an XML name as prefix, local name, namespace and qualified name; the setters keep
 * qualifiedName equal to prefix:localName, or to localName when the prefix is empty. The fields
 * are public, so direct writes bypass that rule.
 */
package JalraVio;

class XmlName
{
    public String localName;
    public String prefix;
    public String namespace;
    public String qualifiedName;

    public XmlName()
    {
        localName = "";
        prefix = "";
        namespace = "";
        qualifiedName = "";
    }

    public XmlName(String name)
    {
        localName = name;
        prefix = "";
        namespace = "";
        qualifiedName = name;
    }

    public XmlName(String prefix, String localName, String namespace,
            String qualifiedName)
    {
        this.localName = localName;
        this.prefix = prefix;
        this.namespace = namespace;
        this.qualifiedName = qualifiedName;
    }

    public XmlName(XmlName copy)
    {
        localName = copy.localName;
        prefix = copy.prefix;
        namespace = copy.namespace;
        qualifiedName = copy.qualifiedName;
    }

    public String getHref()
    {
        String str = localName;
        // A slash joins namespace and local name only when the namespace is non-empty and lacks a
        // trailing one: ns plus foo gives ns/foo, ns/ plus foo gives ns/foo, and an empty
        // namespace gives foo.
        if( namespace.length() > 0 && !namespace.endsWith( "/" ) )
        {
            str = "/" + str;
        }
        return namespace + str;
    }

    public void setPrefix(String prefix)
    {
        this.prefix = prefix;
        if( this.prefix.length() > 0 )
        {
            qualifiedName = this.prefix + ":" + localName;
        }
        else
        {
            qualifiedName = localName;
        }
    }

    public void setLocalName(String localName)
    {
        this.localName = localName;
        setPrefix( prefix );
    }

    public boolean matchesName(String name)
    {
        // Case-insensitive match against the qualified name, the local name or the href.
        return ( qualifiedName.equalsIgnoreCase( name )
                || localName.equalsIgnoreCase( name ) || name
                .equalsIgnoreCase( getHref() ) );
    }
}
