package JalraVio;

/**
 * What a statement does to its table.
 */
public enum CrudAction {
    SELECT, INSERT, UPDATE, DELETE
}
