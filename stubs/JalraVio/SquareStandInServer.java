/*
 * Answers Square-style REST calls on loopback from in-memory data. The /v2/ context sends each
 * request to handle, which checks the Bearer token and hands method, path, query and body to
 * route. route chooses list, one, create, update, bulkUpdate or upsert by method and path shape,
 * and a SquareError becomes the error answer with its status. One map holds every collection, and
 * handle, seed, add and objects synchronize on the server, so requests run one at a time.
 */
package JalraVio;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Instant;
import java.time.OffsetDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeFormatterBuilder;
import java.time.temporal.ChronoField;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for Square's API server (the v2 REST API) on loopback, for runs and tests: in-memory objects per
 * collection (the route path, e.g. "payments", "customers/groups"); GET lists with limit and cursor paging
 * and filters from the query string; GET by id; POST .../search and .../batch-retrieve filtering by the
 * body's filters; POST create (single, bulk-create answering per entry, batch-create); PUT update, POST
 * customers/bulk-update, PUT vendors/bulk-update; catalog upsert; each body read where Square's API holds the
 * object; a Bearer token required; errors in Square's JSON error shape.
 * Command line: java JalraVio.SquareStandInServer [port] [token] [seed.json]; a seed file maps collection
 * paths to arrays of objects, e.g. {"locations": [{"id": "L1", "name": "Main"}]}.
 */
public class SquareStandInServer
{
	private static final List<String> NESTED = Arrays.asList("customers/groups", "devices/codes", "gift-cards/activities",
			"online-checkout/payment-links", "labor/shifts", "inventory/changes", "bookings/location-booking-profiles",
			"bookings/team-member-booking-profiles", "bookings/business-booking-profile");
	private static final Map<String, String> KEYS = Map.of("catalog", "objects/object", "customers/groups", "groups/group",
			"devices/codes", "device_codes/device_code", "gift-cards/activities", "gift_card_activities/gift_card_activity",
			"inventory/changes", "changes/change", "labor/shifts", "shifts/shift", "team-members", "team_members/team_member",
			"merchants", "merchant/merchant");
	/** The field a collection's objects are looked up by, where it is not "id". */
	private static final Map<String, String> ID_FIELDS = Map.of("bookings/location-booking-profiles", "location_id",
			"bookings/team-member-booking-profiles", "team_member_id");
	// the collections whose create request holds the new object's fields at its top; the others hold it under its name
	private static final List<String> FLAT = Arrays.asList("customers", "payments", "refunds", "subscriptions", "online-checkout/payment-links");
	private static final DateTimeFormatter TIME = new DateTimeFormatterBuilder().appendPattern("yyyy-MM-dd['T'HH:mm:ss]")
			.optionalStart().appendFraction(ChronoField.NANO_OF_SECOND, 0, 9, true).optionalEnd()
			.optionalStart().appendOffset("+HH:MM", "Z").optionalEnd().optionalStart().appendOffset("+HHMM", "Z").optionalEnd()
			.parseDefaulting(ChronoField.HOUR_OF_DAY, 0).parseDefaulting(ChronoField.OFFSET_SECONDS, 0).toFormatter();

	private final Map<String, List<JsonObject>> data = new LinkedHashMap<String, List<JsonObject>>();
	private final String token;
	private final HttpServer server;

	public SquareStandInServer(int port, String token) throws IOException
	{
		this.token = token;
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/v2/", this::handle);
	}

	public static void main(String[] args) throws IOException
	{
		SquareStandInServer server = new SquareStandInServer(args.length > 0 ? Integer.parseInt(args[0]) : 8089, args.length > 1 ? args[1] : "token");
		if(args.length > 2)
		{
			server.seed(Files.readString(Paths.get(args[2])));
		}
		server.start();
		System.out.println("Square stand-in serving " + server.getBaseUrl());
	}

	public void start()
	{
		server.start();
	}

	public void stop()
	{
		server.stop(0);
	}

	public String getBaseUrl()
	{
		// Serves plain HTTP on loopback, whereas Square's API is served only over HTTPS.
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/v2/";
	}

	/** Adds the objects of a seed document: {"collection": [objects], ...}. */
	public synchronized void seed(String json)
	{
		for(Map.Entry<String, JsonElement> entry : JsonParser.parseString(json).getAsJsonObject().entrySet())
		{
			for(JsonElement item : entry.getValue().getAsJsonArray())
			{
				add(entry.getKey(), item.getAsJsonObject());
			}
		}
	}

	/** Stores an object in a collection, giving it an id and created_at where it has none; returns it. */
	public synchronized JsonObject add(String collection, JsonObject object)
	{
		if(!object.has("id") || object.get("id").getAsString().startsWith("#"))
		{
			object.addProperty("id", newId());
		}
		if(!object.has("created_at"))
		{
			object.addProperty("created_at", Instant.now().toString());
		}
		data.computeIfAbsent(collection, k -> new ArrayList<JsonObject>()).add(object);
		return object;
	}

	public synchronized List<JsonObject> objects(String collection)
	{
		return data.computeIfAbsent(collection, k -> new ArrayList<JsonObject>());
	}

	private synchronized void handle(HttpExchange exchange) throws IOException
	{
		int status = 200;
		JsonObject answer;
		try
		{
			String auth = exchange.getRequestHeaders().getFirst("Authorization");
			if(auth == null || !auth.equals("Bearer " + token))
			{
				throw new SquareError(401, "AUTHENTICATION_ERROR", "UNAUTHORIZED", "This request could not be authorized.");
			}
			String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			answer = route(exchange.getRequestMethod(), exchange.getRequestURI().getPath().substring(4),
					query(exchange.getRequestURI().getRawQuery()), body.isEmpty() ? new JsonObject() : parse(body));
		}
		catch(SquareError e)
		{
			status = e.status;
			answer = e.toJson();
		}
		byte[] out = new Gson().toJson(answer).getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json");
		exchange.sendResponseHeaders(status, out.length);
		try(OutputStream os = exchange.getResponseBody())
		{
			os.write(out);
		}
	}

	private JsonObject route(String method, String path, Map<String, List<String>> query, JsonObject body) throws SquareError
	{
		String last = path.substring(path.lastIndexOf('/') + 1);
		String parent = path.contains("/") ? path.substring(0, path.lastIndexOf('/')) : "";
		if(path.equals("catalog/list"))
		{
			return list("catalog", query, null);
		}
		if(path.equals("catalog/object") && method.equals("POST"))
		{
			return upsert("catalog", body.getAsJsonObject("object"), "catalog_object");
		}
		// Any method reads the object here. A DELETE to catalog/object/{id}, which Square answers
		// by deleting the object, returns the object and removes nothing.
		if(parent.equals("catalog/object"))
		{
			return one("catalog", last, "object");
		}
		if(method.equals("POST") && (last.equals("search") || last.equals("batch-retrieve")))
		{
			if(path.equals("orders/search") && !body.has("location_ids"))
			{
				throw new SquareError(400, "INVALID_REQUEST_ERROR", "MISSING_REQUIRED_PARAMETER", "Field must be set: location_ids");
			}
			JsonObject answer = list(parent, query, body);
			if(path.equals("orders/search") && body.has("return_entries") && body.get("return_entries").getAsBoolean())
			{
				// SearchOrders with return_entries answers order_entries: each order's id, version and location
				JsonArray entries = new JsonArray();
				for(JsonElement order : answer.remove("orders").getAsJsonArray())
				{
					JsonObject entry = new JsonObject();
					entry.add("order_id", order.getAsJsonObject().get("id"));
					entry.add("version", order.getAsJsonObject().get("version"));
					entry.add("location_id", order.getAsJsonObject().get("location_id"));
					entries.add(entry);
				}
				answer.add("order_entries", entries);
			}
			return answer;
		}
		if(method.equals(path.equals("vendors/bulk-update") ? "PUT" : "POST") && (last.startsWith("bulk-") || last.startsWith("batch-") || last.equals("create")))
		{
			return last.endsWith("update") ? bulkUpdate(parent, body) : create(parent, body, !last.equals("create"));
		}
		if(path.equals("invoices") && method.equals("GET") && !query.containsKey("location_id"))
		{
			throw new SquareError(400, "INVALID_REQUEST_ERROR", "MISSING_REQUIRED_PARAMETER", "Missing required parameter: location_id");
		}
		if(path.equals("bookings/business-booking-profile") && method.equals("GET"))
		{
			// one profile per seller, answered as one object
			JsonObject answer = new JsonObject();
			answer.add("business_booking_profile", objects(path).isEmpty() ? null : objects(path).get(0));
			return answer;
		}
		if(parent.startsWith("subscriptions/") && last.equals("events") && method.equals("GET"))
		{
			find("subscriptions", parent.substring("subscriptions/".length()));
			JsonObject answer = list(path, query, null);
			answer.add("subscription_events", answer.remove("events"));
			return answer;
		}
		boolean collection = NESTED.contains(path) || data.containsKey(path) || !path.contains("/") || parent.isEmpty();
		if(collection && method.equals("GET"))
		{
			return list(path, query, null);
		}
		if(collection && method.equals("POST"))
		{
			return create(path, body, false);
		}
		if(method.equals("GET"))
		{
			return one(parent, last, singular(parent));
		}
		if(method.equals("PUT") || method.equals("POST"))
		{
			return update(parent, last, body);
		}
		// Other DELETE requests end here with 404, whereas Square serves deletes such as
		// DeleteCustomer.
		throw new SquareError(404, "INVALID_REQUEST_ERROR", "NOT_FOUND", "Resource not found: " + method + " " + path);
	}

	private JsonObject list(String collection, Map<String, List<String>> query, JsonObject body) throws SquareError
	{
		List<JsonObject> found = new ArrayList<JsonObject>();
		Map<String, List<String>> filters = new LinkedHashMap<String, List<String>>(query);
		if(body != null)
		{
			collect(body, "", filters);
		}
		for(JsonObject object : objects(collection))
		{
			if(matches(object, filters))
			{
				found.add(object);
			}
		}
		String sortField = first(filters, "sort_field", first(filters, "field", null));
		if(sortField != null)
		{
			found.sort(Comparator.comparing(o -> String.valueOf(field(o, sortField.toLowerCase()))));
		}
		if("DESC".equalsIgnoreCase(first(filters, "sort_order", first(filters, "order", "ASC"))))
		{
			java.util.Collections.reverse(found);
		}
		int limit = Integer.parseInt(first(filters, "limit", "100"));
		if(limit < 1)
		{
			throw new SquareError(400, "INVALID_REQUEST_ERROR", "INVALID_VALUE", "Invalid limit " + limit + ".");
		}
		String cursor = first(filters, "cursor", null);
		int from = cursor == null ? 0 : Integer.parseInt(new String(Base64.getDecoder().decode(cursor), StandardCharsets.UTF_8));
		JsonArray page = new JsonArray();
		for(int i = from; i < found.size() && i < from + limit; i++)
		{
			page.add(found.get(i));
		}
		JsonObject answer = new JsonObject();
		answer.add(plural(collection), page);
		if(from + limit < found.size())
		{
			answer.addProperty("cursor", Base64.getEncoder().encodeToString(String.valueOf(from + limit).getBytes(StandardCharsets.UTF_8)));
		}
		return answer;
	}

	/** Gathers a search body's leaves as filters named by their last key ("location_ids" holds its values). */
	private void collect(JsonElement element, String name, Map<String, List<String>> filters)
	{
		if(element.isJsonObject())
		{
			for(Map.Entry<String, JsonElement> entry : element.getAsJsonObject().entrySet())
			{
				boolean dateRange = entry.getKey().equals("start_at") || entry.getKey().equals("end_at");
				collect(entry.getValue(), dateRange ? name + ":" + entry.getKey() : entry.getKey(), filters);
			}
		}
		else if(element.isJsonArray())
		{
			for(JsonElement item : element.getAsJsonArray())
			{
				collect(item, name, filters);
			}
		}
		else if(!element.isJsonNull())
		{
			filters.computeIfAbsent(name, k -> new ArrayList<String>()).add(element.getAsString());
		}
	}

	private boolean matches(JsonObject object, Map<String, List<String>> filters) throws SquareError
	{
		for(Map.Entry<String, List<String>> filter : filters.entrySet())
		{
			String name = filter.getKey();
			String value = filter.getValue().get(0);
			if(Arrays.asList("limit", "cursor", "sort_order", "sort_field", "field", "order", "idempotency_key", "return_entries", "include").contains(name))
			{
				continue;
			}
			if(name.equals("begin_time") || name.endsWith(":start_at"))
			{
				String at = name.equals("begin_time") ? "created_at" : name.substring(0, name.indexOf(':'));
				if(field(object, at) == null || time(field(object, at)).isBefore(time(value)))
				{
					return false;
				}
				continue;
			}
			if(name.equals("end_time") || name.endsWith(":end_at"))
			{
				String at = name.equals("end_time") ? "created_at" : name.substring(0, name.indexOf(':'));
				if(field(object, at) == null || !time(field(object, at)).isBefore(time(value)))
				{
					return false;
				}
				continue;
			}
			if(name.equals("types"))
			{
				name = "type";
			}
			else if(name.equals("order_ids"))
			{
				name = "id";
			}
			else if(name.endsWith("_ids") || name.endsWith("_names"))
			{
				name = name.substring(0, name.length() - 1);
			}
			else if(name.endsWith("states") || name.endsWith("types"))
			{
				name = name.substring(0, name.length() - 1);
			}
			String actual = field(object, name);
			if(actual == null && name.equals("source_name"))
			{
				actual = field(object, "source/name");
			}
			List<String> allowed = new ArrayList<String>();
			for(String v : filter.getValue())
			{
				allowed.addAll(Arrays.asList(v.split(",")));
			}
			JsonObject assigned = object.getAsJsonObject("assigned_locations");
			if(actual == null && name.equals("location_id") && assigned != null && assigned.has("location_ids"))
			{
				// SearchTeamMembers filters on the locations a team member is assigned to
				for(JsonElement id : assigned.getAsJsonArray("location_ids"))
				{
					actual = allowed.contains(id.getAsString()) ? id.getAsString() : actual;
				}
			}
			if(actual == null || !allowed.contains(actual))
			{
				return false;
			}
		}
		return true;
	}

	/** An object's field by name, or by a/b path, or in one of its nested objects. */
	private static String field(JsonObject object, String name)
	{
		JsonElement value = object;
		for(String part : name.split("/"))
		{
			value = value != null && value.isJsonObject() ? value.getAsJsonObject().get(part) : null;
		}
		if(value == null && !name.contains("/"))
		{
			for(Map.Entry<String, JsonElement> entry : object.entrySet())
			{
				if(entry.getValue().isJsonObject() && entry.getValue().getAsJsonObject().has(name))
				{
					value = entry.getValue().getAsJsonObject().get(name);
					break;
				}
			}
		}
		return value == null || value.isJsonNull() ? null : value.isJsonPrimitive() ? value.getAsString() : value.toString();
	}

	private static OffsetDateTime time(String text) throws SquareError
	{
		try
		{
			return OffsetDateTime.parse(text.trim().replace(' ', '+'), TIME).withOffsetSameInstant(ZoneOffset.UTC);
		}
		catch(RuntimeException e)
		{
			throw new SquareError(400, "INVALID_REQUEST_ERROR", "INVALID_TIME", "Invalid time: " + text);
		}
	}

	private JsonObject one(String collection, String id, String key) throws SquareError
	{
		JsonObject answer = new JsonObject();
		answer.add(key, find(collection, id));
		return answer;
	}

	private JsonObject find(String collection, String id) throws SquareError
	{
		for(JsonObject object : objects(collection))
		{
			if(id.equals(field(object, ID_FIELDS.getOrDefault(collection, "id"))))
			{
				return object;
			}
		}
		throw new SquareError(404, "INVALID_REQUEST_ERROR", "NOT_FOUND", "Could not find " + singular(collection) + " with id `" + id + "`.");
	}

	private JsonObject create(String collection, JsonObject body, boolean bulk) throws SquareError
	{
		JsonObject answer = new JsonObject();
		String key = singular(collection);
		if(!bulk)
		{
			JsonObject object = (FLAT.contains(collection) ? body : wrapped(body, key)).deepCopy();
			// The key is dropped and not remembered, so a create repeated with the same
			// idempotency_key adds another object, whereas Square returns the first result for a
			// repeated key.
			object.remove("idempotency_key");
			if(collection.equals("refunds") && object.has("payment_id"))
			{
				// RefundPayment gives the refund its payment's location
				object.add("location_id", find("payments", object.get("payment_id").getAsString()).get("location_id"));
			}
			answer.add(key, add(collection, validate(collection, object)));
			return answer;
		}
		JsonElement items = body.get(plural(collection));
		if(items == null)
		{
			throw new SquareError(400, "INVALID_REQUEST_ERROR", "MISSING_REQUIRED_PARAMETER", "Field must be set: " + plural(collection));
		}
		if(items.isJsonArray())
		{
			// batch-create: [{type, <type>: {...}}]
			JsonArray created = new JsonArray();
			for(JsonElement item : items.getAsJsonArray())
			{
				JsonObject change = item.getAsJsonObject().deepCopy();
				JsonObject inner = change.getAsJsonObject(change.get("type").getAsString().toLowerCase());
				inner.addProperty("id", UUID.randomUUID().toString());
				data.computeIfAbsent(collection, k -> new ArrayList<JsonObject>()).add(change);
				created.add(change);
			}
			answer.add(plural(collection), created);
			return answer;
		}
		// bulk-create: each entry answered with its new object or its errors
		JsonObject responses = new JsonObject();
		for(Map.Entry<String, JsonElement> entry : items.getAsJsonObject().entrySet())
		{
			JsonObject one = new JsonObject();
			try
			{
				one.add(key, add(collection, validate(collection, entry.getValue().getAsJsonObject().deepCopy())));
			}
			catch(SquareError e)
			{
				one = e.toJson();
			}
			responses.add(entry.getKey(), one);
		}
		answer.add("responses", responses);
		return answer;
	}

	/** Square refuses a customer with none of its naming fields. */
	private static JsonObject validate(String collection, JsonObject object) throws SquareError
	{
		if(collection.equals("customers") && !(object.has("given_name") || object.has("family_name") || object.has("company_name")
				|| object.has("email_address") || object.has("phone_number")))
		{
			throw new SquareError(400, "INVALID_REQUEST_ERROR", "BAD_REQUEST",
					"At least one of the following must be included: `given_name`, `family_name`, `company_name`, `email_address`, or `phone_number`.");
		}
		return object;
	}

	private JsonObject update(String collection, String id, JsonObject body) throws SquareError
	{
		String key = singular(collection);
		JsonObject changes = collection.equals("customers") ? body : wrapped(body, key);
		JsonObject object = find(collection, id);
		for(Map.Entry<String, JsonElement> entry : changes.entrySet())
		{
			if(!entry.getKey().equals("id") && !entry.getKey().equals("idempotency_key"))
			{
				object.add(entry.getKey(), entry.getValue());
			}
		}
		object.addProperty("updated_at", Instant.now().toString());
		JsonObject answer = new JsonObject();
		answer.add(key, object);
		return answer;
	}

	private JsonObject bulkUpdate(String collection, JsonObject body) throws SquareError
	{
		JsonObject responses = new JsonObject();
		JsonElement items = body.get(plural(collection));
		if(items == null || !items.isJsonObject())
		{
			throw new SquareError(400, "INVALID_REQUEST_ERROR", "MISSING_REQUIRED_PARAMETER", "Field must be set: " + plural(collection));
		}
		for(Map.Entry<String, JsonElement> entry : items.getAsJsonObject().entrySet())
		{
			try
			{
				responses.add(entry.getKey(), update(collection, entry.getKey(), entry.getValue().getAsJsonObject()));
			}
			catch(SquareError e)
			{
				responses.add(entry.getKey(), e.toJson());
			}
		}
		JsonObject answer = new JsonObject();
		answer.add("responses", responses);
		return answer;
	}

	private JsonObject upsert(String collection, JsonObject object, String key) throws SquareError
	{
		if(object == null || !object.has("type"))
		{
			throw new SquareError(400, "INVALID_REQUEST_ERROR", "MISSING_REQUIRED_PARAMETER", "Field must be set: object.type");
		}
		JsonObject answer = new JsonObject();
		boolean existing = object.has("id") && !object.get("id").getAsString().startsWith("#");
		realIds(object, new LinkedHashMap<String, String>());
		if(existing)
		{
			// The request's version is not compared with the stored one, so a stale version is
			// accepted here, while Square refuses it with a version mismatch error.
			JsonObject stored = find(collection, object.get("id").getAsString());
			object.entrySet().forEach(e -> stored.add(e.getKey(), e.getValue()));
			stored.addProperty("version", stored.has("version") ? stored.get("version").getAsLong() + 1 : 1);
			answer.add(key, stored);
			return answer;
		}
		object = object.deepCopy();
		object.addProperty("version", 1);
		answer.add(key, add(collection, object));
		return answer;
	}

	/** The object a request holds under its name (Square's gift_card, invoice, shift, ...); missing, a 400. */
	private static JsonObject wrapped(JsonObject body, String key) throws SquareError
	{
		if(!body.has(key) || !body.get(key).isJsonObject())
		{
			throw new SquareError(400, "INVALID_REQUEST_ERROR", "MISSING_REQUIRED_PARAMETER", "Field must be set: " + key);
		}
		return body.getAsJsonObject(key);
	}

	/** As Square's upsert does: each temporary id ("#...") in the object and its nested objects, and each reference to it, gets a real id. */
	private static void realIds(JsonElement element, Map<String, String> ids)
	{
		if(element.isJsonArray())
		{
			element.getAsJsonArray().forEach(item -> realIds(item, ids));
		}
		else if(element.isJsonObject())
		{
			for(Map.Entry<String, JsonElement> entry : element.getAsJsonObject().entrySet())
			{
				String value = entry.getValue().isJsonPrimitive() ? entry.getValue().getAsString() : "";
				if(value.startsWith("#") && (entry.getKey().equals("id") || entry.getKey().endsWith("_id")))
				{
					entry.setValue(new JsonPrimitive(ids.computeIfAbsent(value, k -> newId())));
				}
				realIds(entry.getValue(), ids);
			}
		}
	}

	private static String newId()
	{
		return UUID.randomUUID().toString().replace("-", "").substring(0, 22).toUpperCase();
	}

	private static String plural(String collection)
	{
		String keys = KEYS.get(collection);
		return keys != null ? keys.split("/")[0] : collection.substring(collection.lastIndexOf('/') + 1).replace('-', '_');
	}

	private static String singular(String collection)
	{
		String keys = KEYS.get(collection);
		String plural = plural(collection);
		return keys != null ? keys.split("/")[1] : plural.endsWith("s") ? plural.substring(0, plural.length() - 1) : plural;
	}

	private static String first(Map<String, List<String>> values, String name, String fallback)
	{
		List<String> list = values.get(name);
		return list == null || list.isEmpty() ? fallback : list.get(0);
	}

	private static Map<String, List<String>> query(String raw)
	{
		Map<String, List<String>> params = new LinkedHashMap<String, List<String>>();
		if(raw != null)
		{
			for(String pair : raw.split("&"))
			{
				int eq = pair.indexOf('=');
				if(eq > 0)
				{
					params.computeIfAbsent(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8).toLowerCase(), k -> new ArrayList<String>())
							.add(URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
				}
			}
		}
		return params;
	}

	private static JsonObject parse(String body) throws SquareError
	{
		try
		{
			return JsonParser.parseString(body).getAsJsonObject();
		}
		catch(RuntimeException e)
		{
			throw new SquareError(400, "INVALID_REQUEST_ERROR", "INVALID_REQUEST_BODY", "The request body is not a JSON object.");
		}
	}

	/** An error answer in Square's shape: {"errors": [{"category", "code", "detail"}]}. */
	private static class SquareError extends Exception
	{
		final int status;
		final String category;
		final String code;

		SquareError(int status, String category, String code, String detail)
		{
			super(detail);
			this.status = status;
			this.category = category;
			this.code = code;
		}

		JsonObject toJson()
		{
			JsonObject error = new JsonObject();
			error.addProperty("category", category);
			error.addProperty("code", code);
			error.addProperty("detail", getMessage());
			JsonArray errors = new JsonArray();
			errors.add(error);
			JsonObject answer = new JsonObject();
			answer.add("errors", errors);
			return answer;
		}
	}
}
