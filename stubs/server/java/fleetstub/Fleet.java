/*
 * Stand-in for the fleet platform (stubs/server): the platform's own rules over the store -- who
 * sees which vehicles, how a vehicle is written in answers, and what the reports derive from the
 * track rows (daily mileage, stops, ignition and idling periods, refuel and leak events).
 */
package fleetstub;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

import static fleetstub.Store.bool;
import static fleetstub.Store.dbl;
import static fleetstub.Store.ids;
import static fleetstub.Store.lng;
import static fleetstub.Store.str;
import static fleetstub.Store.time;

final class Fleet {
	final Store st;
	/** Payloads the platform hands its push service (alarms, broadcasts, inspections, video lists). */
	final List<String> pushes = new ArrayList<>();
	/** Pictures uploaded to the platform (vehicle and driver records, vehicle photos), by file name. */
	final Map<String, byte[]> images = new LinkedHashMap<>();
	Udp udp;

	Fleet(Store st) {
		this.st = st;
	}

	static String md5(String s) {
		try {
			byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
			return String.format("%032x", new BigInteger(1, d));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	// ---- accounts and what they see ----

	Map<String, Object> account(long id) {
		return st.byId("accounts", id);
	}

	Map<String, Object> trial() {
		return st.byKey("accounts", "kind", "trial");
	}

	/** The account a request's session key belongs to ("experience" is the trial account), or null. */
	Map<String, Object> bySession(String key) {
		if ("experience".equals(key)) {
			return trial();
		}
		Long id = key == null ? null : st.sessions.get(key);
		return id == null ? null : account(id);
	}

	String login(Map<String, Object> acct) {
		String key = md5(str(acct, "name") + ":" + System.nanoTime());
		st.sessions.put(key, lng(acct, "id"));
		return key;
	}

	boolean isVehicleAccount(Map<String, Object> a) {
		return "vehicle".equals(str(a, "kind"));
	}

	List<Long> groupIds(Map<String, Object> a) {
		if (isVehicleAccount(a)) {
			return ids(vehicle(lng(a, "vid")), "groups");
		}
		return ids(a, "groups");
	}

	List<Map<String, Object>> groups(Map<String, Object> a) {
		List<Map<String, Object>> out = new ArrayList<>();
		for (Long g : groupIds(a)) {
			Map<String, Object> row = st.byId("groups", g);
			if (row != null) {
				out.add(row);
			}
		}
		return out;
	}

	List<Map<String, Object>> vehiclesIn(long gid) {
		List<Map<String, Object>> out = new ArrayList<>();
		for (Map<String, Object> v : st.t("vehicles")) {
			if (ids(v, "groups").contains(gid)) {
				out.add(v);
			}
		}
		return out;
	}

	/** The vehicles an account sees, each once, in group order. */
	List<Map<String, Object>> vehicles(Map<String, Object> a) {
		if (a == null) {
			return new ArrayList<>();
		}
		if (isVehicleAccount(a)) {
			List<Map<String, Object>> one = new ArrayList<>();
			Map<String, Object> v = vehicle(lng(a, "vid"));
			if (v != null) {
				one.add(v);
			}
			return one;
		}
		Set<Map<String, Object>> out = new LinkedHashSet<>();
		for (Long g : groupIds(a)) {
			out.addAll(vehiclesIn(g));
		}
		return new ArrayList<>(out);
	}

	boolean sees(Map<String, Object> a, long vid) {
		for (Map<String, Object> v : vehicles(a)) {
			if (lng(v, "id") == vid) {
				return true;
			}
		}
		return false;
	}

	Map<String, Object> vehicle(long id) {
		return st.byId("vehicles", id);
	}

	Map<String, Object> vehicleByGprs(String gprs) {
		String want = pad12(gprs);
		for (Map<String, Object> v : st.t("vehicles")) {
			if (pad12(str(v, "gprs")).equals(want)) {
				return v;
			}
		}
		return null;
	}

	static String pad12(String g) {
		g = g == null ? "" : g.trim();
		StringBuilder b = new StringBuilder();
		for (int k = g.length(); k < 12; k++) {
			b.append('0');
		}
		return b.append(g).toString();
	}

	/** Days until the vehicle's service expires (<= 0 expired); 10000 when it never expires. */
	static int overdueDays(Map<String, Object> v) {
		long t = time(str(v, "overduetime"));
		if (t < 0) {
			return 10000;
		}
		return (int) Math.ceil((t - System.currentTimeMillis()) / 86400000.0);
	}

	/** A vehicle as every vehicle-reading path of the app reads it (tree, refresh, search, groups). */
	Map<String, Object> vehicleJson(Map<String, Object> v) {
		Map<String, Object> o = new LinkedHashMap<>();
		long id = lng(v, "id");
		o.put("id", id);
		o.put("name", str(v, "name"));
		o.put("vehicleName", str(v, "name"));
		o.put("mobile", str(v, "sim"));
		o.put("simCode", str(v, "sim"));
		o.put("gprs", str(v, "gprs"));
		o.put("gprsCode", str(v, "gprs"));
		o.put("mobileId", lng(v, "mobileId"));
		o.put("isOnline", bool(v, "isOnline"));
		o.put("speed", dbl(v, "speed"));
		o.put("lat", dbl(v, "lat"));
		o.put("lng", dbl(v, "lng"));
		o.put("lat_xz", dbl(v, "lat_xz"));
		o.put("lng_xz", dbl(v, "lng_xz"));
		o.put("av", lng(v, "av"));
		o.put("direct", lng(v, "direct"));
		o.put("distance", round1(todayKm(id)));
		o.put("totalDis", dbl(v, "totalDis"));
		o.put("temp", dbl(v, "temp"));
		for (String k : new String[] { "temp1", "temp2", "temp3", "temp4" }) {
			o.put(k, str(v, k));
		}
		for (String k : new String[] { "oil", "oil1", "oil2", "oilMN1", "oilMN2" }) {
			o.put(k, dbl(v, k));
		}
		o.put("state", str(v, "state"));
		o.put("info", str(v, "info"));
		o.put("recvtime", str(v, "recvtime"));
		o.put("gpstime", str(v, "gpstime"));
		o.put("acc", lng(v, "acc"));
		o.put("owner", str(v, "owner"));
		o.put("phone", str(v, "phone"));
		o.put("icon", lng(v, "icon"));
		o.put("overduetime", str(v, "overduetime"));
		o.put("overdueDays", overdueDays(v));
		o.put("datecode", str(v, "datecode"));
		o.put("frameno", str(v, "frameno"));
		o.put("stopDefDis", lng(v, "stopDefDis"));
		o.put("stopDefLat", dbl(v, "stopDefLat"));
		o.put("stopDefLng", dbl(v, "stopDefLng"));
		return o;
	}

	static double round1(double d) {
		return Math.round(d * 10) / 10.0;
	}

	static double round2(double d) {
		return Math.round(d * 100) / 100.0;
	}

	// ---- track derivations ----

	List<Map<String, Object>> track(long vid, long from, long to) {
		return st.rowsOf("track", vid, "time", from, to);
	}

	static long dayStart(long ms) {
		return time(Store.day(ms));
	}

	double todayKm(long vid) {
		long d = dayStart(System.currentTimeMillis());
		return kmOf(track(vid, d, d + 86400000L - 1));
	}

	static double kmOf(List<Map<String, Object>> pts) {
		if (pts.isEmpty()) {
			return 0;
		}
		double min = Double.MAX_VALUE;
		double max = -Double.MAX_VALUE;
		for (Map<String, Object> p : pts) {
			min = Math.min(min, dbl(p, "km"));
			max = Math.max(max, dbl(p, "km"));
		}
		return max - min;
	}

	static boolean accOn(Map<String, Object> p) {
		return str(p, "state").contains("ACC开");
	}

	/** Litres of a refuel ("车辆加油(约N升") or leak ("漏油报警(约N升") named in a state text, else 0. */
	static double litres(String state, String marker) {
		int k = state.indexOf(marker);
		if (k < 0) {
			return 0;
		}
		int a = state.indexOf('约', k);
		int b = state.indexOf('升', k);
		if (a < 0 || b < a) {
			return 0;
		}
		try {
			return Double.parseDouble(state.substring(a + 1, b));
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	static final String REFUEL = "车辆加油(约";
	static final String LEAK = "漏油报警(约";

	/** Fuel burnt over the points: every drop of the tank that is not a reported leak. */
	static double fuelUsed(List<Map<String, Object>> pts) {
		double used = 0;
		for (int k = 1; k < pts.size(); k++) {
			double drop = dbl(pts.get(k - 1), "oil") - dbl(pts.get(k), "oil");
			drop -= litres(str(pts.get(k), "state"), LEAK);
			if (drop > 0) {
				used += drop;
			}
		}
		return used;
	}

	/** A run of consecutive track points that meet a condition, ended by the first point that does not. */
	static final class Run {
		Map<String, Object> first;
		Map<String, Object> last;
		Map<String, Object> end;

		long begin() {
			return time(str(first, "time"));
		}

		long finish() {
			return time(str(end != null ? end : last, "time"));
		}

		long millis() {
			return finish() - begin();
		}

		double km() {
			return dbl(end != null ? end : last, "km") - dbl(first, "km");
		}

		double oil() {
			return dbl(first, "oil") - dbl(end != null ? end : last, "oil");
		}
	}

	static List<Run> runs(List<Map<String, Object>> pts, Predicate<Map<String, Object>> cond) {
		List<Run> out = new ArrayList<>();
		Run cur = null;
		for (Map<String, Object> p : pts) {
			if (cond.test(p)) {
				if (cur == null) {
					cur = new Run();
					cur.first = p;
				}
				cur.last = p;
			} else if (cur != null) {
				cur.end = p;
				out.add(cur);
				cur = null;
			}
		}
		if (cur != null) {
			out.add(cur);
		}
		return out;
	}

	/** Duration as the platform writes it: "1小时5分钟", "12分钟". */
	static String dur(long ms) {
		long min = Math.max(0, ms / 60000);
		long h = min / 60;
		long m = min % 60;
		return h > 0 ? h + "小时" + m + "分钟" : m + "分钟";
	}

	/** Distance in metres between two positions. */
	static double metres(double lat1, double lng1, double lat2, double lng2) {
		double r = 6378137.0;
		double a = Math.toRadians(lat1);
		double b = Math.toRadians(lat2);
		double dl = Math.toRadians(lng2 - lng1);
		double h = Math.sin((b - a) / 2) * Math.sin((b - a) / 2) + Math.cos(a) * Math.cos(b) * Math.sin(dl / 2) * Math.sin(dl / 2);
		return 2 * r * Math.asin(Math.min(1, Math.sqrt(h)));
	}

	// ---- messages to the app ----

	/** Adds an alarm of a vehicle at its present place and hands it to the message port and the push list. */
	Map<String, Object> raiseAlarm(long vid, String text) {
		Map<String, Object> v = vehicle(vid);
		if (v == null) {
			throw new IllegalArgumentException("no vehicle " + vid);
		}
		Map<String, Object> row = new LinkedHashMap<>();
		row.put("vid", vid);
		row.put("time", Store.fmt(System.currentTimeMillis()));
		row.put("cstate", text);
		row.put("posinfo", str(v, "info"));
		row.put("veo", dbl(v, "speed"));
		row.put("direct", lng(v, "direct"));
		row.put("driver", str(v, "owner"));
		row.put("handled", 0);
		row = st.insert("alarms", row);
		String msg = "#EXMOBILE," + vid + ",MSG," + str(v, "name") + "," + str(row, "time") + "," + text + ",[],[]#";
		pushes.add(msg);
		if (udp != null) {
			udp.toWatchersOf(vid, msg);
		}
		return row;
	}

	/** Publishes a broadcast message to every user of a server. */
	Map<String, Object> broadcast(long sid, String from, String text) {
		Map<String, Object> row = new LinkedHashMap<>();
		row.put("sid", sid);
		row.put("time", Store.fmt(System.currentTimeMillis()));
		row.put("text", text);
		row.put("from", from);
		row = st.insert("messages", row);
		String msg = "#EXMOBILE,0,BROADCAST," + from + "," + str(row, "time") + "," + text + "#";
		pushes.add(msg);
		if (udp != null) {
			udp.toAll(msg);
		}
		return row;
	}

	/** A regulator's inspection question (JT/T 809 "查岗"), answered through NBAPI queryAck. */
	void inspect(String question) {
		String companyid = "";
		for (Map<String, Object> a : st.t("accounts")) {
			if (!str(a, "companyid").isEmpty()) {
				companyid = str(a, "companyid");
				break;
			}
		}
		Map<String, Object> row = new LinkedHashMap<>();
		row.put("time", Store.fmt(System.currentTimeMillis()));
		row.put("question", question);
		row.put("answer", "");
		row = st.insert("inspections", row);
		String msg = "*EXCMD,JT809,SYS,PTCG," + str(row, "id") + ",0," + companyid + "," + question + "#";
		pushes.add(msg);
		if (udp != null) {
			udp.toAll(msg);
		}
	}
}
