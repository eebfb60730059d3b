/*
 * Stand-in for the app's back end (api.mall-backend.example, api.shop.example, admin.*.example), which can't
 * be had. JDK only: com.sun.net.httpserver on 127.0.0.1:80, and with TLS on 443 when -Dbackend.keystore names the
 * build's key (target/backend-tls.p12); the host names reach it through stubs/hosts. The login, registration and
 * password endpoints answer only over TLS.
 * This file is the transport: the wire format of the app's server protocol (request `para`, Base64 bodies and
 * values), a tiny JSON reader/writer, multipart uploads, images and pages, and the SMS outbox.
 * The data and the endpoints are in Api. Tests and the app's start call ensureStarted(); main runs it alone.
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

public class BackendServer implements HttpHandler {

	private static BackendServer instance;
	private static final Set<String> TLS_ONLY = Set.of("/login", "/regist", "/updatepwd", "/updateoldpwd", "/updateloginname", "/confirmverifycode");

	private final Api api;
	private final byte[] placeholder;
	// 短信发件箱：手机号 -> 最后一次发出的验证码
	private final Map<String, String> outbox = new ConcurrentHashMap<>();

	/** Starts the one server of this process (fresh state from seed.txt) on first call; returns it. */
	public static synchronized BackendServer ensureStarted() {
		if (instance == null) {
			try {
				instance = new BackendServer();
			} catch (IOException e) {
				throw new IllegalStateException("back end: cannot listen on port 80 or 443", e);
			}
		}
		return instance;
	}

	public static void main(String[] args) {
		ensureStarted();
		System.out.println("back end: listening on 127.0.0.1:80" + (System.getProperty("backend.keystore") == null ? "" : " and 443") + " (host names in stubs/hosts)");
	}

	private BackendServer() throws IOException {
		api = new Api(this, new String(resource("seed.txt"), UTF_8));
		placeholder = resource("placeholder.png");
		HttpServer server = HttpServer.create(new InetSocketAddress(address(), 80), 0);
		server.createContext("/", this);
		server.setExecutor(Executors.newFixedThreadPool(4, r -> {
			Thread t = new Thread(r, "back-end");
			t.setDaemon(true);
			return t;
		}));
		server.start();
		String keystore = System.getProperty("backend.keystore");
		if (keystore != null) {
			HttpsServer secure = HttpsServer.create(new InetSocketAddress(address(), 443), 0);
			secure.setHttpsConfigurator(new HttpsConfigurator(tls(keystore)));
			secure.createContext("/", this);
			secure.setExecutor(server.getExecutor());
			secure.start();
		}
	}

	/** TLS with the key and certificate of this PKCS12 file (password "backend"). */
	private static SSLContext tls(String keystore) throws IOException {
		try (InputStream in = new FileInputStream(keystore)) {
			KeyStore store = KeyStore.getInstance("PKCS12");
			store.load(in, "backend".toCharArray());
			KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			keys.init(store, "backend".toCharArray());
			SSLContext context = SSLContext.getInstance("TLS");
			context.init(keys.getKeyManagers(), null, null);
			return context;
		} catch (GeneralSecurityException e) {
			throw new IOException(e);
		}
	}

	/** Listens where the hosts setting points the app's host names (127.0.0.1 when run without it). */
	private static InetAddress address() {
		try {
			return InetAddress.getByName("api.mall-backend.example");
		} catch (IOException e) {
			return InetAddress.getLoopbackAddress();
		}
	}

	private static byte[] resource(String name) throws IOException {
		try (InputStream in = BackendServer.class.getResourceAsStream(name)) {
			if (in == null) {
				throw new IOException("back end: backend/" + name + " is not on the class path");
			}
			return in.readAllBytes();
		}
	}

	/** The SMS service it stands in for: a verify code is written to the outbox log with its phone. */
	void sendSms(String phone, String code) {
		outbox.put(phone, code);
		System.out.println("[outbox] SMS to " + phone + ": verify code " + code);
	}

	/** The last verify code sent to this phone, or null. */
	public String lastVerifyCode(String phone) {
		return outbox.get(phone);
	}

	@Override
	public void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			byte[] body = ex.getRequestBody().readAllBytes();
			Map<String, String> form = new LinkedHashMap<>();
			Map<String, byte[]> files = new LinkedHashMap<>();
			parseForm(ex.getRequestURI().getRawQuery(), form);
			String type = ex.getRequestHeaders().getFirst("Content-Type");
			String text = new String(body, ISO_8859_1).trim();
			if (type != null && type.startsWith("multipart/")) {
				parseMultipart(text, type, form, files);
			} else if (text.matches("(?s).*=[^=].*")) { // a form; a bare Base64 para has '=' only at its end
				parseForm(text, form);
			} else if (!text.isEmpty()) {
				form.put("para", text);
			}
			if (TLS_ONLY.contains(path) && !(ex instanceof HttpsExchange)) {
				send(ex, 403, "text/plain", new byte[0]);
				return;
			}
			if (path.startsWith("/img/")) {
				send(ex, 200, "image/png", placeholder);
				return;
			}
			if (path.endsWith(".apk")) { // the app store's download of the published version
				send(ex, 200, "application/vnd.android.package-archive", api.apk());
				return;
			}
			if (path.startsWith("/upload/")) {
				byte[] file = api.upload(path.substring(8));
				send(ex, file == null ? 404 : 200, path.endsWith(".png") ? "image/png" : "image/jpeg", file == null ? new byte[0] : file);
				return;
			}
			String html = api.page(path, form);
			if (html != null) {
				send(ex, 200, "text/html; charset=utf-8", ("<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
						+ "<meta name=\"viewport\" content=\"width=device-width\"></head><body>" + html + "</body></html>").getBytes(UTF_8));
				return;
			}
			String name = path.endsWith("/Form_6_2_AppConsume.aspx") ? "unionpay" : path.substring(1);
			Api.Reply reply = api.call(name, decodePara(form.get("para")), files);
			if (reply == null) {
				send(ex, 404, "text/plain", new byte[0]);
				return;
			}
			StringBuilder json = new StringBuilder("{\"code\":").append(quote(reply.code));
			if (reply.result != null) {
				write(json.append(",\"result\":"), reply.result);
			}
			send(ex, 200, "text/plain", Base64.getEncoder().encode(json.append('}').toString().getBytes(UTF_8)));
		} catch (Exception e) {
			e.printStackTrace();
			send(ex, 500, "text/plain", new byte[0]);
		}
	}

	private static void send(HttpExchange ex, int status, String type, byte[] data) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, data.length == 0 ? -1 : data.length);
		ex.getResponseBody().write(data);
		ex.close();
	}

	private static void parseForm(String query, Map<String, String> form) {
		if (query == null) {
			return;
		}
		for (String pair : query.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				form.put(URLDecoder.decode(pair.substring(0, eq), UTF_8), URLDecoder.decode(pair.substring(eq + 1), UTF_8));
			}
		}
	}

	private static final Pattern NAME = Pattern.compile("[; ]name=\"([^\"]*)\""), FILE = Pattern.compile("filename=\"([^\"]+)\"");

	/** multipart/form-data: text parts go to form, file parts to files (key: part index + file name). */
	private static void parseMultipart(String body, String type, Map<String, String> form, Map<String, byte[]> files) {
		String boundary = "--" + type.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1");
		for (String part : body.split(Pattern.quote(boundary))) {
			int head = part.indexOf("\r\n\r\n");
			Matcher name = NAME.matcher(head < 0 ? "" : part.substring(0, head));
			if (!name.find()) {
				continue;
			}
			String data = part.substring(head + 4);
			data = data.endsWith("\r\n") ? data.substring(0, data.length() - 2) : data;
			Matcher file = FILE.matcher(part.substring(0, head));
			if (file.find()) {
				files.put(files.size() + "_" + file.group(1).replaceAll("[^\\w.]", ""), data.getBytes(ISO_8859_1));
			} else {
				form.put(name.group(1), new String(data.getBytes(ISO_8859_1), UTF_8));
			}
		}
	}

	/** Base64 as android.util.Base64 decodes it: line breaks and other stray characters skipped, padding optional. */
	static String unbase64(String s) {
		String clean = s.replace('-', '+').replace('_', '/').replaceAll("[^A-Za-z0-9+/]", "");
		return clean.length() % 4 == 1 ? null : new String(Base64.getDecoder().decode(clean), UTF_8);
	}

	/** `para` = Base64(NO_WRAP) of {"key":"Base64(value)",...}; null when missing or undecodable. */
	static Map<String, String> decodePara(String para) {
		String inner = para == null ? null : unbase64(para.replace(' ', '+'));
		Map<String, String> raw = inner == null ? null : readObject(inner);
		if (raw == null) {
			return null;
		}
		for (Map.Entry<String, String> e : raw.entrySet()) {
			e.setValue(unbase64(e.getValue()));
			if (e.getValue() == null) {
				return null;
			}
		}
		return raw;
	}

	/** Reads a flat JSON object of strings; raw line breaks inside strings are allowed (the app's values hold them). */
	static Map<String, String> readObject(String s) {
		Map<String, String> map = new LinkedHashMap<>();
		int[] at = {0};
		if (next(s, at) != '{') {
			return null;
		}
		if (peek(s, at) == '}') {
			return map;
		}
		char c;
		do {
			String key = next(s, at) == '"' ? readString(s, at) : null;
			if (key == null || next(s, at) != ':' || next(s, at) != '"') {
				return null;
			}
			String value = readString(s, at);
			if (value == null) {
				return null;
			}
			map.put(key, value);
			c = next(s, at);
		} while (c == ',');
		return c == '}' ? map : null;
	}

	private static char peek(String s, int[] at) {
		while (at[0] < s.length() && Character.isWhitespace(s.charAt(at[0]))) {
			at[0]++;
		}
		return at[0] < s.length() ? s.charAt(at[0]) : 0;
	}

	private static char next(String s, int[] at) {
		char c = peek(s, at);
		at[0]++;
		return c;
	}

	private static String readString(String s, int[] at) {
		StringBuilder sb = new StringBuilder();
		while (at[0] < s.length()) {
			char c = s.charAt(at[0]++);
			if (c == '"') {
				return sb.toString();
			}
			if (c == '\\' && at[0] < s.length()) {
				c = s.charAt(at[0]++);
				int i = "bfnrt".indexOf(c);
				if (c == 'u' && at[0] + 4 <= s.length()) {
					c = (char) Integer.parseInt(s.substring(at[0], at[0] += 4), 16);
				} else if (i >= 0) {
					c = "\b\f\n\r\t".charAt(i);
				}
			}
			sb.append(c);
		}
		return null;
	}

	/** Writes a result: maps as objects, lists as arrays, every string as the Base64 of its UTF-8 bytes. */
	private static void write(StringBuilder sb, Object o) {
		if (o instanceof Map) {
			String sep = "{";
			for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) {
				write(sb.append(sep).append(quote(e.getKey().toString())).append(':'), e.getValue());
				sep = ",";
			}
			sb.append(sep.equals("{") ? "{}" : "}");
		} else if (o instanceof List) {
			String sep = "[";
			for (Object item : (List<?>) o) {
				write(sb.append(sep), item);
				sep = ",";
			}
			sb.append(sep.equals("[") ? "[]" : "]");
		} else {
			sb.append('"').append(Base64.getEncoder().encodeToString(String.valueOf(o).getBytes(UTF_8))).append('"');
		}
	}

	private static String quote(String s) {
		StringBuilder sb = new StringBuilder("\"");
		for (char c : s.toCharArray()) {
			if (c == '"' || c == '\\') {
				sb.append('\\').append(c);
			} else if (c < ' ') {
				sb.append(String.format("\\u%04x", (int) c));
			} else {
				sb.append(c);
			}
		}
		return sb.append('"').toString();
	}
}
