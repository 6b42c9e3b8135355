/*
 * Stand-in for the app's remote backend (the study server behind the app.*.example hosts the app calls), which
 * cannot be had. A small HTTP server on 127.0.0.1 that the app reaches as its HTTP proxy (-Dhttp.proxyHost/Port):
 * it keys on the path and ignores the host. It speaks the wire contract of the app's API class: login is a GET with
 * HTTP Basic auth; every other /api/ call is a POST of a JSON object carrying the login's "remember_token" (none or
 * an unknown one: 401, except login, signup, forget_password and /phonesign/). Every answer is computed from
 * catalogue.json (subjects, knowledge points, questions, laws and articles, free laws, books, cities and schools)
 * and from what the app sent before; state lives in memory. The licence calls always refuse. The SMS gateway is a
 * device it does not rebuild: the codes it would send are logged and kept for smsCode(phone).
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Backend {

	/** Seconds between heartbeats that heartbeat_start/beat hand out; tests may lower it. */
	public static volatile int interval = 30;

	private static final SecureRandom random = new SecureRandom();
	private static HttpServer server;
	private static JSONObject catalogue;
	private static List<JSONObject> epmenus, eps, questions, laws, articles, freelaws;
	private static List<User> users;
	private static Map<String, User> tokens;
	private static Map<String, String> codes;

	/** One account and what it has done. */
	static class User {
		JSONObject account;
		Set<String> collectedQuestions = new HashSet<String>(), collectedLaws = new HashSet<String>();
		Set<String> rightOnce = new HashSet<String>(), days = new HashSet<String>();
		Map<String, Integer> mistakes = new HashMap<String, Integer>(); // question id -> right answers since
		List<String> activity = new ArrayList<String>();
		int answers, right;
		long studyMillis;
		Long lastBeat;
	}

	/** Starts the server once per JVM. A start from another Robolectric sandbox takes the port over, so that the
	 * state and the hooks below belong to the classes the running test sees; a port bound elsewhere is left alone. */
	public static synchronized void start() {
		Object running = System.getProperties().get("backend.server");
		if (server != null && running == server) {
			return;
		}
		if (running instanceof HttpServer) {
			((HttpServer) running).stop(0);
		}
		if (catalogue == null) {
			reset();
		}
		try {
			server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.getInteger("http.proxyPort", 18080)), 0);
		} catch (BindException e) {
			return;
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		server.createContext("/", Backend::handle);
		server.start();
		System.getProperties().put("backend.server", server);
	}

	/** Back to the catalogue's accounts, with no tokens, codes or history but theirs. */
	public static synchronized void reset() {
		try (InputStream in = Backend.class.getResourceAsStream("/backend/catalogue.json")) {
			catalogue = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
			epmenus = list("epmenus");
			eps = list("eps");
			questions = list("questions");
			laws = list("laws");
			articles = list("articles");
			freelaws = list("freelaws");
			users = new ArrayList<User>();
			tokens = new HashMap<String, User>();
			codes = new HashMap<String, String>();
			for (JSONObject account : list("users")) {
				User u = new User();
				u.account = account;
				judge(u, account.getJSONArray("answers"));
				users.add(u);
			}
		} catch (IOException | JSONException e) {
			throw new IllegalStateException("catalogue.json", e);
		}
	}

	/** The last code the SMS stand-in sent to this phone, or null. */
	public static synchronized String smsCode(String phone) {
		return codes.get(phone);
	}

	/** The activity records (open_blank/{id}, play_audio/{id}) of an account, oldest first. */
	public static synchronized List<String> activity(String username) {
		User u = user("username", username);
		return u == null ? Collections.<String>emptyList() : new ArrayList<String>(u.activity);
	}

	private static void handle(HttpExchange ex) throws IOException {
		int status = 200;
		byte[] out = new byte[0];
		String type = "application/json; charset=UTF-8";
		try {
			String text = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).trim();
			JSONObject body = text.startsWith("{") ? new JSONObject(text) : new JSONObject();
			Object answer;
			synchronized (Backend.class) {
				answer = answer(ex.getRequestURI().getPath(), query(ex.getRequestURI().getRawQuery()), body,
						ex.getRequestHeaders().getFirst("Authorization"));
			}
			if (answer == null) {
				status = 401;
			} else if (answer instanceof byte[]) {
				out = (byte[]) answer;
				type = "audio/wav";
				status = out.length > 0 ? 200 : 404; // an unknown path or sound is not found
			} else {
				out = answer.toString().getBytes(StandardCharsets.UTF_8);
			}
		} catch (Exception e) {
			e.printStackTrace();
			status = 500;
		}
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
		if (out.length > 0) {
			ex.getResponseBody().write(out);
		}
		ex.close();
	}

	/** The answer to one request: a JSONObject, a JSONArray, audio bytes (none = not found), or null for 401. */
	private static Object answer(String path, Map<String, String> query, JSONObject body, String auth)
			throws JSONException {
		String[] p = path.replaceAll("^/+|/+$", "").split("/", 3);
		String name = p.length > 1 ? p[1] : "", arg = p.length > 2 ? p[2] : "";
		if (p[0].equals("phonesign")) {
			String phone = query.getOrDefault("phone", "");
			if (name.equals("generate")) {
				sms(phone);
				return new JSONObject().put("result", "success");
			}
			String sign = query.get("sign");
			return new JSONObject().put("valid", sign != null && sign.equals(codes.get(phone)));
		}
		if (!p[0].equals("api")) {
			return audio(path.substring(1));
		}
		switch (name) {
		case "login":
			return login(auth);
		case "signup":
			return signup(body);
		case "forget_password":
			return forgetPassword(body.optString("email"));
		}
		User u = tokens.get(body.optString("remember_token"));
		if (u == null) {
			return null;
		}
		Predicate<JSONObject> mistake = q -> u.mistakes.containsKey(id(q)), collected = q -> u.collectedQuestions.contains(id(q));
		Predicate<JSONObject> inMenu = q -> epmenu(q).equals(arg), inEp = q -> q.optString("ep").equals(arg);
		Function<JSONObject, String> menuOf = Backend::epmenu, epOf = q -> q.optString("ep");
		switch (name) {
		case "user_validity":
		case "assign_captcha":
			return new JSONObject().put("seconds", 0).put("trial", true); // the licence check always refuses
		case "edit_profile":
			u.account.put("signature", body.optString("signature"));
			return new JSONObject().put("success", "true");
		case "heartbeat_start":
		case "heartbeat_beat":
		case "heartbeat_stop":
			return heartbeat(u, name);
		case "answer_questions":
			return judge(u, body.optJSONArray("answers"));
		case "mix":
			return mix(u);
		case "collect_question":
		case "uncollect_question":
			return collect(u.collectedQuestions, name, arg, questions);
		case "collect_law":
		case "uncollect_law":
			return collect(u.collectedLaws, name, arg, articles);
		case "open_blank":
		case "play_audio":
			u.activity.add(name + "/" + arg);
			return new JSONObject().put("result", "success");
		case "rapid_questions": {
			List<JSONObject> paper = questions.stream().filter(q -> q.optString("volumn").equals("0" + arg)).collect(Collectors.toList());
			Collections.shuffle(paper, random);
			return questions(u, paper.subList(0, Math.min(10, paper.size()))::contains);
		}
		case "zhentis":
			return zhentis();
		case "zhenti":
			return questions(u, q -> q.optString("year").equals(body.optString("year"))
					&& q.optString("volumn").equals(body.optString("volumn")));
		case "moni_menu":
			return new JSONArray(questions.stream().filter(q -> q.has("moni")).map(q -> q.optString("moni")).distinct().collect(Collectors.toList()));
		case "epmenu_questions_moni":
			return questions(u, q -> q.optString("moni").equals(query.get("epmenu")));
		case "epmenus":
			return rows(epmenus, m -> true);
		case "epmenu_questions":
			return questions(u, inMenu);
		case "law_eps":
			return holding(eps, epOf, q -> q.has("law") && under(find(articles, q.optString("law")), arg));
		case "ep_questions":
			return questions(u, inEp);
		case "mistake_epmenus":
			return holding(epmenus, menuOf, mistake);
		case "mistake_questions_by_epmenu":
			return questions(u, mistake.and(inMenu));
		case "mistake_eps_by_epmenu":
			return holding(eps, epOf, mistake.and(inMenu));
		case "mistake_questions_by_ep":
			return questions(u, mistake.and(inEp));
		case "collected_epmenus":
			return holding(epmenus, menuOf, collected);
		case "collected_questions_by_epmenu":
			return questions(u, collected.and(inMenu));
		case "laws":
			return laws(u, arg, false);
		case "collected_laws":
			return laws(u, arg, true);
		case "law_questions":
			return questions(u, q -> q.optString("law").equals(arg));
		case "freelaws":
			return rows(freelaws, f -> f.optString("parent").equals(arg));
		case "search_freelaws": {
			String keyword = body.optString("keyword"), id = body.optString("id");
			return rows(freelaws, f -> f.optString("title").contains(keyword) && (id.length() == 0 || under(f, id)));
		}
		case "books":
			return catalogue.getJSONArray("books");
		case "cities": {
			List<Object> cities = new ArrayList<Object>(list("cities", Object.class));
			if (cities.remove(body.optString("locality"))) {
				cities.add(0, body.optString("locality"));
			}
			return new JSONArray(cities);
		}
		case "schools": {
			String city = body.optString("city");
			return rows(list("schools"), s -> city.length() == 0 || s.optString("city").equals(city));
		}
		}
		return new byte[0];
	}

	private static JSONObject login(String auth) throws JSONException {
		String[] pair = {"", ""};
		if (auth != null && auth.startsWith("Basic ")) {
			pair = new String(Base64.getMimeDecoder().decode(auth.substring(6).trim()), StandardCharsets.UTF_8).split(":", 2);
		}
		User u = user("username", pair[0]);
		if (u == null || pair.length < 2 || !pair[1].equals(u.account.getString("password"))) {
			return new JSONObject().put("success", "false");
		}
		return signedIn(u);
	}

	private static JSONObject signup(JSONObject body) throws JSONException {
		String username = body.optString("username");
		if (username.length() == 0 || body.optString("password").length() == 0) {
			return new JSONObject().put("success", "false").put("errors", new JSONArray().put("用户名和密码不能为空"));
		}
		if (user("username", username) != null) {
			return new JSONObject().put("success", "false").put("errors", new JSONArray().put("用户名已经被使用"));
		}
		User u = new User();
		u.account = new JSONObject();
		for (String key : new String[] {"username", "password", "phone", "email", "qq", "signature"}) {
			u.account.put(key, body.optString(key));
		}
		users.add(u);
		return signedIn(u).put("errors", new JSONArray());
	}

	/** The field holds a phone number or an email; a known one gets a reset code by SMS. */
	private static JSONObject forgetPassword(String value) throws JSONException {
		User u = value.length() == 0 ? null : user("phone", value);
		u = u != null || value.length() == 0 ? u : user("email", value);
		if (u != null) {
			sms(u.account.getString("phone"));
		}
		return new JSONObject().put("result", u != null ? "success" : "fail");
	}

	private static JSONObject signedIn(User u) throws JSONException {
		String token = Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
		tokens.put(token, u);
		return new JSONObject().put("success", "true").put("user",
				new JSONObject().put("remember_token", token).put("username", u.account.getString("username")));
	}

	/** The SMS stand-in: a fresh code for the phone, logged as the gateway would send it. */
	private static void sms(String phone) {
		String code = String.format("%06d", random.nextInt(1000000));
		codes.put(phone, code);
		System.out.println("[backend SMS] to " + phone + ": 您的验证码是 " + code);
	}

	private static JSONObject heartbeat(User u, String name) throws JSONException {
		long now = System.currentTimeMillis();
		if (u.lastBeat != null && !name.equals("heartbeat_start")) {
			u.studyMillis += Math.min(now - u.lastBeat, 2000L * interval);
			u.days.add(LocalDate.now().toString());
		}
		u.lastBeat = name.equals("heartbeat_stop") ? null : now;
		return new JSONObject().put("interval", interval);
	}

	/** Judges each {id, answer} against the original answer and keeps the user's history. */
	private static JSONObject judge(User u, JSONArray answers) throws JSONException {
		int right = 0, total = answers == null ? 0 : answers.length();
		for (int i = 0; i < total; i++) {
			JSONObject a = answers.getJSONObject(i);
			JSONObject q = find(questions, a.optString("id"));
			if (q == null) {
				continue;
			}
			String id = id(q);
			u.answers++;
			if (letters(a.optString("answer")).equals(letters(q.getString("answer")))) {
				right++;
				u.right++;
				u.rightOnce.add(id);
				Integer since = u.mistakes.get(id);
				if (since != null && since + 1 >= 3) {
					u.mistakes.remove(id);
				} else if (since != null) {
					u.mistakes.put(id, since + 1);
				}
			} else {
				u.mistakes.put(id, 0);
			}
		}
		return new JSONObject().put("result", "success").put("right", right).put("total", total);
	}

	private static JSONObject mix(User u) throws JSONException {
		JSONArray menus = new JSONArray();
		for (JSONObject m : epmenus) {
			menus.put(new JSONObject().put("id", m.get("id")).put("title", m.getString("title"))
					.put("ratio", ratio(u, q -> epmenu(q).equals(id(m)))));
		}
		int rank = 1, mastered = mastered(u, q -> true);
		for (User other : users) {
			rank += mastered(other, q -> true) > mastered ? 1 : 0;
		}
		return new JSONObject()
				.put("istudy_epmenus_summaries", new JSONObject().put("total", ratio(u, q -> true)).put("epmenus", menus))
				.put("istudy_complex_rank", new JSONObject().put("rank", rank).put("total", users.size()))
				.put("istudy_xueba", u.answers == 0 ? 0.0 : 100.0 * u.right / u.answers)
				.put("istudy_time", (int) (u.studyMillis / 1000))
				.put("istudy_day", u.days.size())
				.put("mastered_status", new JSONObject().put("total", questions.size()).put("mastered", mastered)
						.put("unmastered", u.mistakes.size()));
	}

	private static int mastered(User u, Predicate<JSONObject> which) {
		int n = 0;
		for (JSONObject q : questions) {
			n += which.test(q) && u.rightOnce.contains(id(q)) && !u.mistakes.containsKey(id(q)) ? 1 : 0;
		}
		return n;
	}

	private static double ratio(User u, Predicate<JSONObject> which) {
		long all = questions.stream().filter(which).count();
		return all == 0 ? 0.0 : (double) mastered(u, which) / all;
	}

	private static JSONObject collect(Set<String> collected, String name, String id, List<JSONObject> from)
			throws JSONException {
		if (find(from, id) == null) {
			return new JSONObject().put("result", "fail");
		}
		if (name.startsWith("un")) {
			collected.remove(id);
		} else {
			collected.add(id);
		}
		return new JSONObject().put("result", "success");
	}

	private static JSONArray zhentis() throws JSONException {
		Map<String, int[]> years = new HashMap<String, int[]>();
		for (JSONObject q : questions) {
			years.computeIfAbsent(q.getString("year"), y -> new int[3])[Integer.parseInt(q.getString("volumn")) - 1]++;
		}
		List<String> order = new ArrayList<String>(years.keySet());
		Collections.sort(order, Collections.reverseOrder());
		JSONArray rows = new JSONArray();
		for (String year : order) {
			int[] c = years.get(year);
			rows.put(new JSONObject().put("year", year).put("count1", c[0]).put("count2", c[1]).put("count3", c[2]));
		}
		return rows;
	}

	/** laws/{id}: the child nodes, or the articles of a node whose children_state is "node"; collected = only what
	 * holds the user's collected articles. */
	private static JSONArray laws(User u, String id, boolean collected) throws JSONException {
		Predicate<JSONObject> kept = a -> !collected || u.collectedLaws.contains(id(a));
		JSONObject node = find(laws, id);
		if (node != null && node.getString("children_state").equals("node")) {
			JSONArray out = new JSONArray();
			for (JSONObject a : articles) {
				if (a.optString("law").equals(id) && kept.test(a)) {
					String aid = id(a);
					out.put(new JSONObject(a.toString()).put("is_collected", String.valueOf(u.collectedLaws.contains(aid)))
							.put("questions_count", questions.stream().filter(q -> q.optString("law").equals(aid)).count()));
				}
			}
			return out;
		}
		return rows(laws, n -> n.optString("parent").equals(id)
				&& articles.stream().anyMatch(a -> kept.test(a) && under(a, id(n))));
	}

	/** Copies of the questions, each with its knowledge points as "eps" and the user's "is_collected". */
	private static JSONArray questions(User u, Predicate<JSONObject> which) throws JSONException {
		JSONArray out = new JSONArray();
		for (JSONObject q : questions) {
			if (which.test(q)) {
				JSONObject ep = find(eps, q.optString("ep"));
				out.put(new JSONObject(q.toString()).put("is_collected", String.valueOf(u.collectedQuestions.contains(id(q))))
						.put("eps", new JSONArray().put(new JSONObject().put("id", ep.get("id")).put("title", ep.getString("title")))));
			}
		}
		return out;
	}

	private static JSONArray rows(List<JSONObject> list, Predicate<JSONObject> which) {
		JSONArray out = new JSONArray();
		for (JSONObject o : list) {
			if (which.test(o)) {
				out.put(o);
			}
		}
		return out;
	}

	/** The rows of epmenus or eps that hold a question that passes; of names a question's row. */
	private static JSONArray holding(List<JSONObject> list, Function<JSONObject, String> of, Predicate<JSONObject> which) {
		return rows(list, r -> questions.stream().anyMatch(q -> which.test(q) && of.apply(q).equals(id(r))));
	}

	/** Whether an article, law node or free-law node lies below the node with this id. */
	private static boolean under(JSONObject o, String id) {
		List<JSONObject> tree = freelaws.contains(o) ? freelaws : laws;
		for (JSONObject at = find(tree, o.optString(o.has("law") ? "law" : "parent")); at != null; at = find(tree, at.optString("parent"))) {
			if (id(at).equals(id)) {
				return true;
			}
		}
		return false;
	}

	/** The static audio at /{sound_url}: one second of silence for an article's sound, else nothing. */
	private static byte[] audio(String soundUrl) {
		if (articles.stream().noneMatch(a -> a.optString("sound_url").equals(soundUrl))) {
			return new byte[0];
		}
		ByteBuffer wav = ByteBuffer.allocate(44 + 8000).order(ByteOrder.LITTLE_ENDIAN);
		wav.put("RIFF".getBytes()).putInt(36 + 8000).put("WAVEfmt ".getBytes()).putInt(16).putShort((short) 1)
				.putShort((short) 1).putInt(8000).putInt(8000).putShort((short) 1).putShort((short) 8)
				.put("data".getBytes()).putInt(8000);
		while (wav.hasRemaining()) {
			wav.put((byte) 128);
		}
		return wav.array();
	}

	/** The query's parameters (the app's API percent-encodes what the app leaves raw). */
	private static Map<String, String> query(String raw) {
		Map<String, String> out = new HashMap<String, String>();
		if (raw == null) {
			return out;
		}
		for (String pair : raw.split("&")) {
			String[] kv = pair.split("=", 2);
			out.put(decode(kv[0]), kv.length > 1 ? decode(kv[1]) : "");
		}
		return out;
	}

	private static String decode(String s) {
		try {
			return URLDecoder.decode(s, StandardCharsets.UTF_8);
		} catch (IllegalArgumentException e) {
			return s;
		}
	}

	private static String letters(String answer) {
		char[] c = answer.trim().toUpperCase().toCharArray();
		java.util.Arrays.sort(c);
		return new String(c);
	}

	private static String epmenu(JSONObject q) {
		return find(eps, q.optString("ep")).optString("epmenu");
	}

	private static String id(JSONObject o) {
		return o.optString("id");
	}

	private static JSONObject find(List<JSONObject> list, String id) {
		for (JSONObject o : list) {
			if (id(o).equals(id)) {
				return o;
			}
		}
		return null;
	}

	private static User user(String key, String value) {
		for (User u : users) {
			if (u.account.optString(key).equals(value)) {
				return u;
			}
		}
		return null;
	}

	private static List<JSONObject> list(String key) throws JSONException {
		return list(key, JSONObject.class);
	}

	private static <T> List<T> list(String key, Class<T> type) throws JSONException {
		JSONArray a = catalogue.getJSONArray(key);
		List<T> out = new ArrayList<T>();
		for (int i = 0; i < a.length(); i++) {
			out.add(type.cast(a.get(i)));
		}
		return out;
	}
}
