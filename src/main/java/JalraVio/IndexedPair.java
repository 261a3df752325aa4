package JalraVio;

/**
 * A pair of objects with an index.
 */
public class IndexedPair extends ObjectPair
{
    /**
     * Constructor. Initial index is zero.
     *
     * @param key The first object
     * @param value The second object
     */
    public IndexedPair(Object key, Object value)
    {
        // ObjectPair stores key and value; only the index is set here.
        super(key, value);
        setIndex(0);
    }
}
