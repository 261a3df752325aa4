package JalraVio;

// An attribute of the element that BaseXmlHandler has just started.
class XmlAttribute
{
    private final String prefix;
    private final String name;
    private final String value;

    XmlAttribute(String prefix, String name, String value)
    {
        this.prefix = prefix;
        this.name = name;
        this.value = value;
    }

    public String getPrefix()
    {
        return prefix;
    }

    // the local name
    public String getName()
    {
        return name;
    }

    public String getValue()
    {
        return value;
    }
}
