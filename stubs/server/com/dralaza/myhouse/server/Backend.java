/*
 * Stand-in for the app's backend, which can't be had: a small working replacement on the JDK's
 * HTTP server, bound to 127.0.0.1. Its state lives in memory, seeded from seed.json beside this
 * file; every answer is computed from that state and the request, in the app's envelope
 * {status, message, result} (status 0 = ok, 400 = refused with a message).
 * Tests start it in-process (Backend.shared()); `main` runs it by hand.
 */
package com.dralaza.myhouse.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Backend {

	/** The seed data, read at every reset. */
	public static final File SEED = new File("stubs/server/com/dralaza/myhouse/server/seed.json");
	/** The one picture answered for every picture path that the seed names. */
	public static final File PLACEHOLDER = new File(SEED.getParentFile(), "placeholder.png");
	/** The app's owner API and the property API. */
	public static final String OWNER = "/mycellapp/owner/";
	public static final String PROPERTY = "/mycellapp/property/";
	public static final String UPLOAD = "/mycell/upload";
	/** The chat socket (ChatApi). */
	public static final String MESSAGER = "/mycellapp/messager";

	/** One answer of an endpoint: what goes in `result`. Throw Refused for status 400. */
	public interface Endpoint {
		Object answer(Request request) throws Exception;
	}

	/** A refusal: answered as status 400 with this message. */
	public static class Refused extends Exception {
		public Refused(String message) {
			super(message);
		}
	}

	/** The form parameters of one request and its session. */
	public static class Request {
		public final Map<String, String> params;
		public final String session;
		Map<String, String> cookies = new HashMap<String, String>();
		Map<String, Object> fields = new HashMap<String, Object>();

		Request(Map<String, String> params, String session) {
			this.params = params;
			this.session = session;
		}

		public String get(String name) {
			String value = params.get(name);
			return value == null ? "" : value;
		}

		public String need(String name) throws Refused {
			String value = get(name).trim();
			if (value.isEmpty()) {
				throw new Refused("缺少参数 " + name);
			}
			return value;
		}

		public int getInt(String name, int def) {
			try {
				return Integer.parseInt(get(name).trim());
			} catch (NumberFormatException e) {
				return def;
			}
		}

		public double getDouble(String name, double def) {
			try {
				return Double.parseDouble(get(name).trim());
			} catch (NumberFormatException e) {
				return def;
			}
		}

		/** Sets a cookie on the answer (the login's JSESSIONID). */
		public void setCookie(String name, String value) {
			cookies.put(name, value);
		}

		/** Puts a field on the answer beside status and message (the chat's offline `messages`). */
		public void setField(String name, Object value) {
			fields.put(name, value);
		}
	}

	private static Backend shared;

	private final HttpServer server;
	/** The public port: the JDK's HttpServer can't upgrade to a websocket, so this front sends MESSAGER
	 * to ChatApi's socket server on socketPort and everything else to the HttpServer, piping bytes. */
	private final ServerSocket front;
	private final ExecutorService pipes = Executors.newCachedThreadPool();
	int socketPort;
	private final Map<String, Endpoint> endpoints = new ConcurrentHashMap<String, Endpoint>();
	private final Map<String, byte[]> uploads = new ConcurrentHashMap<String, byte[]>();
	/** The picture paths under UPLOAD that the seed names. */
	private final Set<String> seededPictures = ConcurrentHashMap.newKeySet();
	/** session id → user id */
	public final Map<String, String> sessions = new ConcurrentHashMap<String, String>();
	/** phone → the last code sent to it by SMS (AccountApi), as the phone receives it */
	public final Map<String, String> sentCodes = new ConcurrentHashMap<String, String>();
	/** path → the HTTP code and body of its next answer, in place of its endpoint's (failNext) */
	private final Map<String, Object[]> failures = new ConcurrentHashMap<String, Object[]>();
	public JSONObject state;
	private int nextId = 1000;

	public Backend(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		front = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
		server.setExecutor(Executors.newCachedThreadPool());
		server.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				serve(exchange);
			}
		});
		reset();
		AccountApi.register(this);
		HomeApi.register(this);
		PropertyApi.register(this);
		ShopApi.register(this);
		GroupBuyApi.register(this);
		NeighbourApi.register(this);
		MeApi.register(this);
		ChatApi.register(this);
		server.start();
		pipes.execute(new Runnable() {
			public void run() {
				while (!front.isClosed()) {
					try {
						route(front.accept());
					} catch (IOException e) {
						// the front was closed
					}
				}
			}
		});
	}

	/** Reads the request line, opens the matching inner port and pipes both ways. */
	private void route(final Socket client) {
		pipes.execute(new Runnable() {
			public void run() {
				try {
					InputStream in = client.getInputStream();
					ByteArrayOutputStream line = new ByteArrayOutputStream();
					int c;
					while ((c = in.read()) > 0 && c != '\n') {
						line.write(c);
					}
					line.write('\n');
					boolean socket = line.toString("ISO-8859-1").startsWith("GET " + MESSAGER);
					Socket target = new Socket("127.0.0.1", socket ? socketPort : server.getAddress().getPort());
					target.getOutputStream().write(line.toByteArray());
					pipe(target.getInputStream(), client.getOutputStream(), client, target);
					pipe(in, target.getOutputStream(), client, target);
				} catch (IOException e) {
					close(client, client);
				}
			}
		});
	}

	private void pipe(final InputStream in, final OutputStream out, final Socket a, final Socket b) {
		pipes.execute(new Runnable() {
			public void run() {
				byte[] buffer = new byte[8192];
				int n;
				try {
					while ((n = in.read(buffer)) > 0) {
						out.write(buffer, 0, n);
						out.flush();
					}
				} catch (IOException e) {
					// one side closed
				}
				close(a, b);
			}
		});
	}

	private static void close(Closeable a, Closeable b) {
		try {
			a.close();
			b.close();
		} catch (IOException e) {
			// already closed
		}
	}

	/** The one stand-in of this JVM, started on a free port, with the app pointed at it. */
	public static synchronized Backend shared() throws IOException {
		if (shared == null) {
			shared = new Backend(0);
			System.setProperty("myhouse.server", shared.address());
		}
		return shared;
	}

	public static void main(String[] args) throws Exception {
		Backend backend = new Backend(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		System.out.println("Backend stand-in on http://" + backend.address());
	}

	public String address() {
		return "127.0.0.1:" + front.getLocalPort();
	}

	public void stop() {
		close(front, front);
		server.stop(0);
	}

	/** Back to the seed data. */
	public synchronized void reset() throws IOException {
		String seed = new String(Files.readAllBytes(SEED.toPath()), StandardCharsets.UTF_8);
		try {
			state = new JSONObject(seed);
		} catch (JSONException e) {
			throw new IOException(e);
		}
		Matcher picture = Pattern.compile("/[\\w/]+\\.jpg").matcher(seed);
		while (picture.find()) {
			seededPictures.add(picture.group());
		}
		sessions.clear();
		uploads.clear();
		sentCodes.clear();
		failures.clear();
	}

	/** For tests: the next request to the path (as `on` names it) gets this HTTP code and body. */
	public void failNext(String path, int code, String body) {
		failures.put(path.startsWith("/") ? path : OWNER + path, new Object[] { code, body });
	}

	/** Serves `answer` at OWNER + path (or at the given full path when it starts with "/"). */
	public void on(String path, Endpoint answer) {
		endpoints.put(path.startsWith("/") ? path : OWNER + path, answer);
	}

	/** The records of one kind in the state. */
	public JSONArray table(String name) {
		JSONArray table = state.optJSONArray(name);
		if (table == null) {
			table = new JSONArray();
			try {
				state.put(name, table);
			} catch (JSONException e) {
				throw new IllegalStateException(e);
			}
		}
		return table;
	}

	/** The first record of the table whose field has the value (compared as text), or null. */
	public JSONObject find(String table, String field, String value) {
		JSONArray rows = table(table);
		for (int i = 0; i < rows.length(); i++) {
			JSONObject row = rows.optJSONObject(i);
			if (row.optString(field).equals(value)) {
				return row;
			}
		}
		return null;
	}

	public synchronized String newId() {
		return String.valueOf(nextId++);
	}

	/** The user of the request's session, or of its userId parameter. */
	public JSONObject user(Request request) throws Refused {
		String userId = sessions.get(request.session == null ? "" : request.session);
		if (request.params.containsKey("userId")) {
			userId = request.get("userId");
		}
		JSONObject user = userId == null ? null : find("users", "userId", userId);
		if (user == null) {
			throw new Refused("请先登录");
		}
		return user;
	}

	/** One page of the list, by the request's page (from 1) and maxResult. */
	public static JSONArray page(JSONArray list, Request request) {
		int page = Math.max(1, request.getInt("page", 1));
		int size = request.getInt("maxResult", 10);
		JSONArray result = new JSONArray();
		for (int i = (page - 1) * size; i < list.length() && i < page * size; i++) {
			result.put(list.opt(i));
		}
		return result;
	}

	/** Keeps an uploaded Base64 file and answers its path under UPLOAD. */
	public String saveUpload(String base64, String extension) throws Refused {
		try {
			byte[] bytes = Base64.getMimeDecoder().decode(base64);
			String path = "/" + newId() + "." + extension;
			uploads.put(path, bytes);
			return path;
		} catch (IllegalArgumentException e) {
			throw new Refused("文件格式错误");
		}
	}

	private void serve(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		if (path.startsWith(UPLOAD)) {
			String name = path.substring(UPLOAD.length());
			byte[] file = uploads.get(name);
			if (file == null && seededPictures.contains(name)) {
				file = Files.readAllBytes(PLACEHOLDER.toPath());
			}
			send(exchange, file == null ? 404 : 200, file == null ? new byte[0] : file, "image/jpeg");
			return;
		}
		Object[] failure = failures.remove(path);
		if (failure != null) {
			send(exchange, (Integer) failure[0], ((String) failure[1]).getBytes(StandardCharsets.UTF_8), "application/json;charset=UTF-8");
			return;
		}
		Endpoint endpoint = endpoints.get(path);
		if (endpoint == null) {
			send(exchange, 404, "no such endpoint".getBytes(StandardCharsets.UTF_8), "text/plain");
			return;
		}
		Map<String, String> params = parse(exchange.getRequestURI().getRawQuery());
		params.putAll(parse(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8)));
		Request request = new Request(params, cookie(exchange, "JSESSIONID"));
		JSONObject reply = new JSONObject();
		try {
			synchronized (this) {
				Object result = endpoint.answer(request);
				reply.put("status", 0);
				reply.put("message", "成功");
				reply.put("result", result == null ? JSONObject.NULL : result);
				for (Map.Entry<String, Object> field : request.fields.entrySet()) {
					reply.put(field.getKey(), field.getValue());
				}
			}
		} catch (Refused e) {
			put(reply, "status", 400);
			put(reply, "message", e.getMessage());
		} catch (Exception e) {
			e.printStackTrace();
			put(reply, "status", 500);
			put(reply, "message", String.valueOf(e));
		}
		for (Map.Entry<String, String> cookie : request.cookies.entrySet()) {
			exchange.getResponseHeaders().add("Set-Cookie", cookie.getKey() + "=" + cookie.getValue() + "; Path=/");
		}
		send(exchange, 200, reply.toString().getBytes(StandardCharsets.UTF_8), "application/json;charset=UTF-8");
	}

	private static void put(JSONObject object, String name, Object value) {
		try {
			object.put(name, value);
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	private static String cookie(HttpExchange exchange, String name) {
		String header = exchange.getRequestHeaders().getFirst("Cookie");
		String path = exchange.getRequestURI().getPath();
		int jsession = path.indexOf(";jsessionid=");
		if (jsession >= 0) {
			return path.substring(jsession + 12);
		}
		if (header != null) {
			for (String part : header.split(";")) {
				String[] pair = part.trim().split("=", 2);
				if (pair.length == 2 && pair[0].equals(name)) {
					return pair[1];
				}
			}
		}
		return null;
	}

	private static Map<String, String> parse(String form) throws IOException {
		Map<String, String> params = new HashMap<String, String>();
		if (form != null && !form.isEmpty()) {
			for (String pair : form.split("&")) {
				String[] kv = pair.split("=", 2);
				params.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
			}
		}
		return params;
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		int n;
		while ((n = in.read(buffer)) > 0) {
			out.write(buffer, 0, n);
		}
		return out.toByteArray();
	}

	private static void send(HttpExchange exchange, int code, byte[] body, String type) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}
}
