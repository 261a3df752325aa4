/*
 * Holds one namespace declared in a multistatus answer, its URI and prefix, both fixed at
 * construction; MultiStatusListing keeps these in a list.
 */
package JalraVio;

// A namespace declared in a multistatus answer.
class NamespaceEntry
{
    private final String uri;
    private final String prefix;

    NamespaceEntry(String uri, String prefix)
    {
        this.uri = uri;
        this.prefix = prefix;
    }

    public String getUri()
    {
        return uri;
    }

    public String getPrefix()
    {
        return prefix;
    }
}
