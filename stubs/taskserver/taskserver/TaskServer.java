/*
 * Stand-in for the task app's server, which can't be had. A small HTTP server on the JDK's
 * com.sun.net.httpserver that keeps everything in memory and does the real work for each call
 * the app's API classes (com.cyranex.game.cn.common.api) make: it stores users, tasks, bids,
 * chat lines, ratings, bank cards and payments as they are posted and answers from what it holds.
 * Nothing is seeded: users come through its own user/register call.
 *
 * Protocol: POST (or GET) <base>/<path> with form fields (application/x-www-form-urlencoded,
 * UTF-8). Every answer is JSON {"status":1|0,"message":"...","result":"..."}: status 1 success,
 * 0 refusal with the reason in message; result is text (a JSON object or list, or an id).
 * Dates in results are ISO 8601 ("2015-03-07T09:05:00.000+08:00").
 *
 * Run: main(port) (default 8765); tests: new TaskServer().start(port) ... stop().
 */
package taskserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

public class TaskServer {
    public static final int DEFAULT_PORT = 8765;
    static final int PAGE_SIZE = 10;
    /** Users and tasks this close (km) to the asked place count as near; so does the same city. */
    static final double NEAR_KM = 50;

    // task and bid states, as the app names them
    static final byte BIDDING = 0, WORKING = 1, TO_CONFIRM = 2, DONE = 3, LOST = 5, RATED = 6;

    static class User {
	long id;
	String name, password, phone, realName, description, token;
	Byte sex;
	Date birthday;
	float money;
	Double latitude, longitude;
	String city, province;
	Card card;
	int hirerSum, hirerTotal, workerSum, workerTotal;
    }

    static class Card {
	String realName, bankId, bankAddr, idCard;
	Date time;
    }

    static class Task {
	long id, creatorId, workerId;
	byte status = BIDDING;
	byte pay;
	String orderId;
	float amount;
	Date created, deadline, bidTime;
	String title, detail;
	Double latitude, longitude;
	String city, province;
	boolean creatorRated, workerRated;
	final List<Bid> bids = new ArrayList<Bid>();

	Bid bidOf(long userId) {
	    for (Bid bid : bids) {
		if (bid.userId == userId) {
		    return bid;
		}
	    }
	    return null;
	}
    }

    static class Bid {
	long userId;
	byte status = BIDDING;
	String text;
	Date time;
	final List<Line> lines = new ArrayList<Line>();
    }

    static class Line {
	long id, from;
	Date time;
	String message;
    }

    /** A call's answer. */
    static class Answer {
	final int status;
	final String message;
	final String result;

	Answer(int status, String message, String result) {
	    this.status = status;
	    this.message = message;
	    this.result = result;
	}
    }

    static Answer ok(String message, Object result) {
	return new Answer(1, message, result == null ? null
		: result instanceof JsonElement ? result.toString() : String.valueOf(result));
    }

    static Answer refuse(String message) {
	return new Answer(0, message, null);
    }

    private final Map<Long, User> users = new LinkedHashMap<Long, User>();
    private final Map<Long, Task> tasks = new LinkedHashMap<Long, Task>();
    private long nextUserId = 1, nextTaskId = 1, nextLineId = 1;
    private HttpServer server;

    public static void main(String[] args) throws IOException {
	int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
	new TaskServer().start(port);
	System.out.println("task server listening on port " + port);
    }

    public synchronized void start(int port) throws IOException {
	server = HttpServer.create(new InetSocketAddress(port), 0);
	server.createContext("/", new HttpHandler() {
	    @Override
	    public void handle(HttpExchange exchange) throws IOException {
		serve(exchange);
	    }
	});
	server.start();
    }

    /** The port it listens on (useful after start(0)). */
    public synchronized int getPort() {
	return server.getAddress().getPort();
    }

    public synchronized void stop() {
	if (server != null) {
	    server.stop(0);
	    server = null;
	}
    }

    private void serve(HttpExchange exchange) throws IOException {
	try {
	    String path = exchange.getRequestURI().getPath();
	    while (path.startsWith("/")) {
		path = path.substring(1);
	    }
	    Map<String, String> params = new HashMap<String, String>();
	    readForm(exchange.getRequestURI().getRawQuery(), params);
	    readForm(readBody(exchange.getRequestBody()), params);
	    Answer answer;
	    synchronized (this) {
		answer = call(path, params);
	    }
	    if (answer == null) {
		send(exchange, 404, "{\"status\":0,\"message\":\"no such call: " + path + "\"}");
		return;
	    }
	    JsonObject json = new JsonObject();
	    json.addProperty("status", answer.status);
	    json.addProperty("message", answer.message);
	    if (answer.result != null) {
		json.addProperty("result", answer.result);
	    }
	    send(exchange, 200, json.toString());
	} catch (RuntimeException e) {
	    send(exchange, 500, "{\"status\":0,\"message\":\"" + e.getClass().getSimpleName() + "\"}");
	}
    }

    private static String readBody(InputStream in) throws IOException {
	ByteArrayOutputStream buffer = new ByteArrayOutputStream();
	byte[] chunk = new byte[4096];
	int n;
	while ((n = in.read(chunk)) != -1) {
	    buffer.write(chunk, 0, n);
	}
	return new String(buffer.toByteArray(), StandardCharsets.UTF_8);
    }

    private static void readForm(String form, Map<String, String> params) throws UnsupportedEncodingException {
	if (form == null || form.isEmpty()) {
	    return;
	}
	for (String pair : form.split("&")) {
	    int eq = pair.indexOf('=');
	    String key = eq < 0 ? pair : pair.substring(0, eq);
	    String value = eq < 0 ? "" : pair.substring(eq + 1);
	    params.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
	}
    }

    private static void send(HttpExchange exchange, int code, String body) throws IOException {
	byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
	exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
	exchange.sendResponseHeaders(code, bytes.length);
	OutputStream out = exchange.getResponseBody();
	out.write(bytes);
	out.close();
    }

    /** The answer to one call, or null for an unknown path. */
    Answer call(String path, Map<String, String> p) {
	switch (path) {
	case "user/register": return register(p);
	case "user/login": return login(p);
	case "user/location": return updateLocation(p);
	case "user/info": return userInfo(p);
	case "user/rank": return rank(p);
	case "user/update": return updateUser(p);
	case "user/bankcard": return bankCard(p);
	case "user/bindcard": return bindCard(p);
	case "user/withdraw": return withdraw(p);
	case "user/near": return nearUsers(p);
	case "task/publish": return publish(p);
	case "task/help": return helpTasks(p);
	case "task/published": return publishedTasks(p);
	case "task/joined": return joinedTasks(p);
	case "task/info": return taskInfo(p);
	case "task/competitions": return competitions(p);
	case "task/bid": return bid(p);
	case "task/select": return selectWorker(p);
	case "task/done": return workerDone(p);
	case "task/confirm": return hirerConfirm(p);
	case "task/rate": return rate(p);
	case "task/chat": return chat(p);
	case "task/pay": return pay(p);
	default: return null;
	}
    }

    // ------------------------------------------------------------------ parameters

    static String text(Map<String, String> p, String key) {
	String value = p.get(key);
	return value == null ? "" : value.trim();
    }

    static long number(Map<String, String> p, String key) {
	try {
	    return Long.parseLong(text(p, key));
	} catch (NumberFormatException e) {
	    return 0;
	}
    }

    static Double decimal(Map<String, String> p, String key) {
	try {
	    return Double.valueOf(text(p, key));
	} catch (NumberFormatException e) {
	    return null;
	}
    }

    /** "y-M-d" or "y年M月d日"; null when empty or unreadable. */
    static Date day(String value) {
	if (value == null || value.trim().isEmpty()) {
	    return null;
	}
	for (String pattern : new String[] { "y-M-d", "y年M月d日" }) {
	    SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.CHINA);
	    format.setLenient(false);
	    try {
		return format.parse(value.trim());
	    } catch (ParseException e) {
		// try the next form
	    }
	}
	return null;
    }

    static String iso(Date date) {
	return date == null ? null : new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSXXX", Locale.US).format(date);
    }

    static byte level(int experience) {
	return (byte) Math.min(127, 1 + experience / 10);
    }

    static double km(double lat1, double lon1, double lat2, double lon2) {
	double dLat = Math.toRadians(lat2 - lat1);
	double dLon = Math.toRadians(lon2 - lon1);
	double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
		* Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
	return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    /** Distance from the asked place, or null when either place is unknown. */
    static Double distance(Double lat, Double lon, Double toLat, Double toLon) {
	if (lat == null || lon == null || toLat == null || toLon == null) {
	    return null;
	}
	return km(lat, lon, toLat, toLon);
    }

    static boolean near(Double km, String city, String toCity) {
	return (km != null && km <= NEAR_KM) || (!city.isEmpty() && city.equals(toCity));
    }

    static <T> List<T> page(List<T> all, long page) {
	int from = (int) Math.max(0, page) * PAGE_SIZE;
	if (from >= all.size()) {
	    return new ArrayList<T>();
	}
	return all.subList(from, Math.min(all.size(), from + PAGE_SIZE));
    }

    // ------------------------------------------------------------------ JSON in the app's entity shapes

    JsonObject userJson(User u, boolean withToken) {
	JsonObject o = new JsonObject();
	o.addProperty("nuserid", u.id);
	o.addProperty("susername", u.name);
	o.addProperty("sconinfo", u.phone);
	o.addProperty("sgander", u.sex);
	o.addProperty("tdate", iso(u.birthday));
	o.addProperty("sdescription", u.description);
	o.addProperty("fmoney", u.money);
	if (withToken) {
	    o.addProperty("token", u.token);
	}
	return o;
    }

    JsonObject rankJson(User u) {
	JsonObject o = new JsonObject();
	o.addProperty("huserid", u.id);
	o.addProperty("hlevel", level(u.hirerSum));
	o.addProperty("hlevelexp", u.hirerSum);
	o.addProperty("hqualitysum", u.hirerSum);
	o.addProperty("htotal", u.hirerTotal);
	o.addProperty("wuserid", u.id);
	o.addProperty("wlevel", level(u.workerSum));
	o.addProperty("wlevelexp", u.workerSum);
	o.addProperty("wqualitysum", u.workerSum);
	o.addProperty("wtotal", u.workerTotal);
	return o;
    }

    JsonObject taskJson(Task t, Bid ownBid) {
	User creator = users.get(t.creatorId);
	JsonObject o = new JsonObject();
	o.addProperty("ntaskid", t.id);
	o.addProperty("ncreaterid", t.creatorId);
	o.addProperty("nworkerid", t.workerId);
	o.addProperty("nstatus", t.status);
	o.addProperty("npay", t.pay);
	o.addProperty("famount", t.amount);
	o.addProperty("tcreatetime", iso(t.created));
	o.addProperty("tfinishtime", iso(t.deadline));
	o.addProperty("tbidtime", iso(t.bidTime));
	o.addProperty("stitle", t.title);
	o.addProperty("sdescript", t.detail);
	if (t.latitude != null) {
	    o.addProperty("fPositionX", t.latitude);
	    o.addProperty("fPositionY", t.longitude);
	}
	o.addProperty("sProvince", t.province);
	o.addProperty("sCity", t.city);
	o.addProperty("sUsername", creator.name);
	o.addProperty("sGander", creator.sex == null ? null : String.valueOf(creator.sex));
	o.addProperty("systemMills", System.currentTimeMillis());
	o.addProperty("comCount", t.bids.size());
	o.addProperty("nLevel", level(creator.hirerSum));
	o.addProperty("nQualitySum", creator.hirerSum);
	o.addProperty("nTotal", creator.hirerTotal);
	o.addProperty("nCountOfArise", 0);
	if (ownBid != null) {
	    o.addProperty("compettext", ownBid.text);
	}
	return o;
    }

    /** A bid with its bidder and its chat lines, newest first; no lines yet is one empty line. */
    JsonObject competitionJson(Task t, Bid b) {
	User bidder = users.get(b.userId);
	JsonObject o = new JsonObject();
	o.addProperty("ntaskid", t.id);
	o.addProperty("nuserid", b.userId);
	o.addProperty("nstatus", b.status);
	o.addProperty("sUserName", bidder.name);
	o.addProperty("sGander", bidder.sex);
	o.addProperty("tDate", iso(bidder.birthday));
	o.addProperty("sDescription", bidder.description);
	o.addProperty("nlevel", level(bidder.workerSum));
	o.addProperty("nqualitysum", bidder.workerSum);
	o.addProperty("ntotal", bidder.workerTotal);
	o.addProperty("compettext", b.text);
	JsonArray logs = new JsonArray();
	for (int i = b.lines.size() - 1; i >= 0; i--) {
	    Line line = b.lines.get(i);
	    JsonObject log = new JsonObject();
	    log.addProperty("nTaskLogID", line.id);
	    log.addProperty("nTaskID", t.id);
	    log.addProperty("nHirerID", t.creatorId);
	    log.addProperty("nWorkerID", b.userId);
	    log.addProperty("nFromUserID", line.from);
	    log.addProperty("tSendTime", iso(line.time));
	    log.addProperty("sMessage", line.message);
	    logs.add(log);
	}
	if (logs.size() == 0) {
	    logs.add(new JsonObject());
	}
	o.add("tradelogs", logs);
	return o;
    }

    // ------------------------------------------------------------------ users

    User userByName(String name) {
	for (User u : users.values()) {
	    if (u.name.equals(name)) {
		return u;
	    }
	}
	return null;
    }

    Answer register(Map<String, String> p) {
	String name = text(p, "username");
	String password = p.get("password") == null ? "" : p.get("password");
	if (name.isEmpty()) {
	    return refuse("用户名不能为空！");
	}
	if (password.trim().isEmpty()) {
	    return refuse("密码不能为空！");
	}
	if (userByName(name) != null) {
	    return refuse("用户名已存在");
	}
	User u = new User();
	u.id = nextUserId++;
	u.name = name;
	u.password = password.trim();
	u.phone = text(p, "phone");
	u.realName = text(p, "realname");
	u.description = text(p, "description");
	String sex = text(p, "sex");
	u.sex = "1".equals(sex) ? Byte.valueOf((byte) 1) : "0".equals(sex) ? Byte.valueOf((byte) 0) : null;
	u.birthday = day(p.get("birthday"));
	u.token = "token-" + u.id + "-" + UUID.randomUUID();
	users.put(u.id, u);
	return ok("注册成功", u.id);
    }

    Answer login(Map<String, String> p) {
	User u = userByName(text(p, "username"));
	String password = p.get("password") == null ? "" : p.get("password").trim();
	if (u == null || !u.password.equals(password)) {
	    return refuse("用户名或密码错误");
	}
	return ok("登录成功", userJson(u, true));
    }

    Answer updateLocation(Map<String, String> p) {
	User u = users.get(number(p, "userid"));
	if (u == null) {
	    return refuse("用户不存在");
	}
	u.latitude = decimal(p, "latitude");
	u.longitude = decimal(p, "longitude");
	u.city = text(p, "city");
	u.province = text(p, "province");
	return ok("位置已更新", null);
    }

    Answer userInfo(Map<String, String> p) {
	User u = users.get(number(p, "userid"));
	return u == null ? refuse("用户不存在") : ok("", userJson(u, false));
    }

    Answer rank(Map<String, String> p) {
	User u = users.get(number(p, "userid"));
	return u == null ? refuse("用户不存在") : ok("", rankJson(u));
    }

    Answer updateUser(Map<String, String> p) {
	User u = users.get(number(p, "userid"));
	if (u == null) {
	    return refuse("用户不存在");
	}
	Date birthday = day(p.get("birthday"));
	if (birthday == null) {
	    return refuse("请选择合适的日期！");
	}
	u.birthday = birthday;
	u.phone = text(p, "phone");
	u.description = text(p, "description");
	String sex = text(p, "sex");
	if ("1".equals(sex) || "0".equals(sex)) {
	    u.sex = Byte.valueOf(sex);
	}
	return ok("资料已更新", userJson(u, false));
    }

    JsonObject cardJson(User u) {
	JsonObject o = new JsonObject();
	o.addProperty("nUserID", u.id);
	o.addProperty("uRealName", u.card.realName);
	o.addProperty("bankID", u.card.bankId);
	o.addProperty("bankAddr", u.card.bankAddr);
	o.addProperty("nUserIDCard", u.card.idCard);
	o.addProperty("opTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(u.card.time));
	return o;
    }

    Answer bankCard(Map<String, String> p) {
	User u = users.get(number(p, "userid"));
	if (u == null) {
	    return refuse("用户不存在");
	}
	return u.card == null ? refuse("未绑定银行卡") : ok("", cardJson(u));
    }

    Answer bindCard(Map<String, String> p) {
	User u = users.get(number(p, "userid"));
	if (u == null) {
	    return refuse("用户不存在");
	}
	Card card = new Card();
	card.realName = text(p, "realname");
	card.bankId = text(p, "bankid");
	card.bankAddr = text(p, "bankaddr");
	card.idCard = text(p, "idcard");
	if (card.realName.isEmpty()) {
	    return refuse("请填写您的真实姓名");
	}
	if (!card.bankId.matches("\\d{19}")) {
	    return refuse("请检查您的19位银行卡号是否正确");
	}
	if (card.bankAddr.isEmpty()) {
	    return refuse("请填写您的开户行地址");
	}
	if (card.idCard.length() != 18) {
	    return refuse("请检查您的18位身份证号");
	}
	card.time = new Date();
	u.card = card;
	return ok("绑定成功", cardJson(u));
    }

    Answer withdraw(Map<String, String> p) {
	User u = users.get(number(p, "userid"));
	if (u == null) {
	    return refuse("用户不存在");
	}
	if (u.card == null) {
	    return refuse("请先绑定银行卡");
	}
	float money;
	try {
	    money = Float.parseFloat(text(p, "money"));
	} catch (NumberFormatException e) {
	    money = 0;
	}
	if (money < 100) {
	    return refuse("请输入大于100以上的现金数");
	}
	if (money > u.money) {
	    return refuse("余额不足");
	}
	u.money -= money;
	return ok("提现成功", userJson(u, false));
    }

    Answer nearUsers(Map<String, String> p) {
	Double lat = decimal(p, "latitude"), lon = decimal(p, "longitude");
	String city = text(p, "city");
	JsonArray list = new JsonArray();
	for (User u : users.values()) {
	    if (u.latitude == null || u.longitude == null) {
		continue;
	    }
	    if (near(distance(lat, lon, u.latitude, u.longitude), city, u.city)) {
		JsonObject o = new JsonObject();
		o.addProperty("nuserid", u.id);
		o.addProperty("sprovince", u.province);
		o.addProperty("scity", u.city);
		o.addProperty("fpositionx", u.latitude);
		o.addProperty("fpositiony", u.longitude);
		list.add(o);
	    }
	}
	return ok("", list);
    }

    // ------------------------------------------------------------------ tasks

    Answer publish(Map<String, String> p) {
	User creator = users.get(number(p, "userid"));
	if (creator == null) {
	    return refuse("请先登录");
	}
	String title = text(p, "title"), detail = text(p, "detail");
	if (title.isEmpty() || detail.isEmpty()) {
	    return refuse("请完善内容");
	}
	float amount;
	try {
	    amount = Float.parseFloat(text(p, "money"));
	} catch (NumberFormatException e) {
	    return refuse("请输入佣金");
	}
	if (amount < 2) {
	    return refuse("佣金必须在两元以上哦");
	}
	Date deadline = day(p.get("endtime"));
	if (deadline == null) {
	    return refuse("请选择合适的日期！");
	}
	Calendar today = Calendar.getInstance();
	today.set(Calendar.HOUR_OF_DAY, 0);
	today.set(Calendar.MINUTE, 0);
	today.set(Calendar.SECOND, 0);
	today.set(Calendar.MILLISECOND, 0);
	if (deadline.before(today.getTime())) {
	    return refuse("请选择合适的日期！");
	}
	Task t = new Task();
	t.id = nextTaskId++;
	t.creatorId = creator.id;
	t.title = title;
	t.detail = detail;
	t.amount = amount;
	t.created = new Date();
	t.deadline = deadline;
	t.latitude = creator.latitude;
	t.longitude = creator.longitude;
	t.city = creator.city;
	t.province = creator.province;
	tasks.put(t.id, t);
	return ok("发布成功", t.id);
    }

    /** Newest first. */
    List<Task> newestFirst(List<Task> list) {
	Collections.sort(list, new Comparator<Task>() {
	    @Override
	    public int compare(Task a, Task b) {
		return Long.compare(b.id, a.id);
	    }
	});
	return list;
    }

    Answer helpTasks(Map<String, String> p) {
	final Double lat = decimal(p, "latitude"), lon = decimal(p, "longitude");
	String city = text(p, "city");
	long userId = number(p, "userid");
	List<Task> found = new ArrayList<Task>();
	for (Task t : tasks.values()) {
	    // open tasks, and the ones userId published or works on (their detail screen serves both)
	    if ((t.status == BIDDING || t.creatorId == userId || t.workerId == userId)
		    && near(distance(lat, lon, t.latitude, t.longitude), city, t.city)) {
		found.add(t);
	    }
	}
	newestFirst(found);
	Collections.sort(found, new Comparator<Task>() { // nearest first; unknown distance last
	    @Override
	    public int compare(Task a, Task b) {
		Double da = distance(lat, lon, a.latitude, a.longitude);
		Double db = distance(lat, lon, b.latitude, b.longitude);
		return Double.compare(da == null ? Double.MAX_VALUE : da, db == null ? Double.MAX_VALUE : db);
	    }
	});
	JsonArray list = new JsonArray();
	for (Task t : page(found, number(p, "page"))) {
	    list.add(taskJson(t, t.bidOf(userId)));
	}
	return ok("", list);
    }

    Answer publishedTasks(Map<String, String> p) {
	long userId = number(p, "userid");
	if (!users.containsKey(userId)) {
	    return refuse("用户不存在");
	}
	String filter = text(p, "filter");
	List<Task> found = new ArrayList<Task>();
	for (Task t : tasks.values()) {
	    if (t.creatorId != userId) {
		continue;
	    }
	    boolean match;
	    switch (filter) {
	    case "1": match = t.status == BIDDING; break;
	    case "2": match = t.status == WORKING || t.status == TO_CONFIRM; break;
	    case "3": match = t.status >= DONE; break;
	    case "4": match = t.pay == 0 && t.status < DONE; break;
	    default: match = true;
	    }
	    if (match) {
		found.add(t);
	    }
	}
	JsonArray list = new JsonArray();
	for (Task t : page(newestFirst(found), number(p, "page"))) {
	    list.add(taskJson(t, null));
	}
	return ok("", list);
    }

    Answer joinedTasks(Map<String, String> p) {
	long userId = number(p, "userid");
	if (!users.containsKey(userId)) {
	    return refuse("用户不存在");
	}
	String type = text(p, "type");
	List<Task> found = new ArrayList<Task>();
	for (Task t : tasks.values()) {
	    Bid own = t.bidOf(userId);
	    if (own == null) {
		continue;
	    }
	    boolean match;
	    switch (type) {
	    case "1": match = t.status == BIDDING; break;
	    case "2": match = t.workerId == userId && (t.status == WORKING || t.status == TO_CONFIRM); break;
	    case "3": match = t.status >= DONE || own.status == LOST; break;
	    default: match = true;
	    }
	    if (match) {
		found.add(t);
	    }
	}
	JsonArray list = new JsonArray();
	for (Task t : page(newestFirst(found), number(p, "page"))) {
	    list.add(taskJson(t, t.bidOf(userId)));
	}
	return ok("", list);
    }

    Answer taskInfo(Map<String, String> p) {
	Task t = tasks.get(number(p, "taskid"));
	return t == null ? refuse("任务不存在") : ok("", taskJson(t, null));
    }

    Answer competitions(Map<String, String> p) {
	Task t = tasks.get(number(p, "taskid"));
	if (t == null) {
	    return refuse("任务不存在");
	}
	JsonArray list = new JsonArray();
	for (Bid b : t.bids) {
	    list.add(competitionJson(t, b));
	}
	return ok("", list);
    }

    Answer bid(Map<String, String> p) {
	Task t = tasks.get(number(p, "taskid"));
	User u = users.get(number(p, "userid"));
	if (u == null) {
	    return refuse("请先登录");
	}
	if (t == null) {
	    return refuse("任务不存在");
	}
	if (t.creatorId == u.id) {
	    return refuse("不能竞标自己发布的任务");
	}
	if (t.status != BIDDING) {
	    return refuse("任务已不在竞标中");
	}
	if (t.bidOf(u.id) != null) {
	    return refuse("你已经竞标过这个任务了");
	}
	String content = text(p, "content");
	if (content.isEmpty()) {
	    return refuse("请完善内容后再提交操作");
	}
	Bid b = new Bid();
	b.userId = u.id;
	b.text = content;
	b.time = new Date();
	t.bids.add(b);
	return ok("竞标成功", null);
    }

    Answer selectWorker(Map<String, String> p) {
	Task t = tasks.get(number(p, "taskid"));
	if (t == null) {
	    return refuse("任务不存在");
	}
	if (t.creatorId != number(p, "creatorid")) {
	    return refuse("只有发布者可以定标");
	}
	if (t.status != BIDDING) {
	    return refuse("任务已不在竞标中");
	}
	Bid chosen = t.bidOf(number(p, "workerid"));
	if (chosen == null) {
	    return refuse("该用户没有竞标这个任务");
	}
	for (Bid b : t.bids) {
	    b.status = b == chosen ? WORKING : LOST;
	}
	t.workerId = chosen.userId;
	t.status = WORKING;
	t.bidTime = new Date();
	return ok("定标成功", null);
    }

    Answer workerDone(Map<String, String> p) {
	Task t = tasks.get(number(p, "taskid"));
	if (t == null) {
	    return refuse("任务不存在");
	}
	if (t.workerId == 0 || t.workerId != number(p, "userid")) {
	    return refuse("只有执行者可以提交完成");
	}
	if (t.status != WORKING) {
	    return refuse("任务不在进行中");
	}
	t.status = TO_CONFIRM;
	t.bidOf(t.workerId).status = TO_CONFIRM;
	return ok("已提交完成，等待雇主确认", null);
    }

    /** The hirer accepts the worker's done task; money paid into trust goes to the worker. */
    private void confirm(Task t) {
	t.status = DONE;
	t.bidOf(t.workerId).status = DONE;
	if (t.pay == 1) {
	    users.get(t.workerId).money += t.amount;
	}
    }

    Answer hirerConfirm(Map<String, String> p) {
	Task t = tasks.get(number(p, "taskid"));
	if (t == null) {
	    return refuse("任务不存在");
	}
	if (t.creatorId != number(p, "creatorid")) {
	    return refuse("只有发布者可以确认完成");
	}
	if (t.status != TO_CONFIRM) {
	    return refuse("任务不在待确认状态");
	}
	confirm(t);
	return ok("已确认完成", null);
    }

    /**
     * The hirer rates the worker (on a task awaiting confirmation this also confirms it), or the
     * worker rates the hirer once the task is done. Once both rated, the task is rated (6).
     */
    Answer rate(Map<String, String> p) {
	Task t = tasks.get(number(p, "taskid"));
	if (t == null) {
	    return refuse("任务不存在");
	}
	long from = number(p, "fromid"), rated = number(p, "ratedid");
	int score = (int) number(p, "score");
	if (score < 1 || score > 5) {
	    return refuse("请选择1到5颗星");
	}
	if (t.workerId == 0) {
	    return refuse("任务还没有执行者");
	}
	if (from == t.creatorId && rated == t.workerId) {
	    if (t.creatorRated) {
		return refuse("你已经评价过了");
	    }
	    if (t.status == TO_CONFIRM) {
		confirm(t);
	    }
	    if (t.status != DONE) {
		return refuse("任务完成后才能评价");
	    }
	    User worker = users.get(t.workerId);
	    worker.workerSum += score;
	    worker.workerTotal++;
	    t.creatorRated = true;
	} else if (from == t.workerId && rated == t.creatorId) {
	    if (t.workerRated) {
		return refuse("你已经评价过了");
	    }
	    if (t.status != DONE) {
		return refuse("任务完成后才能评价");
	    }
	    User creator = users.get(t.creatorId);
	    creator.hirerSum += score;
	    creator.hirerTotal++;
	    t.workerRated = true;
	} else {
	    return refuse("无权评价");
	}
	if (t.creatorRated && t.workerRated) {
	    t.status = RATED;
	    t.bidOf(t.workerId).status = RATED;
	}
	return ok("评价成功", null);
    }

    Answer chat(Map<String, String> p) {
	Task t = tasks.get(number(p, "taskid"));
	if (t == null) {
	    return refuse("任务不存在");
	}
	if (t.creatorId != number(p, "creatorid")) {
	    return refuse("任务的发布者不对");
	}
	Bid b = t.bidOf(number(p, "workerid"));
	if (b == null) {
	    return refuse("该用户没有竞标这个任务");
	}
	long from = number(p, "fromid");
	if (from != t.creatorId && from != b.userId) {
	    return refuse("无权发送");
	}
	String content = text(p, "content");
	if (content.isEmpty()) {
	    return refuse("交谈信息不能为空");
	}
	Line line = new Line();
	line.id = nextLineId++;
	line.from = from;
	line.time = new Date();
	line.message = content;
	b.lines.add(line);
	return ok("发送成功", null);
    }

    Answer pay(Map<String, String> p) {
	Task t = tasks.get(number(p, "taskid"));
	if (t == null) {
	    return refuse("任务不存在");
	}
	if (t.creatorId != number(p, "userid")) {
	    return refuse("只有发布者可以托管");
	}
	if (t.pay == 1) {
	    return ok("已托管", null);
	}
	t.pay = 1;
	t.orderId = text(p, "orderid");
	return ok("托管成功", null);
    }
}
