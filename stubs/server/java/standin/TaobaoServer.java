package standin;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.zip.GZIPInputStream;
import java.util.zip.Inflater;

/**
 * Stand-in for Taobao's servers, for the tests and ./run: a JDK HttpServer on 127.0.0.1 with its state in memory.
 * Any path under /rest/ is the MTOP gateway: it answers the api the request names in the MTOP envelope
 * {"api","v","ret":["CODE::message"],"data":{...}}. A request's fields are its URL parameters, the fields of a
 * form or multipart POST body, and the keys of its JSON "data" parameter (data wins). The sign is checked for the
 * app keys in appSecrets and a mismatch is only logged. Areas register their apis with register().
 * GET /pic/NAME serves a stored picture; a size suffix such as NAME_60x60.jpg serves NAME.
 * GET /web/page.html is a page with a cacheable script and stylesheet (see web), for the native web view.
 * GET /html/NAME serves the page NAME of html/ beside this class (使用入门 is getstart.html).
 * GET /push/CHANNEL is a long poll: it is held until a message is queued for the channel (push) and answers it, or
 * answers the heartbeat " " after pushHoldMillis.
 * POST /upload takes the statistics SDK's records (a 4-byte size, then the gzipped records; each record is its plain
 * size, its deflated size and the deflated bytes of a session header and length-prefixed trace lines) and keeps the
 * trace lines. The time source (mtop.common.getTimestamp) answers this machine's time plus clockOffset.
 * Sign-in is SignIn, the eTao accounts, feedback and update check are Accounts (GET /download/NAME.apk serves an
 * offered release), the feeds, likes, comments, follows, messages and picture upload are Feeds, the lists and
 * search of users are Users, the shops, their items and collections are Shops, the item detail is Trade, and /weibo/ is the Sina Weibo
 * stand-in, WeiboServer.
 */
public class TaobaoServer {

	/** one api: returns the "data" of the answer, or throws Fail */
	public interface Api {
		Object call(Request request) throws Fail;
	}

	/** a failure answer: ret "code::message", with data when the client needs some */
	@SuppressWarnings("serial")
	public static class Fail extends Exception {
		final String code;
		final JSONObject data = new JSONObject();

		public Fail(String code, String message) {
			super(message);
			this.code = code;
		}
	}

	/** the fields of a request, and the files of a multipart body */
	public static class Request {
		public final Map<String, String> params = new LinkedHashMap<String, String>();
		public final Map<String, byte[]> files = new HashMap<String, byte[]>();
		public JSONObject data = new JSONObject();

		public String get(String key) {
			Object value = data.get(key);
			return value != null ? value.toString() : params.get(key);
		}
	}

	public final Map<String, String> appSecrets = new HashMap<String, String>();
	public volatile long clockOffset = 0;
	/** while set the gateway answers 503, as a server that is down */
	public volatile boolean down;
	private final List<String> traces = new ArrayList<String>();
	private final Map<String, Api> apis = new HashMap<String, Api>();
	private final Map<String, String> deviceIds = new HashMap<String, String>();
	private final Map<String, byte[]> pictures = new HashMap<String, byte[]>();
	private final Map<String, BlockingQueue<String>> pushes = new ConcurrentHashMap<String, BlockingQueue<String>>();
	/** GET /web/ fetches by path, and the max-age its script and stylesheet are served with */
	private final Map<String, Integer> webFetches = new ConcurrentHashMap<String, Integer>();
	public volatile int webMaxAge = 600;
	/** how long a long poll is held before it is answered with the one-space heartbeat */
	public volatile long pushHoldMillis = 10000;
	private final HttpServer http;
	final SignIn signIn;
	final WeiboServer weibo;
	final Accounts accounts;
	final Feeds feeds;
	final Users users;
	final Shops shops;
	final Trade trade;

	public TaobaoServer(int port) throws IOException, java.security.GeneralSecurityException {
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.createContext("/rest/", this::gateway);
		http.createContext("/pic/", this::picture);
		http.createContext("/upload", this::upload);
		http.createContext("/push/", this::longPoll);
		http.createContext("/web/", this::web);
		http.createContext("/html/", this::html);
		signIn = new SignIn(this);
		http.createContext("/checkcode/", signIn::image);
		weibo = new WeiboServer();
		http.createContext("/weibo/", weibo::handle);
		accounts = new Accounts(this);
		http.createContext("/download/", accounts::download);
		feeds = new Feeds(this);
		users = new Users(this);
		shops = new Shops(this);
		trade = new Trade(this);
		http.setExecutor(Executors.newCachedThreadPool());
		register("mtop.sys.createDeviceId", this::createDeviceId);
		register("mtop.common.getTimestamp", request -> {
			JSONObject data = new JSONObject();
			data.put("t", String.valueOf(System.currentTimeMillis() + clockOffset));
			return data;
		});
		http.start();
	}

	public static void main(String[] args) throws Exception {
		TaobaoServer server = new TaobaoServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		String update = System.getProperty("taobao.update.version");
		if (update != null) {
			server.offerUpdate(update, "新版本 " + update, Accounts.apk(update));
		}
		System.out.println("Taobao server stand-in at " + server.apiUrl());
	}

	public int port() {
		return http.getAddress().getPort();
	}

	/** the gateway's base URL as the clients use it */
	public String apiUrl() {
		return "http://127.0.0.1:" + port() + "/rest/api3.do?";
	}

	/** stores a picture and returns its URL */
	public synchronized String storePicture(String name, byte[] bytes) {
		pictures.put(name, bytes);
		return "http://127.0.0.1:" + port() + "/pic/" + name;
	}

	private void picture(HttpExchange exchange) throws IOException {
		String name = exchange.getRequestURI().getPath().substring("/pic/".length());
		byte[] bytes;
		synchronized (this) {
			bytes = pictures.get(name);
			if (bytes == null) {
				bytes = pictures.get(name.replaceFirst("_\\d+x\\d+\\.\\w+(_\\.webp)?$", ""));
			}
		}
		if (bytes == null) {
			exchange.sendResponseHeaders(404, -1);
			exchange.close();
		} else {
			send(exchange, bytes, "image/jpeg");
		}
	}

	/** the code the latest check-code image shows, as a person reads it */
	public String lastCheckCode() {
		return signIn.lastCheckCode();
	}

	/** a Taobao session id for the account, as a library's caller has it after signing in */
	public String taobaoSid(String nick) {
		return signIn.sid(nick);
	}

	/**
	 * the orders created so far: {bizOrderId, buyer, sellerId, addressId}, with the itemId, skuId, quantity, shipping and
	 * form fields of an item's order, or the shipping, anony and lines [{itemId, skuId, quantity}] of a cart's
	 */
	public List<JSONObject> orders() {
		return trade.orders();
	}

	/** offers a release to the update check: clients of another version are told to download apk */
	public void offerUpdate(String version, String description, byte[] apk) {
		accounts.offerUpdate(version, description, apk);
	}

	/** the feedback received so far: {tuiUserId (or sid / outToken when the caller has no eTao user), content, apptype} */
	public List<JSONObject> feedbacks() {
		return accounts.feedbacks();
	}

	/** the statuses posted to Weibo so far: {id, uid, text, pic (byte[], upload only)} */
	public List<JSONObject> weiboStatuses() {
		return weibo.statuses();
	}

	/** the trace lines uploaded so far, in the order they came */
	public synchronized List<String> uploadedTraces() {
		return new ArrayList<String>(traces);
	}

	private void upload(HttpExchange exchange) throws IOException {
		String ret = "SUCCESS::ok";
		try {
			ByteBuffer body = ByteBuffer.wrap(readAll(exchange.getRequestBody()));
			byte[] gzipped = new byte[body.getInt()];
			body.get(gzipped);
			ByteBuffer records = ByteBuffer.wrap(readAll(new GZIPInputStream(new ByteArrayInputStream(gzipped))));
			List<String> lines = new ArrayList<String>();
			while (records.remaining() >= 8) {
				byte[] plain = new byte[records.getInt()];
				byte[] deflated = new byte[records.getInt()];
				records.get(deflated);
				Inflater inflater = new Inflater();
				inflater.setInput(deflated);
				inflater.inflate(plain);
				ByteBuffer record = ByteBuffer.wrap(plain);
				record.position(4 + record.getInt());
				while (record.remaining() >= 4) {
					byte[] line = new byte[record.getInt()];
					record.get(line);
					lines.add(new String(line, StandardCharsets.UTF_8));
				}
			}
			synchronized (this) {
				traces.addAll(lines);
			}
		} catch (Exception e) {
			ret = "FAIL_BAD_PACKAGE::" + e;
		}
		send(exchange, ("{\"ret\":[\"" + ret + "\"]}").getBytes(StandardCharsets.UTF_8), "application/json;charset=UTF-8");
	}

	/** how many times GET /web/NAME was asked for ("NAME if-modified-since": how many of them were conditional) */
	public int webFetches(String name) {
		return webFetches.getOrDefault(name, 0);
	}

	/** GET /web/page.html links app.js and app.css (Cache-Control max-age=webMaxAge, a fixed Last-Modified; an
	 * If-Modified-Since answers 304); GET /web/file.pdf is a PDF */
	private void web(HttpExchange exchange) throws IOException {
		String name = exchange.getRequestURI().getPath().substring("/web/".length());
		webFetches.merge(name, 1, Integer::sum);
		String base = "http://127.0.0.1:" + port() + "/web/";
		switch (name) {
		case "page.html":
			send(exchange, ("<html><head><link rel=\"stylesheet\" href=\"" + base + "app.css\"/><script src=\"" + base
					+ "app.js\"></script></head><body><p>一淘</p></body></html>").getBytes(StandardCharsets.UTF_8),
					"text/html;charset=utf-8");
			break;
		case "app.js":
		case "app.css":
			exchange.getResponseHeaders().set("Cache-Control", "max-age=" + webMaxAge);
			exchange.getResponseHeaders().set("Last-Modified", "Fri, 11 Dec 2026 00:00:00 GMT");
			if (exchange.getRequestHeaders().getFirst("If-Modified-Since") != null) {
				webFetches.merge(name + " if-modified-since", 1, Integer::sum);
				exchange.sendResponseHeaders(304, -1);
				exchange.close();
				break;
			}
			send(exchange, (name.endsWith(".js") ? "document.title = 'eTao';" : "p { color: #f60; }")
					.getBytes(StandardCharsets.UTF_8), name.endsWith(".js") ? "application/javascript" : "text/css");
			break;
		case "file.pdf":
			send(exchange, "%PDF-1.4".getBytes(StandardCharsets.UTF_8), "application/pdf");
			break;
		default:
			send(exchange, 404, new byte[0], "text/plain");
		}
	}

	/** GET /html/NAME: the page NAME of html/ beside this class, else 404 */
	private void html(HttpExchange exchange) throws IOException {
		String name = exchange.getRequestURI().getPath().substring("/html/".length());
		try (InputStream page = name.matches("[\\w-]+\\.html") ? TaobaoServer.class.getResourceAsStream("html/" + name) : null) {
			if (page == null) {
				send(exchange, 404, new byte[0], "text/plain");
			} else {
				send(exchange, readAll(page), "text/html;charset=utf-8");
			}
		}
	}

	/** queues a message for the long poll of the channel */
	public void push(String channel, String message) {
		pushes.computeIfAbsent(channel, name -> new LinkedBlockingQueue<String>()).add(message);
	}

	/** GET /push/CHANNEL: answers the next queued message, or " " after pushHoldMillis; 503 while down */
	private void longPoll(HttpExchange exchange) throws IOException {
		if (down) {
			exchange.sendResponseHeaders(503, -1);
			exchange.close();
			return;
		}
		String channel = exchange.getRequestURI().getPath().substring("/push/".length());
		String message = null;
		try {
			message = pushes.computeIfAbsent(channel, name -> new LinkedBlockingQueue<String>())
					.poll(pushHoldMillis, TimeUnit.MILLISECONDS);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		send(exchange, (message != null ? message : " ").getBytes(StandardCharsets.UTF_8), "text/plain;charset=UTF-8");
	}

	public void register(String api, Api handler) {
		apis.put(api, handler);
	}

	public void stop() {
		http.stop(0);
	}

	private void gateway(HttpExchange exchange) throws IOException {
		if (down) {
			exchange.sendResponseHeaders(503, -1);
			exchange.close();
			return;
		}
		Request request = read(exchange);
		String api = request.get("api");
		checkSign(request);
		JSONObject answer = new JSONObject(true);
		answer.put("api", api);
		answer.put("v", request.get("v"));
		Object data;
		String ret;
		try {
			Api handler = apis.get(api);
			if (handler == null) {
				throw new Fail("FAIL_SYS_API_NOT_FOUNDED", "API not found: " + api);
			}
			data = handler.call(request);
			ret = "SUCCESS::ok";
		} catch (Fail fail) {
			data = fail.data;
			ret = fail.code + "::" + fail.getMessage();
		}
		JSONArray rets = new JSONArray();
		rets.add(ret);
		answer.put("ret", rets);
		answer.put("data", data != null ? data : new JSONObject());
		send(exchange, answer.toJSONString().getBytes(StandardCharsets.UTF_8), "application/json;charset=UTF-8");
	}

	/** eTao's wrapper of a payload: {"result":{"success":true,"totalCount":"N",key:value}} */
	static JSONObject wrapped(String key, Object value, int totalCount) {
		JSONObject result = new JSONObject(true);
		result.put("success", true);
		result.put("totalCount", String.valueOf(totalCount));
		result.put(key, value);
		JSONObject data = new JSONObject();
		data.put("result", result);
		return data;
	}

	static void send(HttpExchange exchange, byte[] body, String type) throws IOException {
		send(exchange, 200, body, type);
	}

	static void send(HttpExchange exchange, int status, byte[] body, String type) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	static Request read(HttpExchange exchange) throws IOException {
		Request request = new Request();
		parseForm(exchange.getRequestURI().getRawQuery(), request.params);
		byte[] body = readAll(exchange.getRequestBody());
		String type = exchange.getRequestHeaders().getFirst("Content-Type");
		if (type != null && type.startsWith("multipart/form-data")) {
			parseMultipart(body, type.substring(type.indexOf("boundary=") + 9), request);
		} else if (body.length > 0) {
			parseForm(new String(body, StandardCharsets.UTF_8), request.params);
		}
		String data = request.params.get("data");
		if (data != null && data.startsWith("{")) {
			request.data = JSONObject.parseObject(data);
		}
		return request;
	}

	private static void parseForm(String form, Map<String, String> into) throws IOException {
		if (form == null) {
			return;
		}
		for (String pair : form.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				into.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
	}

	/** parts separated by --boundary; a part with a filename is a file, the others are fields */
	private static void parseMultipart(byte[] body, String boundary, Request request) {
		String text = new String(body, StandardCharsets.ISO_8859_1);
		for (String part : text.split("--" + boundary)) {
			int headerEnd = part.indexOf("\r\n\r\n");
			int nameAt = part.indexOf("name=\"");
			if (headerEnd < 0 || nameAt < 0 || nameAt > headerEnd) {
				continue;
			}
			String name = part.substring(nameAt + 6, part.indexOf('"', nameAt + 6));
			String value = part.substring(headerEnd + 4);
			if (value.endsWith("\r\n")) {
				value = value.substring(0, value.length() - 2);
			}
			byte[] bytes = value.getBytes(StandardCharsets.ISO_8859_1);
			if (part.substring(0, headerEnd).contains("filename=")) {
				request.files.put(name, bytes);
			} else {
				request.params.put(name, new String(bytes, StandardCharsets.UTF_8));
			}
		}
	}

	static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int n; (n = in.read(buffer)) > 0;) {
			out.write(buffer, 0, n);
		}
		return out.toByteArray();
	}

	/** the client's sign formula: md5([ecode&]secret&md5(appKey)&api&v&imei&imsi&md5(data)&t) */
	private void checkSign(Request request) {
		Map<String, String> p = request.params;
		String secret = appSecrets.get(p.get("appKey"));
		if (secret == null || p.get("sign") == null) {
			return;
		}
		String data = p.get("data") != null ? p.get("data") : "";
		String sign = md5(secret + "&" + md5(p.get("appKey")) + "&" + p.get("api") + "&" + p.get("v") + "&"
				+ p.get("imei") + "&" + p.get("imsi") + "&" + md5(data) + "&" + p.get("t"));
		if (!sign.equals(p.get("sign"))) {
			System.err.println("sign mismatch for " + p.get("api") + ": got " + p.get("sign") + ", expected " + sign);
		}
	}

	static String md5(String text) {
		try {
			StringBuilder hex = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
				hex.append(String.format("%02x", b));
			}
			return hex.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** one id per device: the same brand, model, IMEI, IMSI, MAC, serial and Android id get the same id */
	private synchronized Object createDeviceId(Request request) throws Fail {
		StringBuilder device = new StringBuilder();
		for (int i = 0; i <= 6; i++) {
			device.append(request.get("c" + i)).append('|');
		}
		if (request.get("c2") == null && request.get("c6") == null) {
			throw new Fail("FAIL_PARAM", "no device information");
		}
		String id = deviceIds.get(device.toString());
		if (id == null) {
			id = UUID.randomUUID().toString().replace("-", "");
			deviceIds.put(device.toString(), id);
		}
		JSONObject data = new JSONObject();
		data.put("device_id", id);
		return data;
	}
}
