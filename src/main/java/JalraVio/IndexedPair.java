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
     * @param repository The second object
     */
    public IndexedPair(Object key, Object repository)
    {
        super(key, repository);
        setIndex(0);
    }
}
