package JalraVio;

/**
 * Stand-in for the vendor remote-command client's event interface (the events StreamClient fires).
 */
public interface StreamListener
{
    void onStatus(String key, int errCode, String value);

    void onTransfer(String key, String value, boolean b, long time, String extra);

    void onDisconnected(int err);

    void onMessage(int type, String value);

    void onError(int err, String type);

    void onDataReceived(byte[] data, String key, String value, String type, boolean[] b);

    void onLog(String key);

    void onEnd(int err);

    void onProgress(int arg0, long arg1, int arg2, byte[] arg3);
}
