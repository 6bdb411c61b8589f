/*
 * Part of the stand-in for the app's backend (see StandInServer): evaluates the small declarative
 * rule that a report (or a search) carries in module.json, over the stored documents.
 *
 * Rule keys (all optional):
 *   "source"    adapter id (or list of ids) of stored documents; "USERS" = one record per user
 *   "filter"    list of conditions a document must meet
 *   "reverse"   true = newest document first
 *   "groupBy"   template giving each document's group key: one row per group instead of per document
 *   "groups"    template giving a comma list of group keys that get a row even with no documents
 *   "columns"   list of value specs, one TABLE_DATA cell each
 *   "sort"      list of {"column": n, "desc": bool, "numeric": bool}
 *   "limit"     at most this many rows
 *   "header" / "footer"  {elementId: value spec} over all filtered documents (templates read the first one)
 *   "subHeader" list of value specs
 *   "message"   template for SUBMIT_MESSAGE
 * A value spec is a template, or {"count": true, "where": [...]}, or {"sum": "FIELD", "where": [...]},
 * or {"first": template, "where": [...]} (the template over the first matching document, else ""),
 * counted over the group's documents (in a row) or all filtered documents (in header/footer).
 * Templates replace each {NAME} by a value; NAME may list alternatives "A|B|'literal'" (first
 * non-empty wins). Names: a document field (POST_DATA key, or TRACKER_NO, SUBMITTED_BY,
 * SUBMIT_DATE, SUBMIT_TIME, DOC_ID, DOC_DESC, ADAPTER_ID, MAX_DOC_NO), DISPLAY:key (DISPLAY_DATA),
 * BY:field (the submitting user's record), GROUP (group key), GROUP:field (user record named by the
 * group key), REQ:key (the request's POST_DATA), ME (requesting user), USER:field (requesting user's
 * record), TEAM (comma list of users whose teamLeader is ME), PEERS (comma list of users who share
 * ME's teamLeader), MASTER:KEY.sub (the requesting user's MASTER_DATA), BASE (server base URL),
 * TODAY (dd/MM/yyyy), MONTH_START (the first of this month, dd/MM/yyyy), NOW (dd/MM/yyyy HH:mm).
 * A user field (BY:, GROUP:, USER:) not found on the user record is looked up in its "profile".
 * Conditions: {"field": NAME, one of "equals"/"notEquals"/"contains"/"in"/"from"+"to": template};
 * equals/notEquals/contains/from/to are skipped when their value is empty, "in" (comma list) is not.
 * from/to compare dates (dd/MM/yyyy, dd-MM-yyyy, yyyy-MM-dd, optionally followed by a time).
 */
package com.selrator.mysiti.server;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class ReportRules {

	/** What a rule is evaluated against: the requesting user, the request and the server. */
	static final class Ctx {
		final StandInServer server;
		final Map<String, Object> me;
		final Map<String, Object> req;
		final String base;
		String group = "";

		Ctx(StandInServer server, Map<String, Object> me, Map<String, Object> req, String base) {
			this.server = server;
			this.me = me;
			this.req = req == null ? new LinkedHashMap<String, Object>() : req;
			this.base = base;
		}
	}

	static final String[] META = { "ADAPTER_ID", "TRACKER_NO", "SUBMITTED_BY", "SUBMIT_DATE", "SUBMIT_TIME", "DOC_ID",
			"DOC_DESC", "MAX_DOC_NO" };

	private ReportRules() {
	}

	/** Runs a rule; the result holds HEADER_DATA, TABLE_DATA, SUB_HEADER_DATA, FOOTER_DATA, SUBMIT_MESSAGE. */
	static Map<String, Object> run(Map<String, Object> rule, Ctx c) {
		if (rule == null) {
			rule = new LinkedHashMap<String, Object>();
		}
		List<Map<String, Object>> docs = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> d : c.server.sourceDocuments(rule.get("source"))) {
			if (matches(list(rule.get("filter")), d, c)) {
				docs.add(d);
			}
		}
		if (Boolean.TRUE.equals(rule.get("reverse"))) {
			Collections.reverse(docs);
		}
		List<List<String>> rows = new ArrayList<List<String>>();
		List<Object> columns = list(rule.get("columns"));
		if (rule.get("groupBy") != null) {
			Map<String, List<Map<String, Object>>> groups = new LinkedHashMap<String, List<Map<String, Object>>>();
			for (String k : split(template(String.valueOf(rule.get("groups") == null ? "" : rule.get("groups")), null, c))) {
				groups.put(k, new ArrayList<Map<String, Object>>());
			}
			for (Map<String, Object> d : docs) {
				String k = template(String.valueOf(rule.get("groupBy")), d, c);
				if (!groups.containsKey(k)) {
					groups.put(k, new ArrayList<Map<String, Object>>());
				}
				groups.get(k).add(d);
			}
			for (Map.Entry<String, List<Map<String, Object>>> g : groups.entrySet()) {
				c.group = g.getKey();
				Map<String, Object> first = g.getValue().isEmpty() ? new LinkedHashMap<String, Object>() : g.getValue().get(0);
				rows.add(row(columns, g.getValue(), first, c));
			}
			c.group = "";
		} else {
			for (Map<String, Object> d : docs) {
				rows.add(row(columns, Collections.singletonList(d), d, c));
			}
		}
		sort(rows, list(rule.get("sort")));
		if (rule.get("limit") instanceof Number) {
			int limit = ((Number) rule.get("limit")).intValue();
			while (rows.size() > limit) {
				rows.remove(rows.size() - 1);
			}
		}
		Map<String, Object> out = new LinkedHashMap<String, Object>();
		out.put("SUBMIT_MESSAGE", template(rule.get("message") == null ? "" : String.valueOf(rule.get("message")), null, c));
		out.put("HEADER_DATA", values(rule.get("header"), docs, c));
		out.put("TABLE_DATA", rows);
		List<Object> sub = new ArrayList<Object>();
		for (Object spec : list(rule.get("subHeader"))) {
			sub.add(value(spec, docs, new LinkedHashMap<String, Object>(), c));
		}
		out.put("SUB_HEADER_DATA", sub);
		out.put("FOOTER_DATA", values(rule.get("footer"), docs, c));
		return out;
	}

	/** The rows of a search: the rule's columns over its filtered documents. */
	static List<List<String>> rows(Map<String, Object> rule, Ctx c) {
		@SuppressWarnings("unchecked")
		List<List<String>> rows = (List<List<String>>) run(rule, c).get("TABLE_DATA");
		return rows;
	}

	private static List<String> row(List<Object> columns, List<Map<String, Object>> scope, Map<String, Object> doc, Ctx c) {
		List<String> row = new ArrayList<String>();
		for (Object spec : columns) {
			row.add(value(spec, scope, doc, c));
		}
		return row;
	}

	private static Map<String, Object> values(Object specs, List<Map<String, Object>> docs, Ctx c) {
		Map<String, Object> out = new LinkedHashMap<String, Object>();
		if (specs instanceof Map) {
			for (Map.Entry<?, ?> e : ((Map<?, ?>) specs).entrySet()) {
				out.put(String.valueOf(e.getKey()), value(e.getValue(), docs, docs.isEmpty() ? new LinkedHashMap<String, Object>() : docs.get(0), c));
			}
		}
		return out;
	}

	/** A value spec: a template, or a count or sum over the scope's documents. */
	static String value(Object spec, List<Map<String, Object>> scope, Map<String, Object> doc, Ctx c) {
		if (spec instanceof Map) {
			Map<?, ?> m = (Map<?, ?>) spec;
			List<Object> where = list(m.get("where"));
			if (m.get("count") != null) {
				int n = 0;
				for (Map<String, Object> d : scope) {
					if (matches(where, d, c)) {
						n++;
					}
				}
				return String.valueOf(n);
			}
			if (m.get("sum") != null) {
				double sum = 0;
				for (Map<String, Object> d : scope) {
					if (matches(where, d, c)) {
						sum += number(resolve(String.valueOf(m.get("sum")), d, c));
					}
				}
				return Tagged.text(Double.valueOf(sum));
			}
			if (m.get("first") != null) {
				for (Map<String, Object> d : scope) {
					if (matches(where, d, c)) {
						return template(String.valueOf(m.get("first")), d, c);
					}
				}
			}
			return "";
		}
		return spec == null ? "" : template(String.valueOf(spec), doc, c);
	}

	static boolean matches(List<Object> conditions, Map<String, Object> doc, Ctx c) {
		for (Object o : conditions) {
			if (!(o instanceof Map)) {
				continue;
			}
			Map<?, ?> cond = (Map<?, ?>) o;
			String actual = resolve(String.valueOf(cond.get("field")), doc, c);
			if (cond.get("equals") != null) {
				String v = template(String.valueOf(cond.get("equals")), doc, c);
				if (v.length() > 0 && !actual.equalsIgnoreCase(v)) {
					return false;
				}
			}
			if (cond.get("notEquals") != null) {
				String v = template(String.valueOf(cond.get("notEquals")), doc, c);
				if (v.length() > 0 && actual.equalsIgnoreCase(v)) {
					return false;
				}
			}
			if (cond.get("contains") != null) {
				String v = template(String.valueOf(cond.get("contains")), doc, c);
				if (v.length() > 0 && !actual.toLowerCase(Locale.ROOT).contains(v.toLowerCase(Locale.ROOT))) {
					return false;
				}
			}
			if (cond.get("in") != null) {
				boolean found = false;
				for (String v : split(template(String.valueOf(cond.get("in")), doc, c))) {
					found |= v.equalsIgnoreCase(actual);
				}
				if (!found) {
					return false;
				}
			}
			if (cond.get("from") != null || cond.get("to") != null) {
				String from = cond.get("from") == null ? "" : template(String.valueOf(cond.get("from")), doc, c);
				String to = cond.get("to") == null ? "" : template(String.valueOf(cond.get("to")), doc, c);
				if (from.length() > 0 || to.length() > 0) {
					Date d = date(actual);
					if (d == null || (from.length() > 0 && date(from) != null && d.before(date(from)))
							|| (to.length() > 0 && date(to) != null && d.after(date(to)))) {
						return false;
					}
				}
			}
		}
		return true;
	}

	/** Replaces each {NAME} in the text. */
	static String template(String text, Map<String, Object> doc, Ctx c) {
		StringBuilder sb = new StringBuilder();
		int i = 0;
		while (i < text.length()) {
			int open = text.indexOf('{', i);
			int close = open < 0 ? -1 : text.indexOf('}', open);
			if (open < 0 || close < 0) {
				sb.append(text.substring(i));
				break;
			}
			sb.append(text, i, open).append(resolve(text.substring(open + 1, close), doc, c));
			i = close + 1;
		}
		return sb.toString();
	}

	/** One NAME (with alternatives) to its value; "" when absent. */
	static String resolve(String name, Map<String, Object> doc, Ctx c) {
		for (String alt : name.split("\\|")) {
			String v = resolveOne(alt.trim(), doc, c);
			if (v.length() > 0) {
				return v;
			}
		}
		return "";
	}

	@SuppressWarnings("unchecked")
	private static String resolveOne(String name, Map<String, Object> doc, Ctx c) {
		if (name.length() >= 2 && name.startsWith("'") && name.endsWith("'")) {
			return name.substring(1, name.length() - 1);
		}
		String me = Tagged.text(c.me == null ? null : c.me.get("name"));
		if (name.equals("ME")) {
			return me;
		}
		if (name.equals("TEAM")) {
			StringBuilder sb = new StringBuilder();
			for (Map<String, Object> u : c.server.users()) {
				if (me.length() > 0 && me.equalsIgnoreCase(Tagged.text(u.get("teamLeader")))) {
					sb.append(sb.length() > 0 ? "," : "").append(Tagged.text(u.get("name")));
				}
			}
			return sb.toString();
		}
		if (name.equals("PEERS")) {
			String leader = Tagged.text(c.me == null ? null : c.me.get("teamLeader"));
			StringBuilder sb = new StringBuilder();
			for (Map<String, Object> u : c.server.users()) {
				if (leader.length() > 0 && leader.equalsIgnoreCase(Tagged.text(u.get("teamLeader")))) {
					sb.append(sb.length() > 0 ? "," : "").append(Tagged.text(u.get("name")));
				}
			}
			return sb.toString();
		}
		if (name.equals("BASE")) {
			return c.base == null ? "" : c.base;
		}
		if (name.equals("TODAY")) {
			return new SimpleDateFormat("dd/MM/yyyy", Locale.ROOT).format(new Date());
		}
		if (name.equals("MONTH_START")) {
			return new SimpleDateFormat("01/MM/yyyy", Locale.ROOT).format(new Date());
		}
		if (name.equals("NOW")) {
			return new SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.ROOT).format(new Date());
		}
		if (name.equals("GROUP")) {
			return c.group;
		}
		if (name.startsWith("REQ:")) {
			return Tagged.text(c.req.get(name.substring(4)));
		}
		if (name.startsWith("USER:")) {
			return userField(c.me, name.substring(5));
		}
		if (name.startsWith("MASTER:")) {
			Object v = c.me == null ? null : c.server.masterData(c.me, c.base);
			for (String part : name.substring(7).split("\\.")) {
				v = v instanceof Map ? ((Map<String, Object>) v).get(part) : null;
			}
			return v instanceof Map || v instanceof List ? "" : Tagged.text(v);
		}
		if (name.startsWith("GROUP:")) {
			return userField(c.server.findUser(c.group), name.substring(6));
		}
		if (doc == null) {
			return "";
		}
		if (name.startsWith("BY:")) {
			return userField(c.server.findUser(Tagged.text(doc.get("SUBMITTED_BY"))), name.substring(3));
		}
		if (name.startsWith("DISPLAY:")) {
			Object display = doc.get("DISPLAY");
			return display instanceof Map ? Tagged.text(((Map<String, Object>) display).get(name.substring(8))) : "";
		}
		return field(doc, name);
	}

	/** A field of a user record, else of its "profile"; "" when there is no user. */
	@SuppressWarnings("unchecked")
	private static String userField(Map<String, Object> u, String name) {
		if (u == null) {
			return "";
		}
		Object v = u.get(name) == null && u.get("profile") instanceof Map ? ((Map<String, Object>) u.get("profile")).get(name) : u.get(name);
		return Tagged.text(v);
	}

	/** A document field: a meta field, else its POST_DATA entry. */
	@SuppressWarnings("unchecked")
	static String field(Map<String, Object> doc, String name) {
		for (String m : META) {
			if (m.equals(name) && doc.get(m) != null) {
				return Tagged.text(doc.get(m));
			}
		}
		Object post = doc.get("POST");
		return post instanceof Map ? Tagged.text(((Map<String, Object>) post).get(name)) : "";
	}

	private static void sort(List<List<String>> rows, List<Object> keys) {
		for (int k = keys.size() - 1; k >= 0; k--) {
			if (!(keys.get(k) instanceof Map)) {
				continue;
			}
			Map<?, ?> key = (Map<?, ?>) keys.get(k);
			final int col = key.get("column") instanceof Number ? ((Number) key.get("column")).intValue() : 0;
			final boolean desc = Boolean.TRUE.equals(key.get("desc"));
			final boolean numeric = Boolean.TRUE.equals(key.get("numeric"));
			Collections.sort(rows, new Comparator<List<String>>() {
				public int compare(List<String> a, List<String> b) {
					String x = col < a.size() ? a.get(col) : "";
					String y = col < b.size() ? b.get(col) : "";
					int r = numeric ? Double.compare(number(x), number(y)) : x.compareToIgnoreCase(y);
					return desc ? -r : r;
				}
			});
		}
	}

	static List<String> split(String commaList) {
		List<String> out = new ArrayList<String>();
		for (String s : commaList.split(",")) {
			if (s.trim().length() > 0) {
				out.add(s.trim());
			}
		}
		return out;
	}

	@SuppressWarnings("unchecked")
	static List<Object> list(Object v) {
		if (v instanceof List) {
			return (List<Object>) v;
		}
		List<Object> l = new ArrayList<Object>();
		if (v != null) {
			l.add(v);
		}
		return l;
	}

	static double number(String s) {
		try {
			return Double.parseDouble(s.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	static Date date(String s) {
		String t = s.trim();
		int cut = t.indexOf(' ') > 0 ? t.indexOf(' ') : t.indexOf(';');
		if (cut > 0) {
			t = t.substring(0, cut);
		}
		for (String p : new String[] { "dd/MM/yyyy", "dd-MM-yyyy", "yyyy-MM-dd", "dd-MMM-yyyy" }) {
			SimpleDateFormat f = new SimpleDateFormat(p, Locale.ENGLISH);
			f.setLenient(false);
			try {
				return f.parse(t);
			} catch (ParseException e) {
				// next pattern
			}
		}
		return null;
	}
}
