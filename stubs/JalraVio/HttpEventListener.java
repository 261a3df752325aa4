package JalraVio;

import java.util.ArrayList;

/**
 * Stand-in for the vendor HTTP component's event interface (the events HttpFetcher fires).
 * Direction in onTransfer: 0 = sent, 1 = received.
 */
public interface HttpEventListener
{
	void onConnected(int statusCode, String description);

	void onDisconnected(int statusCode, String description);

	void onStatus(String httpVersion, int statusCode, String description);

	void onResponseInfo(String httpVersion, int statusCode, String description);

	void onHeader(String field, String value);

	void onSetCookie(String name, String value, String expires, String domain, String path, boolean secure);

	void onCookies(ArrayList<CookieEntry> cookies);

	void onRedirect(String location, boolean[] accept);

	void onServerAuthentication(byte[] certEncoded, String certSubject, String certIssuer, String status, boolean[] accept);

	void onSecurityStatus(String status);

	void onStartTransfer(int direction);

	void onTransfer(int direction, long bytesTransferred, int percentDone, byte[] data);

	void onEndTransfer(int direction);

	void onLog(int logLevel, String message, String logType);

	void onError(int errorCode, String description);
}
