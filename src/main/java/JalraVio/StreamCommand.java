package JalraVio;

/**
 * A command for the stream client: its id, the command line, and a value and a parameter
 * ("" when none) that go with it.
 */
public class StreamCommand
{
    private final int id;
    private final String command;
    private final String value;
    private final String param;

    public StreamCommand(String command)
    {
        this(0, command, "", "");
    }

    public StreamCommand(int id, String command, String value, String param)
    {
        this.id = id;
        this.command = command;
        this.value = value;
        this.param = param;
    }

    public int getId()
    {
        return id;
    }

    public String getCommand()
    {
        return command;
    }

    public String getValue()
    {
        return value;
    }

    public String getParam()
    {
        return param;
    }
}
