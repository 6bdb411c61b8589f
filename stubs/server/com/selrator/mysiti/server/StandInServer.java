/*
 * Stand-in for the app's backend, which can't be had: a small working replacement that the start
 * runner and the tests start in-process. It listens on localhost only (port 18080 by default, the
 * port the app's default URLs name) and accepts any context prefix (/xmwcs/..., /xmwcs-demo/...).
 *  - POST .../feed, .../appControl, .../productsearch, .../notify/register: the envelope protocol (tagged
 *    values, see Tagged) with the calls FOR_LOGIN, FOR_FORGOT_PASSWORD, FOR_CHANGE_PASSWORD,
 *    FOR_SUBMIT, FOR_REPORT, FOR_SEARCH, GET_CATEGORY_FROM_CATALOG, GET_PRODUCTS,
 *    FOR_UPDATE_APP_VERSION, FOR_NOTIFY_DEVICE_REGISTER.
 *  - POST .../trackLocation: the opcode JSON API {opcode, authToken, data} -> {status, message, responseData}.
 *  - POST .../uploadAttachment: multipart upload (image_file, formId, authToken).
 *  - GET anything else: uploaded files (.../files/<ufmrefid>), files listed in module data, the
 *    incentive banners it names, and PNG banners and PDFs of stored documents (by tracker number); else 404.
 * Everything it knows comes from module.json beside this class (users, menus, forms, reports with
 * their rules, master data, customers, ...); everything posted is kept in memory until reset().
 * API: start(port) (start() = port 18080; a second start in this JVM, from any class loader, returns
 * the running server), stop(), reset(), documents(adapterId), registrations(), port(), baseUrl().
 */
package com.selrator.mysiti.server;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.management.ManagementFactory;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import javax.management.JMException;
import javax.management.MBeanServer;
import javax.management.ObjectName;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.selrator.mysiti.server.Tagged.Struct;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

public final class StandInServer implements StandInServerMBean {

	public static final int DEFAULT_PORT = 18080;

	private static final Map<Integer, StandInServer> RUNNING = new HashMap<Integer, StandInServer>();
	private static final MBeanServer MBEANS = ManagementFactory.getPlatformMBeanServer();
	private static final String[] ENVELOPE_PATHS = { "/feed", "/appControl", "/productsearch", "/notify/register" };

	private HttpServer http;
	private ExecutorService executor;
	private final int requestedPort;
	private final ObjectName remote;
	private final SecureRandom random = new SecureRandom();

	private Map<String, Object> module;
	private List<Map<String, Object>> users;
	private List<Map<String, Object>> customers;
	private final List<Map<String, Object>> documents = new ArrayList<Map<String, Object>>();
	private final List<Map<String, Object>> registrations = new ArrayList<Map<String, Object>>();
	private final Map<String, String> sessions = new HashMap<String, String>();
	private final Map<String, String> tokens = new HashMap<String, String>();
	private final Map<String, Files.Part> uploads = new LinkedHashMap<String, Files.Part>();
	private int nextTracker;
	private int nextUpload;
	private int nextSession;
	private int nextComplaint;
	private int nextSmsId;

	/** Starts the server on localhost:port, or returns the one this JVM already runs there. */
	public static synchronized StandInServer start(int port) {
		StandInServer running = RUNNING.get(port);
		if (running != null) {
			return running;
		}
		if (port != 0 && MBEANS.isRegistered(objectName(port))) {
			return new StandInServer(objectName(port));
		}
		try {
			running = new StandInServer(port);
		} catch (IOException e) {
			throw new IllegalStateException("The stand-in server cannot listen on localhost:" + port, e);
		}
		if (port != 0) {
			RUNNING.put(port, running);
			try {
				MBEANS.registerMBean(running, objectName(port));
			} catch (JMException e) {
				throw new IllegalStateException(e);
			}
		}
		return running;
	}

	public static StandInServer start() {
		return start(DEFAULT_PORT);
	}

	private StandInServer(int port) throws IOException {
		this.requestedPort = port;
		this.remote = null;
		reset();
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		executor = Executors.newCachedThreadPool(new ThreadFactory() {
			public Thread newThread(Runnable r) {
				Thread t = new Thread(r, "stand-in-server");
				t.setDaemon(true);
				return t;
			}
		});
		http.setExecutor(executor);
		http.createContext("/", new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				try {
					dispatch(exchange);
				} catch (JSONException e) {
					send(exchange, 400, "text/plain; charset=utf-8", utf8("The request is not the JSON expected: " + e.getMessage()));
				} catch (Exception e) {
					e.printStackTrace();
					send(exchange, 500, "text/plain; charset=utf-8", utf8("Stand-in server error: " + e));
				} finally {
					exchange.close();
				}
			}
		});
		http.start();
	}

	/** A handle on the server that a copy of this class in another class loader runs. */
	private StandInServer(ObjectName remote) {
		this.requestedPort = -1;
		this.remote = remote;
	}

	private Object forward(String operation, Object... args) {
		String[] signature = new String[args.length];
		for (int i = 0; i < args.length; i++) {
			signature[i] = args[i].getClass().getName();
		}
		try {
			return MBEANS.invoke(remote, operation, args, signature);
		} catch (JMException e) {
			throw new IllegalStateException(e);
		}
	}

	private static ObjectName objectName(int port) {
		try {
			return new ObjectName("com.selrator.mysiti.server:type=StandInServer,port=" + port);
		} catch (JMException e) {
			throw new IllegalStateException(e);
		}
	}

	public void stop() {
		if (remote != null) {
			forward("stop");
			return;
		}
		http.stop(0);
		executor.shutdownNow();
		synchronized (StandInServer.class) {
			if (RUNNING.get(requestedPort) == this) {
				RUNNING.remove(requestedPort);
				try {
					MBEANS.unregisterMBean(objectName(requestedPort));
				} catch (JMException e) {
					// already gone
				}
			}
		}
	}

	public int port() {
		return remote != null ? ((Integer) forward("port")).intValue() : http.getAddress().getPort();
	}

	public String baseUrl() {
		return "http://localhost:" + port() + "/xmwcs";
	}

	/** Forgets everything posted (documents, sessions, uploads, registrations) and reloads module.json. */
	@SuppressWarnings("unchecked")
	public synchronized void reset() {
		if (remote != null) {
			forward("reset");
			return;
		}
		try {
			module = (Map<String, Object>) Tagged.toJava(new JSONObject(readModule()));
		} catch (JSONException e) {
			throw new IllegalStateException("module.json is not valid JSON", e);
		}
		users = copies(module.get("users"));
		customers = copies(module.get("customers"));
		documents.clear();
		registrations.clear();
		sessions.clear();
		tokens.clear();
		uploads.clear();
		nextTracker = 1001;
		nextUpload = 5001;
		nextSession = 1;
		nextComplaint = 1;
		nextSmsId = 900;
		Map<String, Object> seeds = map(module.get("seedDocuments"));
		for (Map.Entry<String, Object> e : seeds.entrySet()) {
			for (Map<String, Object> seed : copies(e.getValue())) {
				documents.add(seedDocument(e.getKey(), seed));
			}
		}
	}

	/** Copies of the stored documents of one adapter id (for tests). */
	@SuppressWarnings("unchecked")
	public synchronized List<Map<String, Object>> documents(String adapterId) {
		if (remote != null) {
			return (List<Map<String, Object>>) forward("documents", adapterId);
		}
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> d : documents) {
			if (adapterId.equals(d.get("ADAPTER_ID"))) {
				out.add(map(Tagged.copy(d, null)));
			}
		}
		return out;
	}

	/** Copies of the device registrations (FOR_NOTIFY_DEVICE_REGISTER), oldest first (for tests). */
	@SuppressWarnings("unchecked")
	public synchronized List<Map<String, Object>> registrations() {
		if (remote != null) {
			return (List<Map<String, Object>>) forward("registrations");
		}
		return copies(registrations);
	}

	// ------------------------------------------------------------------ HTTP

	private void dispatch(HttpExchange ex) throws IOException, JSONException {
		String path = ex.getRequestURI().getPath();
		String method = ex.getRequestMethod();
		if (method.equalsIgnoreCase("POST")) {
			byte[] body = readAll(ex.getRequestBody());
			for (String p : ENVELOPE_PATHS) {
				if (path.endsWith(p)) {
					String base = base(path.substring(0, path.length() - p.length()));
					send(ex, 200, "application/json; charset=utf-8", utf8(envelope(new String(body, "UTF-8"), base)));
					return;
				}
			}
			if (path.endsWith("/trackLocation")) {
				String base = base(path.substring(0, path.length() - "/trackLocation".length()));
				send(ex, 200, "application/json; charset=utf-8", utf8(opcode(new String(body, "UTF-8"), base).toString()));
				return;
			}
			if (path.endsWith("/uploadAttachment")) {
				String base = base(path.substring(0, path.length() - "/uploadAttachment".length()));
				send(ex, 200, "application/json; charset=utf-8",
						utf8(upload(ex.getRequestHeaders().getFirst("Content-Type"), body, base).toString()));
				return;
			}
			send(ex, 404, "text/plain; charset=utf-8", utf8("No such endpoint: " + path));
			return;
		}
		Object[] file = download(path);
		if (file == null) {
			send(ex, 404, "text/plain; charset=utf-8", utf8("Not found: " + path));
		} else if (method.equalsIgnoreCase("HEAD")) {
			ex.getResponseHeaders().set("Content-Type", (String) file[0]);
			ex.sendResponseHeaders(200, -1);
		} else {
			send(ex, 200, (String) file[0], (byte[]) file[1]);
		}
	}

	private String base(String contextPrefix) {
		return "http://localhost:" + port() + contextPrefix;
	}

	private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		OutputStream out = ex.getResponseBody();
		out.write(body);
		out.close();
	}

	// ------------------------------------------------------------------ envelope protocol

	/** What one envelope call answers besides its RESPONSE_DATA. */
	private static final class Call {
		String sessionId;
		String status = "SUCCESS";
		String message = "";
	}

	private synchronized String envelope(String body, String base) throws JSONException {
		Object decoded = Tagged.decode(new JSONObject(body));
		Struct env = decoded instanceof Struct ? (Struct) decoded : new Struct(0);
		String callName = env.str("CALL_NAME") == null ? "" : env.str("CALL_NAME");
		Object data = env.get("REQUEST_DATA");
		Call call = new Call();
		call.sessionId = env.str("DSERVICE_ID") == null ? "" : env.str("DSERVICE_ID");
		Map<String, Object> user = findUser(sessions.get(call.sessionId));
		Object response;
		if (callName.equals("FOR_LOGIN")) {
			response = login(struct(data), call, base);
		} else if (callName.equals("FOR_FORGOT_PASSWORD")) {
			response = forgotPassword(map(data));
		} else if (callName.equals("FOR_CHANGE_PASSWORD")) {
			response = changePassword(struct(data), user);
		} else if (callName.equals("FOR_SUBMIT")) {
			response = submit(struct(data), user, base);
		} else if (callName.equals("FOR_REPORT")) {
			response = report(struct(data), user, base);
		} else if (callName.equals("FOR_SEARCH")) {
			response = search(struct(data), user, base);
		} else if (callName.equals("GET_CATEGORY_FROM_CATALOG")) {
			response = categories(map(data), base);
		} else if (callName.equals("GET_PRODUCTS")) {
			response = products(map(data), base);
		} else if (callName.equals("FOR_UPDATE_APP_VERSION")) {
			Map<String, Object> v = map(Tagged.copy(module.get("appVersion"), base));
			response = new Struct(200, "MINOR_VERSION", integer(v.get("MINOR_VERSION")), "MAJOR_VERSION",
					integer(v.get("MAJOR_VERSION")), "APP_DOWNLOAD_URL", Tagged.text(v.get("APP_DOWNLOAD_URL")),
					"FORCE_UPDATE", integer(v.get("FORCE_UPDATE")));
		} else if (callName.equals("FOR_NOTIFY_DEVICE_REGISTER")) {
			Struct reg = struct(data);
			Map<String, Object> record = new LinkedHashMap<String, Object>(reg.fields);
			record.put("REGISTERED_AT", now("dd/MM/yyyy HH:mm:ss"));
			registrations.add(record);
			call.message = "Device registered";
			response = reg;
		} else {
			call.status = "FAIL";
			call.message = "Unknown request " + callName;
			response = docPost("0", "The server does not know the request \"" + callName + "\".", null);
		}
		Struct out = new Struct(0, "DSERVICE_ID", call.sessionId, "CALL_NAME", callName, "RESPONSE_DATA", response,
				"STATUS", call.status, "MESSAGE", call.message);
		return Tagged.encode(out).toString();
	}

	private Object login(Struct req, Call call, String base) {
		Map<String, Object> user = findUser(req.str("USER_NAME"));
		if (user == null || !Tagged.text(user.get("password")).equals(req.str("PASSWORD"))) {
			return new Struct(2, "USER_LOGIN_STATUS", "0", "USER_LOGIN_MSG", "Invalid user name or password.");
		}
		String name = Tagged.text(user.get("name"));
		call.sessionId = "XMW-" + (nextSession++) + "-" + hex(6);
		sessions.put(call.sessionId, name);
		String token = "jwt-" + hex(16);
		tokens.put(token, name);
		Map<String, Object> role = role(user);

		Map<String, Object> menu = new LinkedHashMap<String, Object>();
		for (Object entry : ReportRules.list(role.get("MENU_DETAIL"))) {
			menu.put(String.valueOf(menu.size() + 1), Tagged.strings(entry, base));
		}
		int maxDocNo = 0;
		for (Map<String, Object> d : documents) {
			if (name.equals(d.get("SUBMITTED_BY"))) {
				maxDocNo = Math.max(maxDocNo, integer(d.get("MAX_DOC_NO")));
			}
		}
		Calendar now = Calendar.getInstance();
		List<Object> dateTime = new ArrayList<Object>();
		dateTime.add(now.get(Calendar.YEAR));
		dateTime.add(now.get(Calendar.MONTH) + 1);
		dateTime.add(now.get(Calendar.DAY_OF_MONTH));
		dateTime.add(now.get(Calendar.HOUR_OF_DAY));
		dateTime.add(now.get(Calendar.MINUTE));
		dateTime.add(now.get(Calendar.SECOND));

		Struct xml = new Struct(8, "DOT_FORMS", structures(module.get("DOT_FORMS"), 102, "formId", "ELEMENTS", 103, base),
				"DOT_REPORTS", structures(module.get("DOT_REPORTS"), 105, "reportId", "reportElement", 106, base));
		Struct master = new Struct(3, "MODULE_UPDATE_DETAIL", Tagged.strings(map(module.get("MODULE_UPDATE_DETAIL")), base),
				"MASTER_DATA_REFRESH", Tagged.strings(map(module.get("MASTER_DATA_REFRESH")), base),
				"MASTER_DATA", masterData(user, base), "DOT_CLIENT_XML_DATA", xml);
		boolean changePassword = "1".equals(Tagged.text(user.get("passState")));
		return new Struct(2, "USER_LOGIN_STATUS", "1", "USER_LOGIN_MSG", "Welcome " + Tagged.text(user.get("employeeName")),
				"PASS_STATE", changePassword ? "1" : "0",
				"PASS_STATE_MSG", changePassword ? "Please change your password before you continue." : "",
				"MENU_DETAIL", menu, "MAX_DOC_NO", maxDocNo, "SERVER_DATE_TIME", dateTime, "CLIENT_MASTER_DETAIL", master,
				"USER_DASHBOARD_DATA", Tagged.strings(map(role.get("USER_DASHBOARD_DATA")), base), "JWT_OAUTH_TOKEN", token);
	}

	/** Form or report definitions from the module as structures keyed by id. */
	private Map<String, Object> structures(Object defs, int id, String idKey, String childrenKey, int childId, String base) {
		Map<String, Object> out = new LinkedHashMap<String, Object>();
		for (Map.Entry<String, Object> e : map(defs).entrySet()) {
			Map<String, Object> def = map(e.getValue());
			Struct s = new Struct(id, idKey, e.getKey());
			for (Map.Entry<String, Object> f : def.entrySet()) {
				if (!f.getKey().equals(childrenKey) && !f.getKey().equals("rule") && !f.getKey().startsWith("_")) {
					s.put(f.getKey(), Tagged.strings(f.getValue(), base));
				}
			}
			Map<String, Object> children = new LinkedHashMap<String, Object>();
			for (Map.Entry<String, Object> c : map(def.get(childrenKey)).entrySet()) {
				Struct child = new Struct(childId, "elementId", c.getKey());
				for (Map.Entry<String, Object> f : map(c.getValue()).entrySet()) {
					if (!f.getKey().startsWith("_")) {
						child.put(f.getKey(), Tagged.strings(f.getValue(), base));
					}
				}
				children.put(c.getKey(), child);
			}
			s.put(childrenKey, children);
			out.put(e.getKey(), s);
		}
		return out;
	}

	/** The user's MASTER_DATA: the module's, then the role's, then the user's own, plus USER_NAME, USER_ID and EMPLOYEE_PROFILE. */
	Map<String, Object> masterData(Map<String, Object> user, String base) {
		Map<String, Object> master = new LinkedHashMap<String, Object>();
		master.putAll(map(module.get("MASTER_DATA")));
		master.putAll(map(role(user).get("MASTER_DATA")));
		master.putAll(map(user.get("MASTER_DATA")));
		master.put("USER_NAME", user.get("name"));
		master.put("USER_ID", user.get("name"));
		Map<String, Object> profile = new LinkedHashMap<String, Object>();
		profile.put("EmployeeName", user.get("employeeName"));
		profile.put("EmployeeId", user.get("name"));
		profile.put("Role", user.get("role"));
		profile.put("Designation", role(user).get("title"));
		Map<String, Object> leader = findUser(Tagged.text(user.get("teamLeader")));
		profile.put("TeamLeader", user.get("teamLeader"));
		profile.put("TeamLeaderName", leader == null ? "" : leader.get("employeeName"));
		profile.put("EmailId", user.get("email"));
		profile.put("MobileNo", user.get("mobile"));
		profile.putAll(map(user.get("profile")));
		master.put("EMPLOYEE_PROFILE", profile);
		return map(Tagged.strings(master, base));
	}

	private Object forgotPassword(Map<String, Object> req) {
		String name = Tagged.text(req.get("USER_ID"));
		Map<String, Object> user = findUser(name);
		if (user == null) {
			return docPost("0", "No user named " + name + " is registered.", null);
		}
		String temporary = String.valueOf(100000 + random.nextInt(900000));
		user.put("password", temporary);
		user.put("passState", "1");
		return docPost("1", "Your password has been reset and sent to " + masked(Tagged.text(user.get("email")))
				+ ". Temporary password: " + temporary + ". You will be asked to change it when you log in.", null);
	}

	private Object changePassword(Struct req, Map<String, Object> user) {
		if (user == null) {
			return docPost("0", "Your session has expired. Please log in again.", null);
		}
		Map<String, Object> post = req.map("POST_DATA");
		String current = Tagged.text(user.get("password"));
		String newPassword = Tagged.text(post.get("NEW_PASSWORD"));
		if (post.get("OLD_PASSWORD") != null && !Tagged.text(post.get("OLD_PASSWORD")).equals(current)) {
			return docPost("0", "The old password is not correct.", null);
		}
		if (newPassword.length() == 0) {
			return docPost("0", "Please enter a new password.", null);
		}
		if (!newPassword.equals(Tagged.text(post.get("CONFIRM_PASSWORD")))) {
			return docPost("0", "The new password and its confirmation do not match.", null);
		}
		if (newPassword.equals(current)) {
			return docPost("0", "The new password must differ from the old one.", null);
		}
		user.put("password", newPassword);
		user.put("passState", "0");
		return docPost("1", "Your password has been changed. Please log in again with the new password.", null);
	}

	@SuppressWarnings("unchecked")
	private Object submit(Struct req, Map<String, Object> user, String base) {
		if (user == null) {
			return docPost("0", "Your session has expired. Please log in again.", null);
		}
		String adapter = Tagged.text(req.get("ADAPTER_ID"));
		Map<String, Object> rule = map(map(module.get("submits")).get(adapter));
		ReportRules.Ctx ctx = new ReportRules.Ctx(this, user, req.map("POST_DATA"), base);
		Map<String, Object> doc;
		if (rule.get("update") != null) {
			String ref = Tagged.text(req.map("POST_DATA").get(Tagged.text(rule.get("key"))));
			doc = null;
			for (Map<String, Object> d : documents) {
				if (ReportRules.list(rule.get("update")).contains(d.get("ADAPTER_ID")) && ref.equals(d.get("TRACKER_NO"))) {
					doc = d;
				}
			}
			if (doc == null) {
				return docPost("0", "The record " + ref + " was not found.", null);
			}
			((Map<String, Object>) doc.get("POST")).putAll(req.map("POST_DATA"));
			((Map<String, Object>) doc.get("DISPLAY")).putAll(req.map("DISPLAY_DATA"));
		} else {
			doc = new LinkedHashMap<String, Object>();
			doc.put("ADAPTER_ID", adapter);
			doc.put("TRACKER_NO", String.valueOf(nextTracker++));
			doc.put("SUBMITTED_BY", user.get("name"));
			doc.put("SUBMIT_DATE", now("dd/MM/yyyy"));
			doc.put("SUBMIT_TIME", now("HH:mm"));
			doc.put("DOC_ID", Tagged.text(req.get("DOC_ID")));
			doc.put("DOC_DESC", Tagged.text(req.get("DOC_DESC")));
			doc.put("MAX_DOC_NO", integer(req.get("MAX_DOC_NO")));
			doc.put("POST", new LinkedHashMap<String, Object>(req.map("POST_DATA")));
			doc.put("DISPLAY", new LinkedHashMap<String, Object>(req.map("DISPLAY_DATA")));
			documents.add(doc);
		}
		for (Map.Entry<String, Object> f : map(rule.get("user")).entrySet()) {
			user.put(f.getKey(), ReportRules.template(Tagged.text(f.getValue()), doc, ctx));
		}
		String message = rule.get("message") != null ? Tagged.text(rule.get("message"))
				: rule.get("update") != null ? "The record {TRACKER_NO} has been updated." : "Your request has been submitted successfully.";
		return docPost(rule.get("status") != null ? Tagged.text(rule.get("status")) : "1", ReportRules.template(message, doc, ctx),
				Tagged.text(doc.get("TRACKER_NO")));
	}

	private Object report(Struct req, Map<String, Object> user, String base) {
		if (user == null) {
			return docPost("0", "Your session has expired. Please log in again.", null);
		}
		Map<String, Object> reports = map(module.get("DOT_REPORTS"));
		String reportId = null;
		for (String wanted : new String[] { req.str("ADAPTER_ID"), req.str("DOC_ID") }) {
			for (Map.Entry<String, Object> e : reports.entrySet()) {
				if (reportId == null && wanted != null && (e.getKey().equals(wanted)
						|| wanted.equals(map(e.getValue()).get("viewAdapterId")))) {
					reportId = e.getKey();
				}
			}
		}
		if (reportId == null) {
			return docPost("0", "The report " + Tagged.text(req.get("ADAPTER_ID")) + " is not available.", null);
		}
		ReportRules.Ctx ctx = new ReportRules.Ctx(this, user, req.map("POST_DATA"), base);
		Map<String, Object> r = ReportRules.run(map(map(reports.get(reportId)).get("rule")), ctx);
		return new Struct(5, "VIEW_REPORT_ID", reportId, "SUBMIT_MESSAGE", r.get("SUBMIT_MESSAGE"), "HEADER_DATA",
				r.get("HEADER_DATA"), "TABLE_DATA", r.get("TABLE_DATA"), "SUB_HEADER_DATA", r.get("SUB_HEADER_DATA"),
				"FOOTER_DATA", r.get("FOOTER_DATA"));
	}

	@SuppressWarnings("unchecked")
	private Object search(Struct req, Map<String, Object> user, String base) {
		String docId = Tagged.text(req.get("DOC_ID"));
		Map<String, Object> post = req.map("POST_DATA");
		String text = Tagged.text(post.get("SEARCH_TEXT")).trim().toLowerCase(Locale.ROOT);
		Map<String, Object> def = map(map(module.get("searches")).get(docId));
		List<Object> header = new ArrayList<Object>();
		List<Object> display = new ArrayList<Object>();
		String submit;
		List<List<String>> rows = new ArrayList<List<String>>();
		if (!def.isEmpty()) {
			header.addAll((List<Object>) Tagged.strings(ReportRules.list(def.get("header")), base));
			display.addAll((List<Object>) Tagged.strings(ReportRules.list(def.get("display")), base));
			submit = Tagged.text(def.get("submit"));
			if (def.get("rule") != null) {
				rows.addAll(ReportRules.rows(map(def.get("rule")), new ReportRules.Ctx(this, user, post, base)));
			}
			for (Object r : ReportRules.list(def.get("rows"))) {
				rows.add((List<String>) Tagged.strings(r, base));
			}
		} else {
			header.add("CODE:Code");
			header.add("NAME:Name");
			display.add("NAME");
			submit = "CODE";
			Object list = user == null ? null : masterData(user, base).get(docId);
			for (Map.Entry<String, Object> e : map(list).entrySet()) {
				List<String> row = new ArrayList<String>();
				row.add(e.getKey());
				row.add(Tagged.text(e.getValue()));
				rows.add(row);
			}
		}
		List<Object> columns = ReportRules.list(map(def.get("searchBy")).get(Tagged.text(post.get("SEARCH_BY"))));
		List<Object> records = new ArrayList<Object>();
		for (List<String> row : rows) {
			boolean found = text.length() == 0;
			for (int i = 0; i < row.size() && !found; i++) {
				found = (columns.isEmpty() || columns.contains(Integer.valueOf(i)))
						&& row.get(i).toLowerCase(Locale.ROOT).contains(text);
			}
			for (Map.Entry<String, Object> dep : post.entrySet()) {
				int col = columnOf(header, dep.getKey());
				String wanted = Tagged.text(dep.getValue());
				if (col >= 0 && col < row.size() && wanted.length() > 0 && !dep.getKey().startsWith("SEARCH_")
						&& !row.get(col).equalsIgnoreCase(wanted)) {
					found = false;
				}
			}
			if (found) {
				records.add(row);
			}
		}
		return new Struct(9, "SEARCH_MESSAGE", records.isEmpty() ? "No records found." : records.size() + " record(s) found.",
				"SEARCH_HEADER_DETAIL", header, "SEARCH_DATA_FOR_SUBMIT", submit, "SEARCH_DATA_FOR_DISPLAY", display,
				"SEARCH_RECORD", records);
	}

	private static int columnOf(List<Object> header, String key) {
		for (int i = 0; i < header.size(); i++) {
			if (String.valueOf(header.get(i)).split(":")[0].trim().equals(key)) {
				return i;
			}
		}
		return -1;
	}

	private Object categories(Map<String, Object> req, String base) throws JSONException {
		Map<String, Object> catalogs = map(map(module.get("catalogue")).get("catalogs"));
		String id = Tagged.text(req.get("CATALOGID"));
		List<Object> list = new ArrayList<Object>();
		for (Map.Entry<String, Object> e : catalogs.entrySet()) {
			if (id.length() == 0 || !catalogs.containsKey(id) || e.getKey().equals(id)) {
				for (Object category : ReportRules.list(e.getValue())) {
					list.add(Tagged.toJson(Tagged.strings(category, base)));
				}
			}
		}
		return new Struct(302, "CATEGORY_LIST", list);
	}

	private Object products(Map<String, Object> req, String base) throws JSONException {
		List<Object> list = new ArrayList<Object>();
		for (Object o : ReportRules.list(map(module.get("catalogue")).get("products"))) {
			Map<String, Object> p = map(Tagged.strings(o, base));
			if (Tagged.text(p.get("PARENT_CATALOG")).equals(Tagged.text(req.get("PARENT_CATALOG")))
					&& Tagged.text(p.get("CAT_GUI")).equals(Tagged.text(req.get("CAT_GUI")))) {
				list.add(Tagged.toJson(p));
			}
		}
		return new Struct(303, "PRODUCT_LIST", list);
	}

	private static Struct docPost(String status, String message, String tracker) {
		return new Struct(6, "TRACKER_NO", tracker, "SUBMIT_MESSAGE", message, "SUBMIT_STATUS", status);
	}

	// ------------------------------------------------------------------ opcode JSON API

	private synchronized JSONObject opcode(String body, String base) throws JSONException {
		JSONObject in = new JSONObject(body);
		String op = in.optString("opcode");
		Map<String, Object> data = map(Tagged.toJava(in.optJSONObject("data")));
		Map<String, Object> employee = findUser(tokens.get(in.optString("authToken")));
		Map<String, Object> customer = null;
		for (Map<String, Object> c : customers) {
			if (Tagged.text(c.get("S_EmailID")).equalsIgnoreCase(Tagged.text(data.get("emailid")).trim())) {
				customer = c;
			}
		}
		boolean signedIn = customer != null && Tagged.text(customer.get("password")).equals(Tagged.text(data.get("password")));

		if (op.equals("GetUserDetails")) {
			return signedIn ? answer("SUCCESS", "Welcome " + Tagged.text(customer.get("S_Name")), profile(customer, base))
					: answer("FAILED", "Invalid e-mail address or password.", null);
		}
		if (op.equals("UpdateUserProfileDetails")) {
			Map<String, Object> target = null;
			for (Map<String, Object> c : customers) {
				if (Tagged.text(c.get("password")).equals(Tagged.text(data.get("password")))
						&& (c == customer || Tagged.text(c.get("S_VCNO")).equalsIgnoreCase(Tagged.text(data.get("S_DocumentID"))))) {
					target = c;
				}
			}
			if (target == null) {
				return answer("FAILED", "Your profile could not be found. Please log in again.", null);
			}
			if (customer != null && customer != target) {
				return answer("FAILED", "This e-mail address belongs to another subscriber.", null);
			}
			target.put("S_EmailID", Tagged.text(data.get("emailid")).trim());
			target.put("Address1", Tagged.text(data.get("S_Add1")));
			target.put("Address2", Tagged.text(data.get("S_Add2")));
			target.put("pincode", Tagged.text(data.get("S_PinCode")));
			return answer("SUCCESS", "Your profile has been updated.", profile(target, base));
		}
		if (op.equals("callcentredetail")) {
			Map<String, Object> centres = map(module.get("callCentre"));
			Object centre = centres.containsKey(Tagged.text(data.get("companyId"))) ? centres.get(Tagged.text(data.get("companyId")))
					: centres.get("default");
			return centre == null ? answer("FAILED", "No call centre is listed for this company.", null)
					: answer("SUCCESS", "Call centre details", Tagged.strings(centre, base));
		}
		if (op.equals("GetComplaintCategoryList")) {
			return answer("SUCCESS", "Complaint categories", Tagged.strings(ReportRules.list(module.get("complaintCategories")), base));
		}
		if (op.equals("ComplaintMasterRecordEntry")) {
			if (!signedIn) {
				return answer("FAILED", "Invalid e-mail address or password.", null);
			}
			boolean known = false;
			for (Object c : ReportRules.list(module.get("complaintCategories"))) {
				known |= Tagged.text(map(c).get("CategoryID")).equals(Tagged.text(data.get("N_ComplaintCategoryID")));
			}
			if (!known) {
				return answer("FAILED", "Please select a problem category.", null);
			}
			if (Tagged.text(data.get("S_Compaint")).trim().length() == 0) {
				return answer("FAILED", "Please describe your problem.", null);
			}
			String number = String.format("CMP%06d", nextComplaint++);
			Map<String, Object> doc = new LinkedHashMap<String, Object>();
			doc.put("ADAPTER_ID", "COMPLAINT");
			doc.put("TRACKER_NO", number);
			doc.put("SUBMITTED_BY", customer.get("S_EmailID"));
			doc.put("SUBMIT_DATE", now("dd/MM/yyyy"));
			doc.put("SUBMIT_TIME", now("HH:mm"));
			doc.put("POST", new LinkedHashMap<String, Object>(data));
			doc.put("DISPLAY", new LinkedHashMap<String, Object>());
			map(doc.get("POST")).remove("password");
			documents.add(doc);
			Map<String, Object> reply = new LinkedHashMap<String, Object>();
			reply.put("ComplaintNo", number);
			return answer("SUCCESS", "Your complaint has been registered. Complaint number: " + number, reply);
		}
		if (op.equals("sfaincentive")) {
			if (employee == null) {
				return answer("FAILED", "Your session has expired. Please log in again.", null);
			}
			Object incentive = map(module.get("incentives")).get(Tagged.text(employee.get("role")));
			return incentive == null || !"banner".equals(Tagged.text(data.get("requestType")))
					? answer("FAILED", "There is no incentive for you right now.", null)
					: answer("SUCCESS", "Incentive", Tagged.strings(incentive, base));
		}
		if (op.equals("TrackLocation")) {
			if (employee == null) {
				return answer("FAILED", "Your session has expired. Please log in again.", null);
			}
			if (Tagged.text(data.get("location")).length() == 0) {
				return answer("FAILED", "No location was sent.", null);
			}
			Map<String, Object> doc = new LinkedHashMap<String, Object>();
			doc.put("ADAPTER_ID", "TRACK_LOCATION");
			doc.put("TRACKER_NO", String.valueOf(nextTracker++));
			doc.put("SUBMITTED_BY", employee.get("name"));
			doc.put("SUBMIT_DATE", now("dd/MM/yyyy"));
			doc.put("SUBMIT_TIME", now("HH:mm"));
			doc.put("POST", new LinkedHashMap<String, Object>(data));
			doc.put("DISPLAY", new LinkedHashMap<String, Object>());
			documents.add(doc);
			return answer("SUCCESS", "Location recorded.", null);
		}
		if (op.equals("ForgotPassword")) {
			return customer == null ? answer("FAILED", "This e-mail address is not registered.", null)
					: answer("SUCCESS", "Your password has been sent to " + Tagged.text(customer.get("S_EmailID")) + ".", null);
		}
		if (op.equals("CustomerRegistration")) {
			String email = Tagged.text(data.get("emailid")).trim();
			if (Tagged.text(data.get("name")).trim().length() == 0 || email.length() == 0
					|| Tagged.text(data.get("password")).length() == 0) {
				return answer("FAILED", "Please enter your name, e-mail address and password.", null);
			}
			if (customer != null) {
				return answer("FAILED", "This e-mail address is already registered.", null);
			}
			Object connection = map(module.get("connections")).get(Tagged.text(data.get("vcno")).trim().toUpperCase(Locale.ROOT));
			if (connection == null) {
				return answer("FAILED", "This VC number is not registered with us.", null);
			}
			Map<String, Object> c = new LinkedHashMap<String, Object>(map(Tagged.copy(module.get("newCustomer"), null)));
			c.putAll(map(Tagged.copy(connection, null)));
			c.put("S_Name", Tagged.text(data.get("name")).trim());
			c.put("S_EmailID", email);
			c.put("password", Tagged.text(data.get("password")));
			c.put("S_MobileNo", Tagged.text(data.get("mobileno")));
			c.put("S_VCNO", Tagged.text(data.get("vcno")));
			c.put("N_SMSID", String.valueOf(nextSmsId++));
			customers.add(c);
			return answer("SUCCESS", "Registration successful. You can now log in.", profile(c, base));
		}
		return answer("FAILED", "Unknown opcode " + op, null);
	}

	private static Map<String, Object> profile(Map<String, Object> customer, String base) {
		Map<String, Object> p = map(Tagged.strings(customer, base));
		p.remove("password");
		return p;
	}

	private static JSONObject answer(String status, String message, Object responseData) throws JSONException {
		JSONObject o = new JSONObject();
		o.put("status", status);
		o.put("message", message);
		o.put("responseData", responseData == null ? new JSONObject() : Tagged.toJson(responseData));
		return o;
	}

	// ------------------------------------------------------------------ upload and download

	private synchronized JSONObject upload(String contentType, byte[] body, String base) throws JSONException {
		Map<String, Files.Part> parts = Files.multipart(contentType, body);
		Files.Part file = parts.get("image_file");
		JSONObject o = new JSONObject();
		if (file == null || file.data.length == 0) {
			return o.put("status", "failed").put("message", "No file was attached.");
		}
		String user = parts.get("authToken") == null ? null : tokens.get(parts.get("authToken").text().trim());
		if (user == null) {
			return o.put("status", "failed").put("message", "Your session has expired. Please log in again.");
		}
		String id = String.valueOf(nextUpload++);
		String[] type = Files.sniff(file.data);
		uploads.put(id, new Files.Part(file.data, id + "." + type[1], type[0]));
		JSONObject entry = new JSONObject();
		entry.put("ufmrefid", id);
		entry.put("filename", id + "." + type[1]);
		entry.put("fileurl", base + "/files/" + id + "." + type[1]);
		entry.put("formId", parts.get("formId") == null ? "" : parts.get("formId").text());
		entry.put("uploadedBy", user);
		return o.put("status", "SUCCESS").put("message", "File uploaded.").put("xmwuploadfilemaster", new JSONArray().put(entry));
	}

	/** {content type, bytes} for a GET path, or null. */
	private synchronized Object[] download(String path) {
		String name = path.substring(path.lastIndexOf('/') + 1);
		String stem = name.indexOf('.') > 0 ? name.substring(0, name.indexOf('.')) : name;
		if (path.contains("/files/") && uploads.containsKey(stem)) {
			Files.Part part = uploads.get(stem);
			return new Object[] { part.contentType, part.data };
		}
		for (Map.Entry<String, Object> e : map(module.get("files")).entrySet()) {
			if (path.endsWith("/" + e.getKey()) || path.equals(e.getKey())) {
				Map<String, Object> def = map(e.getValue());
				List<String> lines = new ArrayList<String>();
				for (Object line : ReportRules.list(def.get("lines"))) {
					lines.add(Tagged.text(line));
				}
				if (name.toLowerCase(Locale.ROOT).endsWith(".pdf")) {
					return new Object[] { Files.typeOf(name), Files.pdf(Tagged.text(def.get("title")), lines) };
				}
				if (name.toLowerCase(Locale.ROOT).endsWith(".png")) {
					return new Object[] { Files.typeOf(name), Files.png(name, 320, 120) };
				}
				StringBuilder text = new StringBuilder();
				for (String line : lines) {
					text.append(line).append('\n');
				}
				return new Object[] { Files.typeOf(name), utf8(text.toString()) };
			}
		}
		for (Object incentive : map(module.get("incentives")).values()) {
			if (path.endsWith(Tagged.text(map(incentive).get("bannerurl")).replace("{BASE}", ""))) {
				return new Object[] { "image/png", Files.png(name, 320, 120) };
			}
		}
		for (Map<String, Object> d : documents) {
			if (name.toLowerCase(Locale.ROOT).endsWith(".png") && stem.equals(d.get("TRACKER_NO"))) {
				return new Object[] { "image/png", Files.png(name, 320, 120) };
			}
		}
		if (name.toLowerCase(Locale.ROOT).endsWith(".pdf")) {
			List<String> lines = new ArrayList<String>();
			String title = name;
			for (Map<String, Object> d : documents) {
				if (stem.equals(d.get("TRACKER_NO"))) {
					title = Tagged.text(d.get("DOC_DESC")).length() > 0 ? Tagged.text(d.get("DOC_DESC")) + " " + stem : name;
					Map<String, Object> shown = map(d.get("DISPLAY")).isEmpty() ? map(d.get("POST")) : map(d.get("DISPLAY"));
					for (Map.Entry<String, Object> f : shown.entrySet()) {
						lines.add(f.getKey() + ": " + Tagged.text(f.getValue()));
					}
					lines.add("Submitted by " + Tagged.text(d.get("SUBMITTED_BY")) + " on " + Tagged.text(d.get("SUBMIT_DATE")));
				}
			}
			return lines.isEmpty() ? null : new Object[] { "application/pdf", Files.pdf(title, lines) };
		}
		return null;
	}

	// ------------------------------------------------------------------ users, documents, helpers

	List<Map<String, Object>> users() {
		return users;
	}

	/** The user with this name or alias (ignoring case), or null. */
	Map<String, Object> findUser(String name) {
		if (name == null || name.length() == 0) {
			return null;
		}
		for (Map<String, Object> u : users) {
			if (name.equalsIgnoreCase(Tagged.text(u.get("name")))) {
				return u;
			}
			for (Object alias : ReportRules.list(u.get("aliases"))) {
				if (name.equalsIgnoreCase(Tagged.text(alias))) {
					return u;
				}
			}
		}
		return null;
	}

	private Map<String, Object> role(Map<String, Object> user) {
		return map(map(module.get("roles")).get(Tagged.text(user.get("role"))));
	}

	/** The documents a rule's "source" names: stored documents of those adapter ids, or "USERS". */
	List<Map<String, Object>> sourceDocuments(Object source) {
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
		for (Object s : ReportRules.list(source)) {
			if ("USERS".equals(s)) {
				for (Map<String, Object> u : users) {
					Map<String, Object> fields = map(Tagged.copy(u, null));
					fields.remove("password");
					Map<String, Object> doc = new LinkedHashMap<String, Object>();
					doc.put("SUBMITTED_BY", u.get("name"));
					doc.put("POST", fields);
					doc.put("DISPLAY", new LinkedHashMap<String, Object>());
					out.add(doc);
				}
			}
			for (Map<String, Object> d : documents) {
				if (String.valueOf(s).equals(d.get("ADAPTER_ID"))) {
					out.add(d);
				}
			}
		}
		return out;
	}

	private Map<String, Object> seedDocument(String adapter, Map<String, Object> seed) {
		Map<String, Object> doc = new LinkedHashMap<String, Object>();
		doc.put("ADAPTER_ID", adapter);
		doc.put("TRACKER_NO", String.valueOf(nextTracker++));
		Calendar day = Calendar.getInstance();
		day.add(Calendar.DAY_OF_MONTH, -integer(seed.remove("daysAgo")));
		doc.put("SUBMIT_DATE", new SimpleDateFormat("dd/MM/yyyy", Locale.ROOT).format(day.getTime()));
		doc.put("SUBMIT_TIME", "10:00");
		doc.put("DOC_ID", "");
		doc.put("DOC_DESC", "");
		doc.put("MAX_DOC_NO", 0);
		for (String meta : ReportRules.META) {
			if (seed.containsKey(meta)) {
				doc.put(meta, seed.remove(meta));
			}
		}
		doc.put("POST", seed);
		doc.put("DISPLAY", new LinkedHashMap<String, Object>(seed));
		return doc;
	}

	private static Struct struct(Object data) {
		return data instanceof Struct ? (Struct) data : new Struct(-1);
	}

	@SuppressWarnings("unchecked")
	static Map<String, Object> map(Object v) {
		if (v instanceof Map) {
			return (Map<String, Object>) v;
		}
		if (v instanceof Struct) {
			return ((Struct) v).fields;
		}
		return new LinkedHashMap<String, Object>();
	}

	private static List<Map<String, Object>> copies(Object list) {
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
		for (Object o : ReportRules.list(list)) {
			out.add(map(Tagged.copy(o, null)));
		}
		return out;
	}

	private static int integer(Object v) {
		if (v instanceof Number) {
			return ((Number) v).intValue();
		}
		try {
			return v == null ? 0 : Integer.parseInt(String.valueOf(v).trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private static String now(String pattern) {
		return new SimpleDateFormat(pattern, Locale.ROOT).format(new Date());
	}

	private String hex(int bytes) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < bytes; i++) {
			sb.append(String.format("%02x", random.nextInt(256)));
		}
		return sb.toString();
	}

	private static String masked(String email) {
		int at = email.indexOf('@');
		return at <= 1 ? "your registered e-mail address" : email.charAt(0) + "***" + email.substring(at);
	}

	private static String readModule() {
		InputStream in = StandInServer.class.getResourceAsStream("module.json");
		if (in == null) {
			throw new IllegalStateException("module.json is not on the class path beside StandInServer");
		}
		try {
			return new String(readAll(in), "UTF-8");
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		int n;
		while ((n = in.read(buf)) > 0) {
			out.write(buf, 0, n);
		}
		in.close();
		return out.toByteArray();
	}

	private static byte[] utf8(String s) {
		try {
			return s.getBytes("UTF-8");
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}
}
