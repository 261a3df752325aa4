/*
 * Declares nine callbacks, one for each kind of client event (status, transfer, disconnect,
 * message, error, data, log, end, progress). Nothing here fixes the order of the calls, and each
 * implementation decides what its callbacks do.
 */
package JalraVio;

/**
 * Receives the events that a StreamWrapper forwards from its client.
 */
public interface StreamEventHandler
{
    void handleStatus(String key, int errCode, String value);

    void handleTransfer(String key, String value, boolean b, long time, String extra);

    void handleDisconnected(int err);

    void handleMessage(int type, String value);

    void handleError(int err, String type);

    void handleData(byte[] data, String key, String value, String type, boolean[] b);

    void handleLog(String key);

    void handleEnd(int err);

    void handleProgress(int arg0, long arg1, int arg2, byte[] arg3);
}
