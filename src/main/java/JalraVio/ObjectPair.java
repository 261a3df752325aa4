package JalraVio;

/**
 * Given two objects and an index (nothing reads them).
 */
public class ObjectPair
{
    public ObjectPair(Object first, Object second)
    {
    }

    public void setIndex(int index)
    {
    }
}
