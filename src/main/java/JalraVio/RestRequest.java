package JalraVio;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * One HTTP request of the connector: its URL and headers, and the error an answer of status 400 or more
 * makes, with the message read from the body at the request's error paths (the connection given is read by nothing).
 */
public class RestRequest
{
	private final ValueMap options;
	private final LinkedHashMap<String, String> headers = new LinkedHashMap<String, String>();
	private String url;

	public RestRequest(DbConnection connection, ValueMap options)
	{
		this.options = options;
	}

	public void setUrl(String url)
	{
		this.url = url;
	}

	public String getUrl()
	{
		return url;
	}

	public void setHeader(String name, String value)
	{
		headers.put(name, value);
	}

	public void setAccept(String accept)
	{
		setHeader("Accept", accept);
	}

	public void setAuthorization(String authorization)
	{
		setHeader("Authorization", authorization);
	}

	public void setContentType(String contentType)
	{
		setHeader("Content-Type", contentType);
	}

	public LinkedHashMap<String, String> getHeaders()
	{
		return headers;
	}

	/** The error of an answer: "[status] CODE: " and the texts at the error paths (else the body or the reason). */
	public ApiException createError(int status, String reason, String body)
	{
		List<String> texts = new ArrayList<String>();
		List<String> codes = new ArrayList<String>();
		try
		{
			JsonElement json = JsonParser.parseString(body);
			for(int i = 0; i < options.getCount("errorpaths"); i++)
			{
				select(json, options.getAt("errorpaths", i), 1, texts);
			}
			for(int i = 0; i < options.getCount("errorcodepaths"); i++)
			{
				select(json, options.getAt("errorcodepaths", i), 1, codes);
			}
		}
		catch(RuntimeException e)
		{
			// not JSON: the reason stands for it
		}
		String message = texts.isEmpty() ? ValueUtils.defaultIfEmpty(body, reason) : String.join(" ", texts);
		return new ApiException(status, "[" + status + "] " + (codes.isEmpty() ? "" : codes.get(0) + ": ") + message, null);
	}

	/** The texts at a path like /json/errors/* /detail ("*" is every item of an array). */
	private static void select(JsonElement node, String path, int from, List<String> found)
	{
		String[] parts = path.split("/");
		if(from + 1 >= parts.length)
		{
			if(node != null && node.isJsonPrimitive() && !found.contains(node.getAsString()))
			{
				found.add(node.getAsString());
			}
			return;
		}
		String part = parts[from + 1];
		if(part.equals("*") && node.isJsonArray())
		{
			for(JsonElement item : node.getAsJsonArray())
			{
				select(item, path, from + 1, found);
			}
		}
		else if(node != null && node.isJsonObject() && node.getAsJsonObject().has(part))
		{
			select(node.getAsJsonObject().get(part), path, from + 1, found);
		}
	}
}
