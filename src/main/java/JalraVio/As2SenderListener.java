package JalraVio;

/**
 * Receives the events that an As2Sender forwards from its sender.
 */
public interface As2SenderListener {
	void onError(int statusCode, String description);

	void onConnected(int errorCode, String description);

	void onEndTransfer(int statusCode);

	void onDisconnected(int eventType, String message);

	void onHeader(String field, String value);

	void onRawHeader(String field, byte[] value);

	void onReceipt(String field, String value, String bodyType, byte[] body);

	void onServerAuthentication(byte[] certEncoded, String certSubject, String certIssuer, String status, boolean[] accept);

	void onStatus(String message);

	void onStartTransfer(int bytesSent);

	void onTransfer(int messageCode, long messageLength, int partCode, byte[] message);
}
