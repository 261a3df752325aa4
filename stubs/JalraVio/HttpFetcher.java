package JalraVio;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the vendor HTTP component: sends the RestRequest (URL, headers, body) over java.net,
 * fires its events to the listener (status, headers, cookies, the body in transfer events) and keeps
 * the response headers (names in lower case) and status. A status of 400 or more is thrown as the
 * request's error for that response.
 */
public class HttpFetcher
{
	private final RestRequest request;
	private HttpEventListener listener;
	private String postData;
	private HttpURLConnection http;
	private int statusCode;
	private String statusText;
	private final Hashtable<String, String> responseHeaders = new Hashtable<String, String>();

	public HttpFetcher(RestRequest request)
	{
		this.request = request;
	}

	public void setListener(HttpEventListener listener)
	{
		this.listener = listener;
	}

	public void setPostData(String postData)
	{
		this.postData = postData;
	}

	public int getStatusCode()
	{
		return statusCode;
	}

	public Hashtable getResponseHeaders()
	{
		return responseHeaders;
	}

	public void execute(String method) throws ApiException
	{
		String body;
		try
		{
			http = (HttpURLConnection) new URL(request.getUrl()).openConnection();
			http.setRequestMethod(method);
			for(Map.Entry<String, String> header : request.getHeaders().entrySet())
			{
				http.setRequestProperty(header.getKey(), header.getValue());
			}
			http.setDoOutput(postData != null && !method.equals("GET"));
			http.connect();
			listener.onConnected(0, "Connected");
			if(postData != null && !method.equals("GET"))
			{
				byte[] out = postData.getBytes(StandardCharsets.UTF_8);
				listener.onStartTransfer(0);
				try(OutputStream os = http.getOutputStream())
				{
					os.write(out);
				}
				listener.onTransfer(0, out.length, 100, out);
				listener.onEndTransfer(0);
			}
			statusCode = http.getResponseCode();
			statusText = http.getResponseMessage();
			listener.onStatus("HTTP/1.1", statusCode, statusText);
			ArrayList<CookieEntry> cookies = new ArrayList<CookieEntry>();
			for(Map.Entry<String, List<String>> header : http.getHeaderFields().entrySet())
			{
				if(header.getKey() == null)
				{
					continue;
				}
				for(String value : header.getValue())
				{
					responseHeaders.put(header.getKey().toLowerCase(), value);
					listener.onHeader(header.getKey(), value);
					if(header.getKey().equalsIgnoreCase("Set-Cookie"))
					{
						String pair = value.split(";")[0];
						int eq = pair.indexOf('=');
						String name = eq < 0 ? pair : pair.substring(0, eq).trim();
						String cookie = eq < 0 ? "" : pair.substring(eq + 1).trim();
						cookies.add(new CookieEntry());
						listener.onSetCookie(name, cookie, "", "", "", false);
					}
				}
			}
			if(!cookies.isEmpty())
			{
				listener.onCookies(cookies);
			}
			body = read(statusCode >= 400 ? http.getErrorStream() : http.getInputStream());
		}
		catch(IOException e)
		{
			listener.onError(statusCode, e.getMessage());
			throw new ApiException(0, e.getMessage(), e);
		}
		if(statusCode >= 400)
		{
			listener.onError(statusCode, body);
			throw request.createError(statusCode, statusText, body);
		}
	}

	private String read(InputStream in) throws IOException
	{
		ByteArrayOutputStream all = new ByteArrayOutputStream();
		if(in == null)
		{
			return "";
		}
		try(InputStream is = in)
		{
			if(statusCode < 400)
			{
				listener.onStartTransfer(1);
			}
			byte[] buffer = new byte[8192];
			int n;
			while((n = is.read(buffer)) > 0)
			{
				all.write(buffer, 0, n);
				if(statusCode < 400)
				{
					byte[] chunk = java.util.Arrays.copyOf(buffer, n);
					listener.onTransfer(1, all.size(), -1, chunk);
				}
			}
			if(statusCode < 400)
			{
				listener.onEndTransfer(1);
			}
		}
		return all.toString(StandardCharsets.UTF_8);
	}

	public void close()
	{
		if(http != null)
		{
			http.disconnect();
			listener.onDisconnected(0, "Disconnected");
			http = null;
		}
	}
}
