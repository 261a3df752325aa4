package JalraVio;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Stand-in for the vendor client of a remote command host (engine). It runs each command on this
 * machine instead: the command line split at blanks, then the command's value and parameter as
 * further arguments when not empty. Events, keyed by the command id: onStatus(id, 0, command line)
 * when started, onDataReceived for each piece of its output (stdout and stderr together, type
 * "output"), onEnd(exit code). query answers the client's own settings by name (names without case).
 */
public class StreamClient
{
    /** True while the owner sets the defaults. */
    public boolean initializing;
    private final StreamListener listener;
    private final Map<String, String> settings = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);

    /** The source (second argument) is the object the vendor hands its events on behalf of; unused here. */
    public StreamClient(StreamListener listener, Object source)
    {
        this.listener = listener;
    }

    public void setAutoConnect(boolean v) { settings.put("AutoConnect", String.valueOf(v)); }
    public void setLocalHost(String v) { settings.put("LocalHost", v); }
    public void setRemoteHost(String v) { settings.put("RemoteHost", v); }
    public void setKeepAlive(boolean v) { settings.put("KeepAlive", String.valueOf(v)); }
    public void setLinger(boolean v) { settings.put("Linger", String.valueOf(v)); }
    public void setUser(String v) { settings.put("User", v); }
    public void setPassword(String v) { settings.put("Password", v); }
    public void setProxyHost(String v) { settings.put("ProxyHost", v); }
    public void setProxyPort(int v) { settings.put("ProxyPort", String.valueOf(v)); }
    public void setMaxRetries(int v) { settings.put("MaxRetries", String.valueOf(v)); }
    public void setTimeout(int v) { settings.put("Timeout", String.valueOf(v)); }
    public void setCommandLine(String v) { settings.put("CommandLine", v); }

    public void send(StreamCommand command)
    {
        List<String> args = new ArrayList<>(Arrays.asList(command.getCommand().trim().split("\\s+")));
        if (!command.getValue().isEmpty())
        {
            args.add(command.getValue());
        }
        if (!command.getParam().isEmpty())
        {
            args.add(command.getParam());
        }
        String key = String.valueOf(command.getId());
        try
        {
            Process process = new ProcessBuilder(args).redirectErrorStream(true).start();
            listener.onStatus(key, 0, String.join(" ", args));
            InputStream in = process.getInputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; )
            {
                byte[] data = Arrays.copyOf(buf, n);
                listener.onDataReceived(data, key, new String(data), "output", new boolean[1]);
            }
            listener.onEnd(process.waitFor());
        }
        catch (IOException | InterruptedException ex)
        {
            throw new StreamException("Command " + args + " failed: " + ex.getMessage());
        }
    }

    public String query(String key)
    {
        String value = settings.get(key);
        if (value == null)
        {
            throw new StreamException("Unknown setting: " + key);
        }
        return value;
    }
}
