/*
 * Holds two objects fixed at construction and an index that setIndex may change afterwards; the
 * index starts at zero.
 */
package JalraVio;

/**
 * Two objects and an index.
 */
public class ObjectPair
{
    public final Object first;
    public final Object second;
    private int index;

    public ObjectPair(Object first, Object second)
    {
        this.first = first;
        this.second = second;
    }

    public void setIndex(int index)
    {
        this.index = index;
    }
}
