/*
 * Part of the stand-in for the app's backend (see StandInServer): the tagged-value encoding of the
 * envelope protocol. Every value travels as {"OBJECT_ID":tag,"OBJECT_DATA":...}; tags 1 String,
 * 2 Integer, 3 map, 4 list, 5 Float, 6 Boolean, 7 structure (+ "JSON_STRUCTURE_ID").
 * Inside maps, lists and structures only maps, lists and structures are wrapped; scalars and raw
 * JSON objects/arrays go in as they are, nulls are left out.
 */
package com.selrator.mysiti.server;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class Tagged {

	/** A structure (tag 7): its id and its fields in order. */
	public static final class Struct {
		public final int id;
		public final Map<String, Object> fields = new LinkedHashMap<String, Object>();

		public Struct(int id, Object... keyValues) {
			this.id = id;
			for (int i = 0; i + 1 < keyValues.length; i += 2) {
				put((String) keyValues[i], keyValues[i + 1]);
			}
		}

		public Struct put(String key, Object value) {
			if (value != null) {
				fields.put(key, value);
			}
			return this;
		}

		public Object get(String key) {
			return fields.get(key);
		}

		public String str(String key) {
			Object v = fields.get(key);
			return v == null ? null : String.valueOf(v);
		}

		@SuppressWarnings("unchecked")
		public Map<String, Object> map(String key) {
			Object v = fields.get(key);
			return v instanceof Map ? (Map<String, Object>) v : new LinkedHashMap<String, Object>();
		}
	}

	private Tagged() {
	}

	/** Wraps one value with its tag. */
	public static JSONObject encode(Object value) throws JSONException {
		JSONObject o = new JSONObject();
		if (value instanceof Struct) {
			o.put("OBJECT_ID", 7);
			o.put("JSON_STRUCTURE_ID", ((Struct) value).id);
			o.put("OBJECT_DATA", encodeFields(((Struct) value).fields));
		} else if (value instanceof Map) {
			o.put("OBJECT_ID", 3);
			o.put("OBJECT_DATA", encodeFields((Map<?, ?>) value));
		} else if (value instanceof List) {
			JSONArray a = new JSONArray();
			for (Object e : (List<?>) value) {
				if (e != null) {
					a.put(inner(e));
				}
			}
			o.put("OBJECT_ID", 4);
			o.put("OBJECT_DATA", a);
		} else if (value instanceof Integer || value instanceof Long) {
			o.put("OBJECT_ID", 2);
			o.put("OBJECT_DATA", ((Number) value).intValue());
		} else if (value instanceof Float || value instanceof Double) {
			o.put("OBJECT_ID", 5);
			o.put("OBJECT_DATA", ((Number) value).doubleValue());
		} else if (value instanceof Boolean) {
			o.put("OBJECT_ID", 6);
			o.put("OBJECT_DATA", value);
		} else {
			o.put("OBJECT_ID", 1);
			o.put("OBJECT_DATA", String.valueOf(value));
		}
		return o;
	}

	private static JSONObject encodeFields(Map<?, ?> map) throws JSONException {
		JSONObject o = new JSONObject();
		for (Map.Entry<?, ?> e : map.entrySet()) {
			if (e.getValue() != null) {
				o.put(String.valueOf(e.getKey()), inner(e.getValue()));
			}
		}
		return o;
	}

	private static Object inner(Object v) throws JSONException {
		if (v instanceof Struct || v instanceof Map || v instanceof List) {
			return encode(v);
		}
		return v;
	}

	/** Unwraps a tagged value; a JSON object without OBJECT_ID and every raw value stay as they are. */
	public static Object decode(Object value) {
		if (value == JSONObject.NULL) {
			return null;
		}
		if (!(value instanceof JSONObject) || !((JSONObject) value).has("OBJECT_ID")) {
			return value;
		}
		JSONObject o = (JSONObject) value;
		Object data = o.opt("OBJECT_DATA");
		try {
			switch (o.getInt("OBJECT_ID")) {
			case 1:
				return data == null || data == JSONObject.NULL ? null : String.valueOf(data);
			case 2:
				return Integer.valueOf(String.valueOf(data).trim());
			case 3:
				return decodeFields(data);
			case 4: {
				List<Object> list = new ArrayList<Object>();
				if (data instanceof JSONArray) {
					for (int i = 0; i < ((JSONArray) data).length(); i++) {
						list.add(decode(((JSONArray) data).get(i)));
					}
				}
				return list;
			}
			case 5:
				return Float.valueOf(String.valueOf(data).trim());
			case 6:
				return Boolean.valueOf(String.valueOf(data).trim());
			case 7: {
				Struct s = new Struct(Integer.parseInt(o.getString("JSON_STRUCTURE_ID").trim()));
				s.fields.putAll(decodeFields(data));
				return s;
			}
			default:
				return o;
			}
		} catch (JSONException e) {
			return o;
		} catch (NumberFormatException e) {
			return o;
		}
	}

	private static Map<String, Object> decodeFields(Object data) throws JSONException {
		Map<String, Object> map = new LinkedHashMap<String, Object>();
		if (data instanceof JSONObject) {
			JSONObject o = (JSONObject) data;
			Iterator<String> keys = o.keys();
			while (keys.hasNext()) {
				String k = keys.next();
				Object v = decode(o.get(k));
				if (v != null) {
					map.put(k, v);
				}
			}
		}
		return map;
	}

	/** Plain JSON (no tags) to Java maps and lists. */
	public static Object toJava(Object json) {
		if (json == null || json == JSONObject.NULL) {
			return null;
		}
		if (json instanceof JSONObject) {
			Map<String, Object> map = new LinkedHashMap<String, Object>();
			Iterator<String> keys = ((JSONObject) json).keys();
			while (keys.hasNext()) {
				String k = keys.next();
				map.put(k, toJava(((JSONObject) json).opt(k)));
			}
			return map;
		}
		if (json instanceof JSONArray) {
			List<Object> list = new ArrayList<Object>();
			for (int i = 0; i < ((JSONArray) json).length(); i++) {
				list.add(toJava(((JSONArray) json).opt(i)));
			}
			return list;
		}
		return json;
	}

	/** Java maps and lists to plain JSON (no tags). */
	public static Object toJson(Object java) throws JSONException {
		if (java instanceof Map) {
			JSONObject o = new JSONObject();
			for (Map.Entry<?, ?> e : ((Map<?, ?>) java).entrySet()) {
				if (e.getValue() != null) {
					o.put(String.valueOf(e.getKey()), toJson(e.getValue()));
				}
			}
			return o;
		}
		if (java instanceof List) {
			JSONArray a = new JSONArray();
			for (Object e : (List<?>) java) {
				a.put(e == null ? JSONObject.NULL : toJson(e));
			}
			return a;
		}
		return java == null ? JSONObject.NULL : java;
	}

	/** A deep copy in which every scalar has become a String and "{BASE}" is replaced by base. */
	public static Object strings(Object v, String base) {
		if (v instanceof Map) {
			Map<String, Object> m = new LinkedHashMap<String, Object>();
			for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) {
				if (e.getValue() != null && !String.valueOf(e.getKey()).startsWith("_")) {
					m.put(String.valueOf(e.getKey()), strings(e.getValue(), base));
				}
			}
			return m;
		}
		if (v instanceof List) {
			List<Object> l = new ArrayList<Object>();
			for (Object e : (List<?>) v) {
				if (e != null) {
					l.add(strings(e, base));
				}
			}
			return l;
		}
		return v == null ? null : withBase(text(v), base);
	}

	/** A deep copy in which "{BASE}" in every string is replaced by base; other values keep their type. */
	public static Object copy(Object v, String base) {
		if (v instanceof Map) {
			Map<String, Object> m = new LinkedHashMap<String, Object>();
			for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) {
				if (!String.valueOf(e.getKey()).startsWith("_")) {
					m.put(String.valueOf(e.getKey()), copy(e.getValue(), base));
				}
			}
			return m;
		}
		if (v instanceof List) {
			List<Object> l = new ArrayList<Object>();
			for (Object e : (List<?>) v) {
				l.add(copy(e, base));
			}
			return l;
		}
		return v instanceof String ? withBase((String) v, base) : v;
	}

	/** A scalar as text; whole numbers without a decimal part. */
	public static String text(Object v) {
		if (v == null) {
			return "";
		}
		if (v instanceof Double || v instanceof Float) {
			double d = ((Number) v).doubleValue();
			if (d == Math.rint(d) && !Double.isInfinite(d) && Math.abs(d) < 1e15) {
				return String.valueOf((long) d);
			}
		}
		return String.valueOf(v);
	}

	private static String withBase(String s, String base) {
		return base == null ? s : s.replace("{BASE}", base);
	}
}
