package JalraVio;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of values.
 */
class ValueList {
	protected final List<Object> items = new ArrayList<>();
}
