package JalraVio;

/**
 * A statement read from SQL text: its action and its command (table, columns and values, WHERE,
 * ORDER BY, limit, and an INSERT's or UPDATE's SELECT source).
 */
public class ParsedStatement {
    private final Endpoint command;

    public ParsedStatement(Endpoint command) {
        this.command = command;
    }

    public boolean isEmpty() {
        return command == null;
    }

    public CrudAction getAction() {
        return command.getAction();
    }

    public Endpoint getCommand() {
        return command;
    }

    public Endpoint getInsertCommand() {
        return command;
    }

    public Endpoint getUpdateCommand() {
        return command;
    }
}
