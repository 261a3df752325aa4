package JalraVio;

/**
 * Builds a result table from a query source, either by id and order text or by an order spec.
 */
public interface DataFactory {
	ResultTable create(QuerySource source, int id, String order) throws Exception;
	ResultTable create(QuerySource source, OrderSpec order) throws Exception;
}
