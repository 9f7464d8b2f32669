// Stand-in for the account server that AuthClient talks to (POST <base>/startup and
// POST <base>/changePassword, JSON): a plain HTTP server on loopback keeping accounts and sessions
// in memory.
package com.miletor.net.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

/**
 * Startup: an empty email gets an anonymous session; an unknown email with a password creates the
 * account; a known email needs its password (code 103 otherwise). Change password: the X-Session
 * header must name a session of this server (code 101 otherwise), and the email and old password
 * must be the session's account (code 103 otherwise). Passwords are kept as the client sends them
 * (its SHA-512 hash).
 */
public class AccountServer {

	public static final int SESSION_EXPIRED = 101;
	public static final int INVALID_CREDENTIALS = 103;

	private final String basePath;
	/** email -> password hash */
	private final Map<String, String> accounts = new HashMap<String, String>();
	/** session token -> email, "" for an anonymous session */
	private final Map<String, String> sessions = new HashMap<String, String>();
	private final SecureRandom random = new SecureRandom();
	private HttpServer server;

	public AccountServer() {
		this("/api/v1");
	}

	public AccountServer(String basePath) {
		this.basePath = basePath;
	}

	/**
	 * Listens on the loopback address; port 0 takes a free port.
	 */
	public void start(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext(basePath + "/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				AccountServer.this.handle(exchange);
			}
		});
		server.start();
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	/**
	 * The base for the client's "medilio.api.base" setting.
	 */
	public String getBaseUrl() {
		return "http://" + server.getAddress().getAddress().getHostAddress() + ":" + getPort() + basePath;
	}

	public void stop() {
		server.stop(0);
	}

	private void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		JSONObject reply;
		try {
			if (!"POST".equals(exchange.getRequestMethod())) {
				exchange.sendResponseHeaders(405, -1);
				return;
			}
			JSONObject request = new JSONObject(readBody(exchange.getRequestBody()));
			if (path.equals(basePath + "/startup")) {
				reply = startup(request);
			} else if (path.equals(basePath + "/changePassword")) {
				reply = changePassword(exchange.getRequestHeaders().getFirst("X-Session"), request);
			} else {
				exchange.sendResponseHeaders(404, -1);
				return;
			}
		} catch (JSONException ex) {
			exchange.sendResponseHeaders(400, -1);
			return;
		} finally {
			exchange.getRequestBody().close();
		}
		byte[] body = reply.toString().getBytes("UTF-8");
		exchange.getResponseHeaders().set("Content-Type", "application/json");
		exchange.sendResponseHeaders(200, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	synchronized JSONObject startup(JSONObject request) throws JSONException {
		String email = request.optString("email", "");
		String password = request.optString("password", "");
		if (email.length() == 0) {
			return sessionReply(newSession(""), true);
		}
		String known = accounts.get(email);
		if (known == null && password.length() > 0) {
			accounts.put(email, password);
		} else if (known == null || !known.equals(password)) {
			return error(INVALID_CREDENTIALS, "Invalid credentials");
		}
		return sessionReply(newSession(email), false);
	}

	synchronized JSONObject changePassword(String session, JSONObject request) throws JSONException {
		String email = session == null ? null : sessions.get(session);
		if (email == null) {
			return error(SESSION_EXPIRED, "Session expired");
		}
		String newPassword = request.optString("newPassword", "");
		if (email.length() == 0 || !email.equals(request.optString("email"))
				|| !request.optString("oldPassword").equals(accounts.get(email)) || newPassword.length() == 0) {
			return error(INVALID_CREDENTIALS, "Invalid credentials");
		}
		accounts.put(email, newPassword);
		JSONObject reply = new JSONObject();
		reply.put("code", 0);
		reply.put("error", "");
		reply.put("status", 1);
		return reply;
	}

	private String newSession(String email) {
		byte[] bytes = new byte[16];
		random.nextBytes(bytes);
		StringBuilder token = new StringBuilder();
		for (byte b : bytes) {
			token.append(String.format("%02x", b & 0xff));
		}
		sessions.put(token.toString(), email);
		return token.toString();
	}

	private JSONObject sessionReply(String session, boolean anonymous) throws JSONException {
		JSONObject reply = new JSONObject();
		reply.put("code", 0);
		reply.put("error", "");
		reply.put("session", session);
		reply.put("action", "");
		reply.put("data", "");
		reply.put("anonymous", anonymous ? 1 : 0);
		return reply;
	}

	private JSONObject error(int code, String message) throws JSONException {
		JSONObject reply = new JSONObject();
		reply.put("code", code);
		reply.put("error", message);
		return reply;
	}

	private static String readBody(InputStream in) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int n;
		while ((n = in.read(buffer)) != -1) {
			bytes.write(buffer, 0, n);
		}
		return bytes.toString("UTF-8");
	}

	/**
	 * Runs the server alone: java com.miletor.net.stub.AccountServer [port] prints its base.
	 */
	public static void main(String[] args) throws IOException {
		AccountServer accountServer = new AccountServer();
		accountServer.start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
		System.out.println(accountServer.getBaseUrl());
	}

}
