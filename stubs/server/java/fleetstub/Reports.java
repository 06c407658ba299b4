/*
 * Stand-in for the fleet platform (stubs/server): the report actions, served at both
 * http://<host>:89/Interface/<action> and /exstatic/json/<action> (the app picks the prefix from
 * /exstatic/exstatic_ver.jsp). Each report is computed from the store over the asked period.
 */
package fleetstub;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import static fleetstub.Json.obj;
import static fleetstub.Store.dbl;
import static fleetstub.Store.ids;
import static fleetstub.Store.lng;
import static fleetstub.Store.str;
import static fleetstub.Store.time;

@SuppressWarnings("unchecked")
final class Reports {
	private final Fleet f;
	private final Store st;

	Reports(Fleet f) {
		this.f = f;
		this.st = f.st;
	}

	Object handle(Req r, String action) {
		long from = time(r.p("btime"));
		long to = time(r.p("etime"));
		if (to < 0) {
			to = System.currentTimeMillis();
		}
		if (from < 0) {
			from = 0;
		}
		switch (action) {
		case "vehicleAction_PhoneVehicleByuserId.action":
			return alarms(r, from, to);
		case "phoneVehicleAction_dailyReportByIds.action":
			return dailyByIds(r.idList("pids"), from, to);
		case "phoneVehicleAction_dailyReport.action":
			return daily(r, from, to);
		case "phoneVehicleAction_oildv.action":
			return oildv(r, from, to);
		case "phoneVehicleAction_boil.action":
			return boil(r.idList("pids"), from, to);
		case "selectVehicleAction_trafficCount.action":
			return traffic(r.idList("carids"), from, to);
		case "selectVehicleAction_tcbb.action":
			return stops(r, from, to);
		case "phoneVehicleAction_accReport.action":
			return ignition(r.idList("pids"), from, to);
		case "vehicleAction_daisu.action":
			return "0".equals(r.p("dataType")) ? idleTotals(r, from, to) : idle(r, from, to);
		case "phoneVehicleAction_tempReport.action":
			return temperature(r, from, to);
		case "pageAction_adasAlarmType.action":
			return adasTypes(r.idList("vhcids"), r.p("type"), from, to);
		case "pageAction_adasDriv.action":
			return adasByVehicle(r.idList("vhcids"), r.p("type"), from, to);
		case "pageAction_adsAlarmMx.action":
			return adasDetail(r, from, to);
		case "phoneVehicleAction_allAdasAlarm.action":
			return adasAll(r, from, to);
		case "pageAction_findCarOBD.action":
			return obdRows(r, from, to);
		case "pageAction_findOBDDriv.action":
			return drivingCounts(r.idList("vhcids"), from, to);
		case "pageAction_mxDataDiv.action":
			return drivingEvents(r, (int) r.num("type", 0), from, to);
		case "pageAction_turnMxData.action":
			return drivingEvents(r, 4, from, to);
		case "pageAction_findOBDFail.action":
			return faults(r, from, to);
		default:
			return null;
		}
	}

	private Map<String, Object> veh(long id) {
		return f.vehicle(id);
	}

	private String groupName(Map<String, Object> v) {
		List<Long> g = ids(v, "groups");
		return g.isEmpty() ? "" : str(st.byId("groups", g.get(0)), "name");
	}

	private static String n1(double d) {
		return String.format("%.1f", d);
	}

	private static String n2(double d) {
		return String.format("%.2f", d);
	}

	/** page (1-based) of rows items. */
	private static <T> List<T> page(List<T> all, long page, long rows) {
		if (rows <= 0) {
			return all;
		}
		int from = (int) (Math.max(1, page) - 1) * (int) rows;
		if (from >= all.size()) {
			return new ArrayList<>();
		}
		return new ArrayList<>(all.subList(from, (int) Math.min(all.size(), from + rows)));
	}

	// ---- alarms ----

	private List<Map<String, Object>> alarmRows(long vid, long from, long to) {
		return st.rowsOf("alarms", vid, "time", from, to);
	}

	private static Map<String, Object> alarmJson(Map<String, Object> al) {
		return obj("cstate", str(al, "cstate"), "direct", lng(al, "direct"), "driver", str(al, "driver"), "veo", dbl(al, "veo"),
				"posinfo", str(al, "posinfo"), "recvtime", str(al, "time"), "av", 1);
	}

	private Map<String, Object> alarmGroup(Map<String, Object> v, List<Map<String, Object>> rows) {
		List<Object> det = new ArrayList<>();
		for (Map<String, Object> al : rows) {
			det.add(alarmJson(al));
		}
		return obj("id", lng(v, "id"), "vid", lng(v, "id"), "acccount", rows.size(), "vhccode", str(v, "name"), "detailAlarm", det);
	}

	private Object alarms(Req r, long from, long to) {
		if (r.has("vid")) {
			Map<String, Object> v = veh(r.num("vid", 0));
			if (v == null) {
				return obj("flag", false, "msg", "车辆不存在");
			}
			Map<String, Object> g = alarmGroup(v, alarmRows(lng(v, "id"), from, to));
			return obj("flag", true, "vhccode", g.get("vhccode"), "detailAlarm", g.get("detailAlarm"));
		}
		List<Map<String, Object>> groups = new ArrayList<>();
		List<Map<String, Object>> vehicles = new ArrayList<>();
		if (r.has("pids")) {
			for (Long id : r.idList("pids")) {
				if (veh(id) != null) {
					vehicles.add(veh(id));
				}
			}
		} else {
			vehicles = f.vehicles(f.account(r.num("userId", 0)));
		}
		for (Map<String, Object> v : vehicles) {
			List<Map<String, Object>> rows = alarmRows(lng(v, "id"), from, to);
			if (!rows.isEmpty()) {
				groups.add(alarmGroup(v, rows));
			}
		}
		if (r.has("pids")) {
			return obj("flag", true, "accdata", groups);
		}
		groups.sort((a, b) -> Long.compare(lng(b, "acccount"), lng(a, "acccount")));
		return obj("flag", true, "vhcCount", groups.size(), "accdata", page(groups, r.num("pageIndex", 1), r.num("pageSize", 5)));
	}

	// ---- mileage ----

	/** Kilometres per day (yyyy-MM-dd, in order) of a vehicle over the period. */
	private TreeMap<String, Double> kmPerDay(long vid, long from, long to) {
		TreeMap<String, List<Map<String, Object>>> days = new TreeMap<>();
		for (Map<String, Object> p : f.track(vid, from, to)) {
			days.computeIfAbsent(str(p, "time").substring(0, 10), k -> new ArrayList<>()).add(p);
		}
		TreeMap<String, Double> out = new TreeMap<>();
		for (Map.Entry<String, List<Map<String, Object>>> e : days.entrySet()) {
			out.put(e.getKey(), Fleet.kmOf(e.getValue()));
		}
		return out;
	}

	private Object dailyByIds(List<Long> vids, long from, long to) {
		List<Object> all = new ArrayList<>();
		for (Long id : vids) {
			Map<String, Object> v = veh(id);
			if (v == null) {
				continue;
			}
			TreeMap<String, Double> km = kmPerDay(id, from, to);
			if (km.isEmpty()) {
				continue;
			}
			double total = 0;
			List<Object> days = new ArrayList<>();
			// newest day first, as the report screen pads and the receipt reads the days
			for (Map.Entry<String, Double> e : km.descendingMap().entrySet()) {
				total += e.getValue();
				days.add(obj("date", e.getKey(), "daydis", n1(e.getValue())));
			}
			all.add(obj("vid", String.valueOf(id), "vname", str(v, "name"), "totaldis", n1(total), "drCount", days.size(), "drList", days));
		}
		return obj("flag", true, "drListAll", all);
	}

	private Object daily(Req r, long from, long to) {
		if (r.has("vid")) {
			long vid = r.num("vid", 0);
			TreeMap<String, Double> km = kmPerDay(vid, from, to);
			List<Object> days = new ArrayList<>();
			double total = 0;
			for (Map.Entry<String, Double> e : km.entrySet()) {
				total += e.getValue();
				days.add(obj("date", e.getKey(), "daydis", Math.round(e.getValue())));
			}
			if ("1".equals(r.p("order"))) {
				Collections.reverse(days);
			}
			return obj("flag", true, "totaldis", Math.round(total), "drList", days);
		}
		List<Map<String, Object>> rank = new ArrayList<>();
		for (Map<String, Object> v : f.vehicles(f.account(r.num("userId", 0)))) {
			double total = 0;
			for (double d : kmPerDay(lng(v, "id"), from, to).values()) {
				total += d;
			}
			rank.add(obj("vid", lng(v, "id"), "daydis", Math.round(total), "vname", str(v, "name")));
		}
		rank.sort((a, b) -> Long.compare(lng(b, "daydis"), lng(a, "daydis")));
		return obj("flag", true, "drCount", rank.size(), "drList", page(rank, r.num("pageIndex", 1), r.num("pageSize", 5)));
	}

	// ---- fuel ----

	private List<Map<String, Object>> fuelEvents(long vid, long from, long to, boolean leak) {
		List<Map<String, Object>> out = new ArrayList<>();
		for (Map<String, Object> p : f.track(vid, from, to)) {
			double l = Fleet.litres(str(p, "state"), leak ? Fleet.LEAK : Fleet.REFUEL);
			if (l > 0) {
				out.add(obj("createtime", str(p, "time"), "posinfo", str(p, "posinfo"), "cstate", str(p, "state"), "oildv", n1(l)));
			}
		}
		return out;
	}

	private Object oildv(Req r, long from, long to) {
		boolean leak = "1".equals(r.p("otype"));
		if (r.has("vid")) {
			return obj("flag", true, "odList", fuelEvents(r.num("vid", 0), from, to, leak));
		}
		List<Object> list = new ArrayList<>();
		for (Long id : r.idList("pids")) {
			Map<String, Object> v = veh(id);
			if (v == null) {
				continue;
			}
			List<Map<String, Object>> ev = fuelEvents(id, from, to, leak);
			if (ev.isEmpty()) {
				continue;
			}
			// newest event first, as the receipt reads them
			Collections.reverse(ev);
			double sum = 0;
			for (Map<String, Object> e : ev) {
				sum += dbl(e, "oildv");
			}
			list.add(obj("count", ev.size(), "alloildv", n1(sum), "vid", id, "vname", str(v, "name"), "detailOil", ev));
		}
		return obj("flag", true, "odList", list);
	}

	private Object boil(List<Long> vids, long from, long to) {
		List<Object> out = new ArrayList<>();
		for (Long id : vids) {
			Map<String, Object> v = veh(id);
			if (v == null) {
				continue;
			}
			TreeMap<String, List<Map<String, Object>>> days = new TreeMap<>();
			for (Map<String, Object> p : f.track(id, from, to)) {
				days.computeIfAbsent(str(p, "time").substring(0, 10), k -> new ArrayList<>()).add(p);
			}
			for (Map.Entry<String, List<Map<String, Object>>> e : days.entrySet()) {
				double km = Fleet.kmOf(e.getValue());
				double used = Fleet.fuelUsed(e.getValue());
				double add = 0;
				double leak = 0;
				for (Map<String, Object> p : e.getValue()) {
					add += Fleet.litres(str(p, "state"), Fleet.REFUEL);
					leak += Fleet.litres(str(p, "state"), Fleet.LEAK);
				}
				out.add(obj("vid", id, "vname", str(v, "name"), "alldistance", n2(km), "oil", n2(used), "addoil", n2(add), "leakoil", n2(leak),
						"boil", n2(km > 0 ? used / km * 100 : 0), "static_date", e.getKey()));
			}
		}
		return obj("flag", true, "drList", out);
	}

	private Object traffic(List<Long> vids, long from, long to) {
		List<Object> out = new ArrayList<>();
		for (Long id : vids) {
			Map<String, Object> v = veh(id);
			if (v == null) {
				continue;
			}
			double km = 0;
			for (double d : kmPerDay(id, from, to).values()) {
				km += d;
			}
			out.add(obj("vid", id, "vname", str(v, "name"), "distance", n2(km), "s_oil", n2(Fleet.fuelUsed(f.track(id, from, to)))));
		}
		return obj("flag", true, "tfList", out);
	}

	// ---- stops, ignition, idling ----

	private Object stops(Req r, long from, long to) {
		long min = r.num("min", 0);
		List<Object> out = new ArrayList<>();
		for (Long id : r.idList("carids")) {
			Map<String, Object> v = veh(id);
			if (v == null) {
				continue;
			}
			for (Fleet.Run run : Fleet.runs(f.track(id, from, to), p -> dbl(p, "veo") == 0)) {
				if (run.millis() >= min * 60000L && run.millis() > 0) {
					out.add(obj("vhcCode", str(v, "name"), "times", Fleet.dur(run.millis()), "beginTime", str(run.first, "time"),
							"endTime", Store.fmt(run.finish()), "beginPos", str(run.first, "posinfo")));
				}
			}
		}
		return obj("flag", true, "afList", out);
	}

	private Object ignition(List<Long> vids, long from, long to) {
		List<Object> out = new ArrayList<>();
		for (Long id : vids) {
			Map<String, Object> v = veh(id);
			if (v == null) {
				continue;
			}
			for (Fleet.Run run : Fleet.runs(f.track(id, from, to), Fleet::accOn)) {
				Map<String, Object> last = run.end != null ? run.end : run.last;
				double hours = run.millis() / 3600000.0;
				out.add(obj("vhcCode", str(v, "name"), "beginPosition", str(run.first, "posinfo"), "endPosition", str(last, "posinfo"),
						"beginTime", str(run.first, "time"), "endTime", Store.fmt(run.finish()), "distance", n1(run.km()),
						"times", Fleet.dur(run.millis()), "hourOil", n2(hours > 0 ? Math.max(0, run.oil()) / hours : 0),
						"cstate", str(run.first, "state")));
			}
		}
		return obj("flag", true, "data", out);
	}

	/** Idling: ACC on at standstill, between inTimes and maxTimes minutes (maxTimes 0: no limit). */
	private List<Fleet.Run> idleRuns(Req r, long vid, long from, long to) {
		long min = r.num("inTimes", 0);
		long max = r.num("maxTimes", 0);
		List<Fleet.Run> out = new ArrayList<>();
		for (Fleet.Run run : Fleet.runs(f.track(vid, from, to), p -> Fleet.accOn(p) && dbl(p, "veo") == 0)) {
			long mins = run.millis() / 60000;
			if (run.millis() > 0 && mins >= min && (max <= 0 || mins <= max)) {
				out.add(run);
			}
		}
		return out;
	}

	private Object idle(Req r, long from, long to) {
		List<Object> out = new ArrayList<>();
		for (Long id : r.idList("carids")) {
			Map<String, Object> v = veh(id);
			if (v == null) {
				continue;
			}
			for (Fleet.Run run : idleRuns(r, id, from, to)) {
				out.add(obj("vhcCode", str(v, "name"), "times", Fleet.dur(run.millis()), "beg_time", str(run.first, "time"),
						"end_time", Store.fmt(run.finish()), "posinfo", str(run.first, "posinfo"), "cstate", str(run.first, "state")));
			}
		}
		return obj("pageAllCount", out.size(), "afList", out);
	}

	/** Idling per vehicle (dataType 0): minutes in all. */
	private Object idleTotals(Req r, long from, long to) {
		List<Object> out = new ArrayList<>();
		for (Long id : r.idList("carids")) {
			Map<String, Object> v = veh(id);
			if (v == null) {
				continue;
			}
			long ms = 0;
			for (Fleet.Run run : idleRuns(r, id, from, to)) {
				ms += run.millis();
			}
			if (ms > 0) {
				out.add(obj("driverName", str(v, "owner"), "vid", id, "groupName", groupName(v), "vhCode", str(v, "name"),
						"dsTime", ms / 60000, "dsTimeStr", Fleet.dur(ms)));
			}
		}
		return obj("pageAllCount", out.size(), "afList", out);
	}

	/** Temperatures of the track points, one at most every "interval" minutes, and their averages. */
	private Object temperature(Req r, long from, long to) {
		long every = Math.max(0, r.num("interval", 0)) * 60000L;
		List<Object> rows = new ArrayList<>();
		double sum = 0;
		for (Long id : r.idList("pids")) {
			Map<String, Object> v = veh(id);
			if (v == null) {
				continue;
			}
			long last = -1;
			int first = rows.size();
			for (Map<String, Object> p : f.track(id, from, to)) {
				long t = time(str(p, "time"));
				if (every > 0 && last >= 0 && t - last < every) {
					continue;
				}
				last = t;
				sum += dbl(p, "temp");
				String temp = String.valueOf(dbl(p, "temp"));
				rows.add(obj("vname", str(v, "name"), "lng", str(p, "lng"), "lat", str(p, "lat"), "zlj", str(p, "km"), "posinfo", str(p, "posinfo"),
						"recvtime", str(p, "time"), "ave", str(p, "veo"), "cstate", str(p, "state"), "opendoor", "关", "avgTemp", temp,
						"totaldistance", str(p, "km"), "oil", str(p, "oil"), "temp", temp, "temp1", "", "temp2", "", "temp3", "", "temp4", ""));
			}
			// newest reading first, as the receipt reads them
			Collections.reverse(rows.subList(first, rows.size()));
		}
		String avg = rows.isEmpty() ? "" : n1(sum / rows.size());
		return obj("flag", !rows.isEmpty(), "avgtemp", avg, "avgtemp1", "", "avgtemp2", "", "odList", rows);
	}

	// ---- ADAS ----

	private List<Map<String, Object>> adasRows(List<Long> vids, String type, long from, long to) {
		List<Map<String, Object>> out = new ArrayList<>();
		for (Long id : vids) {
			for (Map<String, Object> a : st.rowsOf("adas", id, "time", from, to)) {
				if (type.isEmpty() || type.equals(str(a, "warningType"))) {
					out.add(a);
				}
			}
		}
		return out;
	}

	private static List<Object> byType(List<Map<String, Object>> rows) {
		Map<Long, Map<String, Object>> types = new TreeMap<>();
		for (Map<String, Object> a : rows) {
			Map<String, Object> t = types.computeIfAbsent(lng(a, "warningType"),
					k -> obj("alarmStr", str(a, "alarmStr"), "warningType", k, "alarmCount", 0L));
			t.put("alarmCount", lng(t, "alarmCount") + 1);
		}
		return new ArrayList<>(types.values());
	}

	private Object adasTypes(List<Long> vids, String type, long from, long to) {
		List<Map<String, Object>> rows = adasRows(vids, type, from, to);
		return obj("count", rows.size(), "listData", byType(rows));
	}

	private Object adasByVehicle(List<Long> vids, String type, long from, long to) {
		List<Object> list = new ArrayList<>();
		int count = 0;
		for (Long id : vids) {
			Map<String, Object> v = veh(id);
			List<Map<String, Object>> rows = adasRows(Collections.singletonList(id), type, from, to);
			if (v == null || rows.isEmpty()) {
				continue;
			}
			count += rows.size();
			list.add(obj("gname", groupName(v), "did", str(v, "gprs"), "vname", str(v, "name"), "vid", id, "alarmCount", rows.size()));
		}
		return obj("count", count, "listData", list);
	}

	private Object adasDetail(Req r, long from, long to) {
		List<Map<String, Object>> rows = adasRows(r.idList("vhcids"), r.p("type"), from, to);
		List<Object> list = new ArrayList<>();
		String base = r.base();
		for (Map<String, Object> a : page(rows, r.num("page", 1), r.num("rows", 50))) {
			Map<String, Object> v = veh(lng(a, "vid"));
			list.add(obj("id", lng(a, "id"), "vid", lng(a, "vid"), "vname", str(v, "name"), "alarmTime", str(a, "time"),
					"createtime", str(a, "time"), "alarmStr", str(a, "alarmStr"), "warningType", lng(a, "warningType"),
					"alarmDes", str(a, "alarmDes"), "speed", dbl(a, "veo"), "lat", dbl(a, "lat"), "lng", dbl(a, "lng"),
					"posinfo", str(a, "posinfo"), "driver", str(a, "driver"),
					"imgUrl", "[" + base + "/gpsonline/adas/" + lng(a, "id") + ".png]",
					"vedioUrl", "[" + base + "/gpsonline/adas/" + lng(a, "id") + ".h264]"));
		}
		return obj("count", rows.size(), "listData", list);
	}

	private Object adasAll(Req r, long from, long to) {
		List<Long> vids = new ArrayList<>();
		for (Long g : r.idList("vid")) {
			for (Map<String, Object> v : f.vehiclesIn(g)) {
				if (!vids.contains(lng(v, "id"))) {
					vids.add(lng(v, "id"));
				}
			}
		}
		List<Map<String, Object>> rows = adasRows(vids, "", from, to);
		List<Long> withAlarms = new ArrayList<>();
		for (Map<String, Object> a : rows) {
			if (!withAlarms.contains(lng(a, "vid"))) {
				withAlarms.add(lng(a, "vid"));
			}
		}
		return obj("count", rows.size(), "allAlarmCount", rows.size(), "vhcCount", withAlarms.size(), "listData", byType(rows));
	}

	// ---- OBD reports ----

	/** Where the OBD statistics table shows each reading (obj1..obj34). */
	private static final String[] OBJ = { null, "statu", "carDoor", "carWindow", "carDoorLock", "fuelPress", "faultNum", "OBDType",
			"voltage", "engineSpeed", "speed", "inAirTemp", "waterTemp", "carTemp", "press", "light", "airPress", "airFlow",
			"throttPost", "pedaPost", "runtime", "faildis", "oil", "engineLoad", "termFuel", "angleBefore", "mileage", "pressueLF",
			"pressueRF", "pressueLB", "pressueRB", "disType", "runDis", "", null };

	private static double lead(String s) {
		StringBuilder b = new StringBuilder();
		for (char c : s.toCharArray()) {
			if (Character.isDigit(c) || c == '.' || (c == '-' && b.length() == 0)) {
				b.append(c);
			} else {
				break;
			}
		}
		try {
			return b.length() == 0 ? 0 : Double.parseDouble(b.toString());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private Object obdRows(Req r, long from, long to) {
		List<Object> all = new ArrayList<>();
		for (Long id : r.idList("vhcids")) {
			Map<String, Object> v = veh(id);
			if (v == null || lng(v, "obdType") != 0) {
				continue;
			}
			for (Map<String, Object> row : st.rowsOf("obd", id, "time", from, to)) {
				Map<String, Object> fields = (Map<String, Object>) row.get("f");
				Map<String, Object> o = new LinkedHashMap<>();
				for (int k = 1; k <= 33; k++) {
					o.put("obj" + k, OBJ[k] == null || OBJ[k].isEmpty() ? "" : str(fields, OBJ[k]));
				}
				o.put("obj34", str(row, "time"));
				o.put("obj35", 0);
				o.put("id", all.size() + 1);
				o.put("vname", str(v, "name"));
				o.put("gname", groupName(v));
				double km = lead(str(fields, "runDis"));
				o.put("boil", n2(km > 0 ? lead(str(fields, "totalFuel")) / km * 100 : 0));
				all.add(o);
			}
		}
		return obj("count", all.size(), "listData", page(all, r.num("page", 1), r.num("rows", 10)));
	}

	private List<Map<String, Object>> drivingRows(List<Long> vids, int kind, long from, long to) {
		List<Map<String, Object>> out = new ArrayList<>();
		for (Long id : vids) {
			for (Map<String, Object> d : st.rowsOf("driving", id, "time", from, to)) {
				if (kind < 0 || lng(d, "kind") == kind) {
					out.add(d);
				}
			}
		}
		return out;
	}

	private Object drivingCounts(List<Long> vids, long from, long to) {
		List<Object> list = new ArrayList<>();
		for (Long id : vids) {
			Map<String, Object> v = veh(id);
			if (v == null) {
				continue;
			}
			long[] n = new long[5];
			for (Map<String, Object> d : drivingRows(Collections.singletonList(id), -1, from, to)) {
				n[(int) lng(d, "kind")]++;
			}
			if (n[0] + n[1] + n[2] + n[3] + n[4] == 0) {
				continue;
			}
			list.add(obj("vid", id, "vname", str(v, "name"), "jijiasu", n[0], "jijiansu", n[1], "brake", n[2], "pengzhuang", n[3], "jizhuanwan", n[4]));
		}
		return obj("count", list.size(), "listData", list);
	}

	private Object drivingEvents(Req r, int kind, long from, long to) {
		List<Object> list = new ArrayList<>();
		List<Map<String, Object>> rows = drivingRows(r.idList("vhcids"), kind, from, to);
		for (Map<String, Object> d : page(rows, r.num("page", 1), r.num("rows", 10))) {
			Map<String, Object> o = obj("id", lng(d, "id"), "veo", str(d, "veo"), "ZData", str(d, "ZData"), "duration", str(d, "duration"),
					"height", str(d, "height"), "dir", str(d, "dir"), "XData", str(d, "XData"), "YData", str(d, "YData"),
					"lng", str(d, "lng"), "lat", str(d, "lat"), "VhcID", str(d, "vid"));
			if (kind == 4) {
				o.put("createtime", str(d, "time"));
				o.put("dirRange", str(d, "dirRange"));
				o.put("lowSpeed", str(d, "FinalSpeed"));
			} else {
				o.put("jiasuTime", str(d, "time"));
				o.put("PreSpeed", str(d, "PreSpeed"));
				o.put("FinalSpeed", str(d, "FinalSpeed"));
				o.put("PreRpm", str(d, "PreRpm"));
				o.put("FinalRpm", str(d, "FinalRpm"));
			}
			list.add(o);
		}
		return obj("count", rows.size(), "listData", list);
	}

	private Object faults(Req r, long from, long to) {
		List<Object> list = new ArrayList<>();
		for (Long id : r.idList("vhcids")) {
			Map<String, Object> v = veh(id);
			if (v == null) {
				continue;
			}
			for (Map<String, Object> row : st.rowsOf("faultCodes", id, "time", from, to)) {
				list.add(obj("id", lng(row, "id"), "failNum", str(row, "failNum"), "failCode", str(row, "failCode"), "vhcid", id,
						"gname", groupName(v), "failTime", str(row, "time"), "vname", str(v, "name")));
			}
		}
		return obj("count", list.size(), "listData", page(list, r.num("page", 1), r.num("rows", 10)));
	}
}
