// Stand-in for the app's server (https://equity.example/apiV2) and the Brightcove video service
// (http://api.brightcove.com/services/library), which can't be had here. It listens on 127.0.0.1 on a free port;
// the JVM's proxy setting (http.proxyHost, http.proxyPort) points the app's HTTP at it. It speaks no TLS: the tests
// hand the app's HTTPS on to it as HTTP marked "X-Forwarded-Proto: https", as a TLS front end would, and it refuses
// the app's API over plain HTTP. It answers from a data file (stubs/data.json): accounts with their orders, and
// videos. It issues and checks its own tokens and sessions; what the app registers lasts as long as the server.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class StandInServer {

	private final HttpServer server;
	private final File dataDir;
	private final JSONArray accounts;
	private final JSONArray videos;
	private final Set<String> tokens = new HashSet<String>();
	private final Map<String, JSONObject> sessions = new HashMap<String, JSONObject>();

	public StandInServer(String dataFile) throws IOException, JSONException {
		File file = new File(dataFile);
		dataDir = file.getAbsoluteFile().getParentFile();
		JSONObject data = new JSONObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
		accounts = data.getJSONArray("accounts");
		videos = data.getJSONArray("videos");
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	private synchronized void handle(HttpExchange exchange) throws IOException {
		try {
			String path = exchange.getRequestURI().getPath();
			Map<String, String> form = parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
			Map<String, String> query = parse(exchange.getRequestURI().getRawQuery());
			boolean validToken = tokens.contains(exchange.getRequestHeaders().getFirst("X-CSRF-Token"));
			if (path.startsWith("/apiV2/") && !"https".equals(exchange.getRequestHeaders().getFirst("X-Forwarded-Proto"))) {
				send(exchange, 403, errors("HTTPS required"));
				return;
			}
			switch (exchange.getRequestMethod() + " " + path) {
			case "POST /apiV2/user/token":
				String token = UUID.randomUUID().toString();
				tokens.add(token);
				send(exchange, 200, new JSONObject().put("token", token));
				break;
			case "POST /apiV2/user/login":
				JSONObject account = find(accounts, "mail", form.get("username"));
				if (!validToken)
					send(exchange, 403, errors("CSRF validation failed"));
				else if (account == null || !account.getString("pass").equals(form.get("password")))
					send(exchange, 401, errors("Wrong username or password."));
				else
					send(exchange, 200, login(account));
				break;
			case "POST /apiV2/user/request_new_password":
				if (!validToken)
					send(exchange, 403, new JSONArray().put("CSRF validation failed"));
				else if (find(accounts, "mail", form.get("name")) == null)
					send(exchange, 406, new JSONArray().put(form.get("name") + " is not recognized as an e-mail address."));
				else
					send(exchange, 200, new JSONArray().put(true));
				break;
			case "POST /apiV2/user/register":
				send(exchange, validToken ? 200 : 403, validToken ? register(form) : errors("CSRF validation failed"));
				break;
			case "GET /apiV2/orders":
				JSONObject user = sessions.get(exchange.getRequestHeaders().getFirst("Cookie"));
				if (user == null)
					send(exchange, 403, errors("Access denied: no valid session."));
				else
					send(exchange, 200, user.getJSONArray("orders"));
				break;
			case "GET /services/library":
				// Any Brightcove read token in the query is ignored, while Brightcove's Media API
				// refuses calls without a valid one; only the find_video_by_id command is
				// answered.
				JSONObject video = find(videos, "id", query.get("video_id"));
				if (!"find_video_by_id".equals(query.get("command")) || video == null)
					send(exchange, 404, new JSONObject().put("error", "No video " + query.get("video_id")));
				else
					send(exchange, 200, videoAnswer(video, exchange.getRequestHeaders().getFirst("Host")));
				break;
			case "GET /services/still":
				JSONObject stillOf = find(videos, "id", query.get("video_id"));
				if (stillOf == null)
					send(exchange, 404, new JSONObject().put("error", "No video " + query.get("video_id")));
				else
					send(exchange, 200, "image/png", Files.readAllBytes(new File(dataDir, stillOf.getString("still")).toPath()));
				break;
			default:
				send(exchange, 404, errors("No such endpoint: " + path));
			}
		} catch (JSONException e) {
			send(exchange, 500, "text/plain", String.valueOf(e.getMessage()).getBytes(StandardCharsets.UTF_8));
		}
	}

	private JSONObject login(JSONObject account) throws JSONException {
		String sessid = UUID.randomUUID().toString();
		String sessionName = "SESS" + account.getString("uid");
		sessions.put(sessionName + "=" + sessid, account);
		JSONObject user = new JSONObject();
		for (String field : new String[] { "uid", "name", "mail", "created", "subscription_start", "subscription_end" })
			user.put(field, account.opt(field));
		return new JSONObject().put("sessid", sessid).put("session_name", sessionName).put("user", user);
	}

	private Object register(Map<String, String> form) throws JSONException {
		String mail = form.get("mail");
		String pass = form.get("pass");
		if (mail == null || mail.isEmpty() || pass == null || pass.isEmpty())
			return errors("E-mail address and password are required.");
		if (find(accounts, "mail", mail) != null)
			return errors("The e-mail address " + mail + " is already taken.");
		String uid = String.valueOf(100 + accounts.length());
		String now = String.valueOf(System.currentTimeMillis() / 1000);
		accounts.put(new JSONObject().put("uid", uid).put("name", mail).put("mail", mail).put("pass", pass)
				.put("created", now).put("subscription_start", now).put("subscription_end", JSONObject.NULL)
				.put("orders", new JSONArray()));
		return new JSONObject().put("uid", uid);
	}

	private JSONObject videoAnswer(JSONObject video, String host) throws JSONException {
		// The still URL points back at this server through the request's Host header, not at
		// Brightcove's own image hosting as in a real Media API answer.
		return new JSONObject().put("id", video.getString("id")).put("name", video.getString("name"))
				.put("videoStillURL", "http://" + host + "/services/still?video_id=" + video.getString("id"))
				.put("videoFullLength", new JSONObject().put("url", video.getString("url")));
	}

	private static JSONObject find(JSONArray items, String key, String value) throws JSONException {
		for (int i = 0; i < items.length(); i++)
			if (items.getJSONObject(i).optString(key).equalsIgnoreCase(value == null ? "" : value.trim()))
				return items.getJSONObject(i);
		return null;
	}

	private static JSONObject errors(String message) throws JSONException {
		return new JSONObject().put("errors", new JSONArray().put(message));
	}

	private static Map<String, String> parse(String encoded) throws IOException {
		Map<String, String> values = new HashMap<String, String>();
		if (encoded != null && !encoded.isEmpty())
			for (String pair : encoded.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0)
					values.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		return values;
	}

	private static void send(HttpExchange exchange, int status, Object json) throws IOException {
		send(exchange, status, "application/json", json.toString().getBytes(StandardCharsets.UTF_8));
	}

	private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}
}
