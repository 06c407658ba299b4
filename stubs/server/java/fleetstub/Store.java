/*
 * Stand-in for the fleet platform (stubs/server): the in-memory store, seeded from the one data
 * file beside the sources (stubs/server/data.json). Every answer is computed from it and every
 * write changes it. Times in the data file may be written relative to the day the server starts:
 * "D-1 08:30:00" is yesterday at 08:30, "D 08:30" today, "D+365" a date a year from today (a
 * plain "D" stays the letter).
 */
package fleetstub;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@SuppressWarnings("unchecked")
final class Store {
	private static final Pattern REL = Pattern.compile("^D([+-]\\d+)?( (\\d\\d):(\\d\\d)(:(\\d\\d))?)?$");

	final Map<String, Object> settings;
	private final Map<String, List<Map<String, Object>>> tables = new LinkedHashMap<>();
	final Map<String, Object> video;
	/** Session keys handed out at login: key -> account id. */
	final Map<String, Long> sessions = new LinkedHashMap<>();
	/** Purchase state; only a test's own call switches it. */
	boolean paid;

	private Store(Map<String, Object> root) {
		Map<String, Object> s = (Map<String, Object>) root.remove("settings");
		settings = s == null ? new LinkedHashMap<>() : s;
		Map<String, Object> v = (Map<String, Object>) root.remove("video");
		video = v == null ? new LinkedHashMap<>() : v;
		for (Map.Entry<String, Object> e : root.entrySet()) {
			tables.put(e.getKey(), expand(e.getValue()));
		}
		long now = System.currentTimeMillis();
		for (Map<String, Object> veh : t("vehicles")) {
			veh.put("_ver", now);
		}
	}

	static Store load(Path file) throws java.io.IOException {
		String text = new String(Files.readAllBytes(file), StandardCharsets.UTF_8);
		Map<String, Object> root = (Map<String, Object>) resolve(Json.parse(text));
		return new Store(root);
	}

	/** A table written as {"cols":[...],"rows":[[...],...]} becomes a list of objects. */
	private static List<Map<String, Object>> expand(Object v) {
		List<Map<String, Object>> out = new ArrayList<>();
		if (v instanceof Map && ((Map<String, Object>) v).containsKey("cols")) {
			List<Object> cols = (List<Object>) ((Map<String, Object>) v).get("cols");
			for (Object r : (List<Object>) ((Map<String, Object>) v).get("rows")) {
				List<Object> row = (List<Object>) r;
				Map<String, Object> m = new LinkedHashMap<>();
				for (int k = 0; k < cols.size() && k < row.size(); k++) {
					m.put((String) cols.get(k), row.get(k));
				}
				out.add(m);
			}
		} else if (v instanceof List) {
			for (Object o : (List<Object>) v) {
				out.add((Map<String, Object>) o);
			}
		}
		return out;
	}

	private static Object resolve(Object v) {
		if (v instanceof String) {
			Matcher m = REL.matcher((String) v);
			if (m.matches() && (m.group(1) != null || m.group(2) != null)) {
				Calendar c = Calendar.getInstance();
				c.set(Calendar.HOUR_OF_DAY, 0);
				c.set(Calendar.MINUTE, 0);
				c.set(Calendar.SECOND, 0);
				c.set(Calendar.MILLISECOND, 0);
				if (m.group(1) != null) {
					c.add(Calendar.DATE, Integer.parseInt(m.group(1)));
				}
				if (m.group(2) == null) {
					return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
				}
				c.set(Calendar.HOUR_OF_DAY, Integer.parseInt(m.group(3)));
				c.set(Calendar.MINUTE, Integer.parseInt(m.group(4)));
				if (m.group(6) != null) {
					c.set(Calendar.SECOND, Integer.parseInt(m.group(6)));
				}
				return fmt(c.getTimeInMillis());
			}
			return v;
		}
		if (v instanceof Map) {
			for (Map.Entry<String, Object> e : ((Map<String, Object>) v).entrySet()) {
				e.setValue(resolve(e.getValue()));
			}
		} else if (v instanceof List) {
			List<Object> l = (List<Object>) v;
			for (int k = 0; k < l.size(); k++) {
				l.set(k, resolve(l.get(k)));
			}
		}
		return v;
	}

	List<Map<String, Object>> t(String name) {
		return tables.computeIfAbsent(name, n -> new ArrayList<>());
	}

	Map<String, Object> byId(String table, long id) {
		for (Map<String, Object> r : t(table)) {
			if (lng(r, "id") == id) {
				return r;
			}
		}
		return null;
	}

	Map<String, Object> byKey(String table, String key, String value) {
		for (Map<String, Object> r : t(table)) {
			if (value != null && value.equals(str(r, key))) {
				return r;
			}
		}
		return null;
	}

	long nextId(String table) {
		long max = 0;
		for (Map<String, Object> r : t(table)) {
			max = Math.max(max, lng(r, "id"));
		}
		return max + 1;
	}

	Map<String, Object> insert(String table, Map<String, Object> row) {
		if (!row.containsKey("id")) {
			Map<String, Object> m = new LinkedHashMap<>();
			m.put("id", nextId(table));
			m.putAll(row);
			row = m;
		}
		t(table).add(row);
		return row;
	}

	/** Marks a vehicle as changed, so the next refresh after this moment returns it. */
	void touch(Map<String, Object> vehicle) {
		vehicle.put("_ver", System.currentTimeMillis());
	}

	Object setting(String key, Object def) {
		Object v = settings.get(key);
		return v == null ? def : v;
	}

	// ---- rows of one vehicle, in time order ----

	List<Map<String, Object>> rowsOf(String table, long vid, String timeKey, long from, long to) {
		List<Map<String, Object>> out = new ArrayList<>();
		for (Map<String, Object> r : t(table)) {
			if (lng(r, "vid") != vid) {
				continue;
			}
			long tm = time(str(r, timeKey));
			if (tm >= from && tm <= to) {
				out.add(r);
			}
		}
		Collections.sort(out, Comparator.comparingLong(r -> time(str(r, timeKey))));
		return out;
	}

	// ---- value helpers ----

	static String str(Map<String, Object> r, String k) {
		Object v = r == null ? null : r.get(k);
		if (v == null) {
			return "";
		}
		if (v instanceof Double) {
			double d = (Double) v;
			if (d == Math.rint(d) && Math.abs(d) < 1e15) {
				return Long.toString((long) d);
			}
		}
		return v.toString();
	}

	static long lng(Map<String, Object> r, String k) {
		Object v = r == null ? null : r.get(k);
		if (v instanceof Number) {
			return ((Number) v).longValue();
		}
		try {
			return v == null ? 0 : (long) Double.parseDouble(v.toString().trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	static double dbl(Map<String, Object> r, String k) {
		Object v = r == null ? null : r.get(k);
		if (v instanceof Number) {
			return ((Number) v).doubleValue();
		}
		try {
			return v == null ? 0 : Double.parseDouble(v.toString().trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	static boolean bool(Map<String, Object> r, String k) {
		Object v = r == null ? null : r.get(k);
		if (v instanceof Boolean) {
			return (Boolean) v;
		}
		if (v instanceof Number) {
			return ((Number) v).intValue() != 0;
		}
		return v != null && ("true".equals(v.toString()) || "1".equals(v.toString()));
	}

	static List<Long> ids(Map<String, Object> r, String k) {
		List<Long> out = new ArrayList<>();
		Object v = r == null ? null : r.get(k);
		if (v instanceof List) {
			for (Object o : (List<Object>) v) {
				if (o instanceof Number) {
					out.add(((Number) o).longValue());
				} else if (o != null) {
					try {
						out.add(Long.parseLong(o.toString().trim()));
					} catch (NumberFormatException e) {
						// not an id
					}
				}
			}
		}
		return out;
	}

	/** A whole number written in text, or 0. */
	static long parse(String s) {
		try {
			return Long.parseLong(s.trim());
		} catch (NumberFormatException | NullPointerException e) {
			return 0;
		}
	}

	static String fmt(long ms) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(ms));
	}

	static String day(long ms) {
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date(ms));
	}

	/** Parses "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd" or epoch milliseconds; -1 if none fits. */
	static long time(String s) {
		if (s == null) {
			return -1;
		}
		s = s.trim();
		if (s.matches("\\d{10,}")) {
			return Long.parseLong(s);
		}
		String[] forms = { "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd" };
		for (String f : forms) {
			try {
				SimpleDateFormat df = new SimpleDateFormat(f);
				df.setLenient(false);
				return df.parse(s).getTime();
			} catch (ParseException e) {
				// next form
			}
		}
		return -1;
	}
}
