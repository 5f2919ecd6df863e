// Stand-in for the app's API server (the real one can't be had here): a small HTTP server on
// 127.0.0.1 that answers every `api` that JTService posts, from its own store. Sentences come from
// files/sentences.tsv; recordings, comments and users are kept in memory as the calls add them.
// GET /files/NAME serves the files beside the data (pictures, clips), GET /music/NAME an uploaded
// recording. Every reply holds `s`: 0 on success, 1 with `e` for a missing field, 2 with `e` for an
// unknown sid, id, mid or uid (or a page past the end), 3 for an unknown api.
// Start it alone: mvn -q test-compile exec:java -Dexec.classpathScope=test -Dexec.mainClass=apiserver.ApiServer -Dapi.port=8080
package apiserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ApiServer {
	public static final File FILES = new File("stubs/server/files");
	private final HttpServer server;
	private final File uploads;
	private final List<JSONObject> sentences = new ArrayList<JSONObject>(); // newest first
	private final List<JSONObject> recordings = new ArrayList<JSONObject>();
	private final List<JSONObject> comments = new ArrayList<JSONObject>();
	private final List<JSONObject> users = new ArrayList<JSONObject>();

	public ApiServer(int port) throws IOException, JSONException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		String base = "http://127.0.0.1:" + getPort() + "/files/";
		for (String line : Files.readAllLines(new File(FILES, "sentences.tsv").toPath(), StandardCharsets.UTF_8)) {
			String[] f = line.split("\t");
			if (f.length < 7 || line.startsWith("#")) {
				continue;
			}
			sentences.add(0, new JSONObject().put("sid", f[0]).put("dateline", f[1]).put("content", f[2])
					.put("note", f[3]).put("translation", f[4]).put("picture", base + f[5]).put("tts", base + f[6])
					.put("browsenum", 0));
		}
		uploads = Files.createTempDirectory("api-music").toFile();
		server.createContext("/", this::handle);
		server.start();
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	public static void main(String[] args) throws Exception {
		ApiServer apiServer = new ApiServer(Integer.getInteger("api.port", 8080));
		System.out.println("API stand-in on http://127.0.0.1:" + apiServer.getPort() + "/");
	}

	private void handle(HttpExchange exchange) throws IOException {
		byte[] reply;
		String type = "application/json; charset=utf-8";
		int status = 200;
		try {
			if ("POST".equals(exchange.getRequestMethod())) {
				Map<String, String> form = new HashMap<String, String>();
				Map<String, byte[]> files = new HashMap<String, byte[]>();
				readForm(exchange, form, files);
				reply = answer(form, files).toString().getBytes(StandardCharsets.UTF_8);
			} else {
				String path = exchange.getRequestURI().getPath();
				File dir = path.startsWith("/music/") ? uploads : path.startsWith("/files/") ? FILES : null;
				File file = new File(dir, new File(path).getName());
				type = "application/octet-stream";
				reply = dir != null && file.isFile() ? Files.readAllBytes(file.toPath()) : new byte[0];
				status = reply.length > 0 ? 200 : 404;
			}
		} catch (JSONException e) {
			status = 500;
			reply = e.toString().getBytes(StandardCharsets.UTF_8);
		}
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, reply.length == 0 ? -1 : reply.length);
		OutputStream out = exchange.getResponseBody();
		out.write(reply);
		out.close();
	}

	// application/x-www-form-urlencoded, or multipart/form-data with files
	private static void readForm(HttpExchange exchange, Map<String, String> form, Map<String, byte[]> files)
			throws IOException {
		byte[] body = exchange.getRequestBody().readAllBytes();
		String contentType = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
		if (!contentType.startsWith("multipart/form-data")) {
			for (String pair : new String(body, StandardCharsets.UTF_8).split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
				}
			}
			return;
		}
		String boundary = "--" + contentType.substring(contentType.indexOf("boundary=") + 9);
		// ISO-8859-1 keeps every byte as one char, so the file parts survive the split.
		for (String part : new String(body, StandardCharsets.ISO_8859_1).split(boundary)) {
			int headEnd = part.indexOf("\r\n\r\n");
			if (headEnd < 0) {
				continue;
			}
			String head = part.substring(0, headEnd);
			String content = part.substring(headEnd + 4, Math.max(headEnd + 4, part.length() - 2));
			String name = between(head, "name=\"");
			if (head.contains("filename=\"")) {
				files.put(name, content.getBytes(StandardCharsets.ISO_8859_1));
				form.put(name, between(head, "filename=\""));
			} else {
				form.put(name, new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
			}
		}
	}

	private static String between(String text, String start) {
		int from = text.indexOf(start) + start.length();
		return text.substring(from, text.indexOf('"', from));
	}

	private synchronized JSONObject answer(Map<String, String> form, Map<String, byte[]> files)
			throws JSONException, IOException {
		String api = String.valueOf(form.get("api"));
		String[] needs = NEEDS.getOrDefault(api, new String[0]);
		for (String field : needs) {
			if (form.get(field) == null) {
				return fail(1, "missing " + field);
			}
		}
		if (!NEEDS.containsKey(api)) {
			return fail(3, "unknown api " + api);
		}
		JSONObject sentence = form.containsKey("sid") ? find(sentences, "sid", form.get("sid")) : null;
		JSONObject user = form.containsKey("uid") ? find(users, "uid", form.get("uid")) : null;
		JSONObject recording = find(recordings, "id", form.containsKey("mid") ? form.get("mid") : form.get("id"));
		if ((form.containsKey("sid") && sentence == null) || (form.containsKey("uid") && user == null)
				|| ((form.containsKey("mid") || form.containsKey("id")) && recording == null)) {
			return fail(2, "unknown sid, uid or id");
		}
		JSONObject ok = new JSONObject().put("s", 0);
		switch (api) {
		case "sentence_info": {
			int number = Integer.parseInt(form.get("displayNumber"));
			int page = Integer.parseInt(form.get("pageIndex"));
			int total = (sentences.size() + number - 1) / number;
			if (page < 1 || page > total) {
				return fail(2, "no page " + page);
			}
			JSONArray data = new JSONArray();
			for (int i = (page - 1) * number; i < Math.min(page * number, sentences.size()); i++) {
				data.put(sentences.get(i));
			}
			return ok.put("total", total).put("data", data);
		}
		case "sentence_year_month_day": {
			// one row per month and day, its entries newest year first
			TreeMap<String, JSONArray> rows = new TreeMap<String, JSONArray>();
			for (JSONObject item : sentences) {
				String monthDay = item.getString("dateline").substring(5, 10);
				if (!rows.containsKey(monthDay)) {
					rows.put(monthDay, new JSONArray());
				}
				rows.get(monthDay).put(item);
			}
			return ok.put("data", new JSONArray(rows.descendingMap().values()));
		}
		case "sentence_detail":
			return ok.put("data", new JSONArray().put(sentence));
		case "browse_num":
			sentence.put("browsenum", sentence.getInt("browsenum") + 1);
			return ok;
		case "music_insert": {
			if (!files.containsKey("music")) {
				return fail(1, "missing music");
			}
			String id = String.valueOf(recordings.size() + 1);
			String music = id + "_" + new File(form.get("music")).getName();
			Files.write(new File(uploads, music).toPath(), files.get("music"));
			recordings.add(new JSONObject().put("id", id).put("sid", form.get("sid")).put("uid", form.get("uid"))
					.put("music", music).put("lovenum", 0).put("scorenum", form.get("scorenum"))
					.put("commentnum", 0).put("dateline", now()));
			return ok.put("id", id);
		}
		case "get_music_sentence":
			return ok.put("data", withUser(select(recordings, "sid", form.get("sid")), false));
		case "get_music_person":
			return ok.put("data", withUser(select(recordings, "uid", form.get("uid")), true));
		case "get_scorenum":
		case "verify_is_music": {
			JSONObject mine = find(select(recordings, "sid", form.get("sid")), "uid", form.get("uid"));
			if (mine == null) {
				return fail(2, "no recording of this user");
			}
			return api.equals("get_scorenum") ? ok.put("scorenum", mine.getInt("scorenum")) : ok.put("id", mine.getInt("id"));
		}
		case "get_music_detail":
			return ok.put("data", withUser(List.of(recording), false).get(0));
		case "love_num":
			recording.put("lovenum", recording.getInt("lovenum") + 1);
			return ok;
		case "music_comment_set":
		case "comment_reply_set":
			comments.add(new JSONObject().put("id", String.valueOf(comments.size() + 1)).put("mid", form.get("mid"))
					.put("uid", form.get("uid")).put("content", form.get("content"))
					.put("puid", form.getOrDefault("puid", "")).put("pname", form.getOrDefault("pname", ""))
					.put("dateline", now()));
			recording.put("commentnum", recording.getInt("commentnum") + 1);
			return ok;
		case "music_comment_get":
			return ok.put("data", withUser(select(comments, "mid", form.get("mid")), false));
		case "user_save": {
			JSONObject known = find(users, "openid", form.get("openid"));
			if (known == null) {
				known = new JSONObject().put("uid", users.size() + 1).put("sex", "").put("openid", form.get("openid"))
						.put("login_num", 0).put("dateline", now());
				users.add(known);
			}
			known.put("uname", form.get("uname")).put("header", form.get("header"))
					.put("third_party", form.get("third_party")).put("login_num", known.getInt("login_num") + 1);
			return ok.put("uid", known.getInt("uid"));
		}
		default: // user_info
			return ok.put("data", user);
		}
	}

	private static final Map<String, String[]> NEEDS = new HashMap<String, String[]>();
	static {
		String[][] needs = { { "sentence_info", "pageIndex", "displayNumber" }, { "sentence_year_month_day" },
				{ "sentence_detail", "sid" }, { "browse_num", "sid" }, { "music_insert", "sid", "uid", "scorenum" },
				{ "get_music_sentence", "sid" }, { "get_scorenum", "sid", "uid" }, { "verify_is_music", "sid", "uid" },
				{ "get_music_detail", "id" }, { "love_num", "mid" }, { "get_music_person", "uid" },
				{ "music_comment_set", "mid", "uid", "content" },
				{ "comment_reply_set", "mid", "uid", "puid", "pname", "content" }, { "music_comment_get", "mid" },
				{ "user_save", "openid", "uname", "header", "third_party" }, { "user_info", "uid" } };
		for (String[] need : needs) {
			NEEDS.put(need[0], java.util.Arrays.copyOfRange(need, 1, need.length));
		}
	}

	private static JSONObject fail(int s, String e) throws JSONException {
		return new JSONObject().put("s", s).put("e", e);
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	// the last item whose key holds value, or null
	private static JSONObject find(List<JSONObject> items, String key, String value) throws JSONException {
		List<JSONObject> found = select(items, key, value);
		return found.isEmpty() ? null : found.get(found.size() - 1);
	}

	private static List<JSONObject> select(List<JSONObject> items, String key, String value) throws JSONException {
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (JSONObject item : items) {
			if (item.getString(key).equals(value)) {
				found.add(item);
			}
		}
		return found;
	}

	// copies with the author's uname and header (and the date alone, for a person's list)
	private JSONArray withUser(List<JSONObject> items, boolean date) throws JSONException {
		JSONArray data = new JSONArray();
		for (JSONObject item : items) {
			JSONObject user = find(users, "uid", item.getString("uid"));
			JSONObject copy = new JSONObject(item.toString()).put("uname", user.getString("uname"))
					.put("header", user.getString("header"));
			data.put(date ? copy.put("date", item.getString("dateline").substring(0, 10)) : copy);
		}
		return data;
	}
}
