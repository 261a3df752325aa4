package JalraVio;

import java.util.List;

/**
 * A request that runs once it is authorized.
 */
public interface RequestCallback
{
	void execute() throws ApiException;

	List<ValueMap> getResults() throws Exception;
}
