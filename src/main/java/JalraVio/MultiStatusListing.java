package JalraVio;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Vector;

// What DavMultiStatusParser reads from a WebDAV multistatus answer: in list mode the resources,
// else the properties (of the latest response) and the XML of each response by its href.
class MultiStatusListing
{
    record Resource(String href, String displayName, String contentLanguage, long contentLength,
            String contentType, String lastModified, boolean collection, Vector<PropertyRecord> properties)
    {
    }

    boolean listMode;
    // in list mode, the other properties (local names) to keep with each resource
    final Vector<String> requestedProperties = new Vector<String>();
    final Vector<PropertyRecord> properties = new Vector<PropertyRecord>();
    final Vector<Resource> resources = new Vector<Resource>();
    final Map<String, String> responseXml = new LinkedHashMap<String, String>();
    private final Vector<NamespaceEntry> namespaces = new Vector<NamespaceEntry>();

    Vector<NamespaceEntry> getNamespaces()
    {
        return namespaces;
    }

    int getPropertyCount()
    {
        return properties.size();
    }

    void setPropertyCount(int count)
    {
        while( properties.size() < count )
            properties.add( new PropertyRecord() );
        properties.setSize( count );
    }

    PropertyRecord getProperty(int index)
    {
        return properties.get( index );
    }

    void clearProperties()
    {
        properties.clear();
    }

    void addResponseXml(String href, String xml)
    {
        responseXml.put( href, xml );
    }

    void addResource(String href, String displayName, String contentLanguage, long contentLength,
            String contentType, String lastModified, boolean collection)
    {
        Vector<PropertyRecord> given = new Vector<PropertyRecord>( properties );
        Resource last = resources.isEmpty() ? null : resources.lastElement();
        if( last != null && last.href().equals( href ) )
        {
            // another propstat of the same response: one resource, holding what each propstat gave
            resources.remove( last );
            given.addAll( 0, last.properties() );
            displayName = ValueUtils.defaultIfEmpty( last.displayName(), displayName );
            contentLanguage = ValueUtils.defaultIfEmpty( last.contentLanguage(), contentLanguage );
            contentLength = last.contentLength() != 0 ? last.contentLength() : contentLength;
            contentType = ValueUtils.defaultIfEmpty( last.contentType(), contentType );
            lastModified = ValueUtils.defaultIfEmpty( last.lastModified(), lastModified );
            collection |= last.collection();
        }
        resources.add( new Resource( href, displayName, contentLanguage, contentLength, contentType,
                lastModified, collection, given ) );
    }
}
