/*
 * Holds one WebDAV property's name, namespace, value, status and attributes as text; each starts
 * as an empty string, and MultiStatusListing fills its list with new records.
 */
package JalraVio;

// A WebDAV property read from a multistatus answer.
class PropertyRecord
{
    String name = "";
    String namespace = "";
    String value = "";
    String status = "";
    String attributes = "";

    void setName(String name)
    {
        this.name = name;
    }

    void setNamespace(String namespace)
    {
        this.namespace = namespace;
    }

    void setValue(String value)
    {
        this.value = value;
    }

    void setStatus(String status)
    {
        this.status = status;
    }

    void setAttributes(String attributes)
    {
        this.attributes = attributes;
    }
}
