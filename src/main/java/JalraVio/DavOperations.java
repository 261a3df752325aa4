/*
 * Declares the operations a WebDAV-style handler performs: deleting, copying, locking and listing
 * resources, creating collections, setting, copying and removing properties, binding namespace
 * prefixes, and setting the response status line and headers.
 */
package JalraVio;

public interface DavOperations
{
	public void deleteResource(String resourcePath);
	public void createCollection(String collectionPath);
	public void setProperty(String resourcePath, String propertyName, String propertyValue, boolean createOnly);
	public void lockResource(String resourcePath);
	public void setStatusLine(int statusCode, String reason);
	public void setValues(String headerName, String[] headerValues);
	public void removeProperty(String propertyName);
	public void listChildren(String resourcePath);
	public void copyResource(String destinationPath);
	public void setHeader(String headerName, String headerValue);
	public void copyProperty(String sourcePath, String destinationPath, String propertyName, boolean overwriteExisting);
	public void bindNamespace(String namespacePrefix, String namespaceUri);
}
