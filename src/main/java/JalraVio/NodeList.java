package JalraVio;

import java.util.ArrayList;
import java.util.List;

// The nodes of a clause (select items, ORDER BY terms, operands), in order.
public class NodeList<T> extends ArrayList<T>
{
    public List<T> getItems()
    {
        return this;
    }
}
