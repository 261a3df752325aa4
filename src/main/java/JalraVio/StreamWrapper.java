/*
 * Adapts a StreamClient for callers. The constructor creates the client with this object as its
 * listener and applies fixed defaults. Commands and lookups go straight to the client, with
 * StreamException rethrown as the unchecked WrappedException. Each client callback is forwarded to
 * an optional StreamEventHandler.
 */
package JalraVio;

public class StreamWrapper implements StreamListener
{

    private StreamClient client = null;
    /**
     * May be null, in which case every callback does nothing.
     */
    private StreamEventHandler listener = null;

    public StreamWrapper()
    {
        this(null);
    }

    public StreamWrapper(StreamEventHandler listener)
    {
        this(listener, null);
    }

    public StreamWrapper(StreamEventHandler listener, Object source)
    {
        this.listener = listener;
        try
        {
            // With no source given, the wrapper itself is passed as the client's source.
            client = new StreamClient(this, source == null ? this : source);
            // initializing stays raised while the defaults are applied and is cleared afterwards.
            client.initializing = true;
            client.setAutoConnect(false);
            client.setLocalHost("");
            client.setRemoteHost("");
            client.setKeepAlive(false);
            client.setLinger(true);
            client.setUser("");
            client.setPassword("");
            client.setProxyHost("");
            client.setProxyPort(0);
            client.setMaxRetries(3);
            client.setTimeout(60);
            client.setCommandLine("");
        }
        catch (StreamException ex)
        {
            // Configuration errors are ignored.
        }
        // Runs after the catch, so the flag is cleared even when a setter throws partway through
        // the defaults.
        client.initializing = false;
    }

    public void runCommand(String command)
    {
        try
        {
            // Wrapping in the unchecked WrappedException lets this method declare no exceptions
            // while still surfacing send failures.
            client.send(new StreamCommand(command));
        }
        catch (StreamException ex)
        {
            throw new WrappedException(ex);
        }
    }

    public void runWithArgs(int id, String command, String value, String param)
    {
        try
        {
            client.send(new StreamCommand(id, command, value, param));
        }
        catch (StreamException ex)
        {
            throw new WrappedException(ex);
        }
    }

    /**
     * Returns the client's answer for key as is; failures surface as WrappedException, as in the
     * send methods.
     */
    public String lookup(String key)
    {
        try
        {
            return client.query(key);
        }
        catch (StreamException ex)
        {
            throw new WrappedException(ex);
        }
    }

    // Stream listener implementation
    @Override
    public void onStatus(String key, int errCode, String value)
    {
        // Each callback forwards its arguments unchanged to the matching handler method, and only
        // when a handler was supplied.
        if (listener != null)
        {
            listener.handleStatus(key, errCode, value);
        }
    }

    @Override
    public void onTransfer(String key, String value, boolean b, long time, String extra)
    {
        if (listener != null)
        {
            listener.handleTransfer(key, value, b, time, extra);
        }
    }

    @Override
    public void onDisconnected(int err)
    {
        if (listener != null)
        {
            listener.handleDisconnected(err);
        }
    }

    @Override
    public void onMessage(int type, String value)
    {
        if (listener != null)
        {
            listener.handleMessage(type, value);
        }
    }

    @Override
    public void onError(int err, String type)
    {
        if (listener != null)
        {
            listener.handleError(err, type);
        }
    }

    @Override
    public void onDataReceived(byte[] data, String key, String value, String type, boolean[] b)
    {
        if (listener != null)
        {
            listener.handleData(data, key, value, type, b);
        }
    }

    @Override
    public void onLog(String key)
    {
        if (listener != null)
        {
            listener.handleLog(key);
        }
    }

    @Override
    public void onEnd(int err)
    {
        if (listener != null)
        {
            listener.handleEnd(err);
        }
    }

    @Override
    public void onProgress(int arg0, long arg1, int arg2, byte[] arg3)
    {
        if (listener != null)
        {
            listener.handleProgress(arg0, arg1, arg2, arg3);
        }
    }
}
