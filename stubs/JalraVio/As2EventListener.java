package JalraVio;

/**
 * Stand-in for the vendor AS2 sender component's event interface (the events As2SenderCore fires).
 */
public interface As2EventListener {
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
