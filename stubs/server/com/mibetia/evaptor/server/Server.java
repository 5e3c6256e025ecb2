/*
 * Stand-in for the app's web service, which cannot be had here (see README.md). A small working
 * replacement on this machine: it checks each request's signature, decodes its DES or AES
 * payload and keeps the user info and the uploaded day data per device id in memory; it answers
 * the update check against its own newest and oldest supported versions and serves the download.
 *
 * Start: java stubs/server/com/mibetia/evaptor/server/Server.java [port] [newest] [oldest]
 */
package com.mibetia.evaptor.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.SecretKeySpec;

public class Server {
	/** The keys the app signs and encrypts with (DesSecretKey, AESUtil). */
	static final String DES_KEY = "evaptor8";
	static final String AES_KEY = "evaptorupdatekey";
	static final String UPDATE_PRODUCT = "happybean";
	static final String[] USER_KEYS = { "device_id", "name", "gender", "age", "brand", "flavor", "nicotine",
			"price", "cnum", "cnicotine", "cprice" };

	private final HttpServer http;
	private final String base;
	public volatile String newestVersion;
	public volatile String oldestVersion;
	/** Per device id: the user's fields. */
	public final Map<String, Map<String, String>> users = new HashMap<>();
	/** Per device id: each uploaded day (yyyyMMdd) as the JSON object the app sent. */
	public final Map<String, TreeMap<Integer, String>> days = new HashMap<>();

	public static void main(String[] args) throws Exception {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
		Server server = new Server(port, args.length > 1 ? args[1] : "1.0", args.length > 2 ? args[2] : "1.0");
		System.out.println("Service stand-in at " + server.base);
	}

	public Server(int port, String newestVersion, String oldestVersion) throws IOException {
		this.newestVersion = newestVersion;
		this.oldestVersion = oldestVersion;
		http = HttpServer.create(new InetSocketAddress("localhost", port), 0);
		base = "http://localhost:" + http.getAddress().getPort() + "/evaptor/";
		http.createContext("/evaptor/", this::handle);
		http.start();
	}

	public void stop() {
		http.stop(0);
	}

	private void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath().substring("/evaptor/".length());
		Map<String, String> params = form(exchange.getRequestURI().getRawQuery());
		params.putAll(form(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
		String body;
		String type = "application/json";
		try {
			switch (path) {
			case "mall":
			case "consultation":
				type = "text/html";
				body = "<html><body><h1>" + (path.equals("mall") ? "Web shop" : "Consultation")
						+ "</h1></body></html>";
				break;
			case "app/download":
				send(exchange, 200, "application/vnd.android.package-archive",
						("Evaptor " + newestVersion).getBytes(StandardCharsets.UTF_8));
				return;
			case "app/update":
				body = update(params);
				break;
			default:
				body = service(path, params);
			}
		} catch (Exception e) {
			body = "{\"code\":500,\"msg\":" + quote(String.valueOf(e.getMessage())) + "}";
		}
		send(exchange, body == null ? 404 : 200, type, (body == null ? "{}" : body).getBytes(StandardCharsets.UTF_8));
	}

	/** The DES-and-MD5 requests. A bad sign is refused with code 403. */
	private synchronized String service(String path, Map<String, String> p) throws Exception {
		String sign = md5("data" + p.get("data") + "timestamp" + p.get("timestamp") + "version" + p.get("version")
				+ "product" + p.get("product") + DES_KEY);
		if (!sign.equals(p.get("sign"))) {
			return "{\"code\":403,\"msg\":\"bad sign\"}";
		}
		String json = des(p.get("data"));
		String device = field(json, "device_id");
		switch (path) {
		case "login":
			return "{\"code\":200}";
		case "user/get": {
			Map<String, String> user = users.computeIfAbsent(device, d -> blankUser(d));
			StringBuilder out = new StringBuilder("{\"code\":200,\"device_client\":{");
			for (String key : USER_KEYS) {
				out.append(quote(key)).append(':').append(quote(user.get(key))).append(',');
			}
			out.setLength(out.length() - 1);
			return out.append("}}").toString();
		}
		case "user/update": {
			Map<String, String> user = users.computeIfAbsent(device, d -> blankUser(d));
			for (String key : USER_KEYS) {
				String value = field(json, key);
				if (value != null) {
					user.put(key, value);
				}
			}
			return "{\"code\":200}";
		}
		case "data/maxdate": {
			TreeMap<Integer, String> stored = days.get(device);
			return stored == null || stored.isEmpty() ? "{\"code\":404}"
					: "{\"code\":200,\"date\":\"" + stored.lastKey() + "\"}";
		}
		case "data/get": {
			int from = Integer.parseInt(field(json, "from_date"));
			int to = Integer.parseInt(field(json, "to_date"));
			StringBuilder out = new StringBuilder("{\"code\":200,\"device_info\":[");
			for (String day : days.getOrDefault(device, new TreeMap<>()).subMap(from, true, to, true).values()) {
				out.append(day).append(',');
			}
			if (out.charAt(out.length() - 1) == ',') {
				out.setLength(out.length() - 1);
			}
			return out.append("]}").toString();
		}
		case "data/update": {
			TreeMap<Integer, String> stored = days.computeIfAbsent(device, d -> new TreeMap<>());
			Matcher day = Pattern.compile("\\{[^{}]*\\}").matcher(json.substring(json.indexOf('[')));
			while (day.find()) {
				stored.put(Integer.parseInt(field(day.group(), "date")), day.group());
			}
			return "{\"code\":200}";
		}
		default:
			return null;
		}
	}

	/** The AES-and-SHA update check: must 2 = newest, 0 = may update, 1 = must update. */
	private String update(Map<String, String> p) throws Exception {
		String signed = "data=" + p.get("data") + "&timestamp=" + p.get("timestamp") + "&nonceStr="
				+ p.get("nonceStr") + "&product=" + UPDATE_PRODUCT;
		if (!hex(MessageDigest.getInstance("SHA-1").digest(signed.getBytes(StandardCharsets.UTF_8)))
				.equals(p.get("signature")) || !UPDATE_PRODUCT.equals(p.get("product"))) {
			return "{\"code\":\"0\",\"result\":\"Signature check failed\"}";
		}
		if (newestVersion == null) {
			return "{\"code\":\"0\",\"result\":\"No version is published\"}";
		}
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(AES_KEY.getBytes(StandardCharsets.UTF_8), "AES"));
		String json = new String(cipher.doFinal(Base64.getDecoder().decode(p.get("data"))), StandardCharsets.UTF_8);
		String current = field(json, "curVersion");
		String must = compare(current, newestVersion) >= 0 ? "2" : compare(current, oldestVersion) < 0 ? "1" : "0";
		return "{\"code\":\"1\",\"data\":{\"must\":\"" + must + "\",\"downurl\":" + quote(base + "app/download")
				+ ",\"info\":" + quote("Version " + newestVersion) + "}}";
	}

	/** Compares dotted version numbers part by part. */
	static int compare(String a, String b) {
		String[] x = a.split("\\."), y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int d = Integer.compare(i < x.length ? Integer.parseInt(x[i]) : 0, i < y.length ? Integer.parseInt(y[i]) : 0);
			if (d != 0) {
				return d;
			}
		}
		return 0;
	}

	private static Map<String, String> blankUser(String device) {
		Map<String, String> user = new LinkedHashMap<>();
		for (String key : USER_KEYS) {
			user.put(key, "");
		}
		user.put("device_id", device);
		return user;
	}

	static String des(String data) throws Exception {
		Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
		cipher.init(Cipher.DECRYPT_MODE, SecretKeyFactory.getInstance("DES")
				.generateSecret(new DESKeySpec(DES_KEY.getBytes(StandardCharsets.UTF_8))));
		return new String(cipher.doFinal(Base64.getDecoder().decode(data)), StandardCharsets.UTF_8);
	}

	/** The value of a top-level string or number field of a flat JSON text, or null. */
	static String field(String json, String key) {
		Matcher m = Pattern.compile("\"" + key + "\"\\s*:\\s*(\"((?:[^\"\\\\]|\\\\.)*)\"|(-?[0-9.]+))").matcher(json);
		if (!m.find()) {
			return null;
		}
		return m.group(2) != null ? m.group(2).replace("\\\"", "\"").replace("\\\\", "\\") : m.group(3);
	}

	static String quote(String text) {
		return "\"" + (text == null ? "" : text.replace("\\", "\\\\").replace("\"", "\\\"")) + "\"";
	}

	static String md5(String text) throws Exception {
		return hex(MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8)));
	}

	private static String hex(byte[] bytes) {
		StringBuilder sb = new StringBuilder();
		for (byte b : bytes) {
			sb.append(String.format("%02x", b & 0xff));
		}
		return sb.toString();
	}

	private static Map<String, String> form(String text) {
		Map<String, String> map = new HashMap<>();
		if (text != null && !text.isEmpty()) {
			for (String pair : text.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					map.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
							URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
				}
			}
		}
		return map;
	}

	private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
		exchange.sendResponseHeaders(status, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}
}
