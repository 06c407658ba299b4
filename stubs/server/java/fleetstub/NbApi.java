/*
 * Stand-in for the fleet platform (stubs/server): POST http://<host>:89/gpsonline/NBAPI, one
 * answer per form field "method", in the shapes the app's code reads. Answers are computed from
 * the store; writes change it. A call whose session key the platform does not know answers
 * {"success":false,"msg":"请登录"}, which the app's lists take as "log in again".
 */
package fleetstub;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static fleetstub.Json.obj;
import static fleetstub.Store.bool;
import static fleetstub.Store.dbl;
import static fleetstub.Store.ids;
import static fleetstub.Store.lng;
import static fleetstub.Store.str;
import static fleetstub.Store.time;

@SuppressWarnings("unchecked")
final class NbApi {
	private final Fleet f;
	private final Store st;
	private final Video video;

	private static final java.util.Set<String> SESSION_METHODS = new java.util.HashSet<>(java.util.Arrays.asList(
			"loadVehicleTreeInUser", "loadVehiclesByRangeInUser", "loadVehiclesInVehicle", "loadPositionlastByVhcIds",
			"searchVehicle", "getVehicleIdByUserId", "getXingBiaoByUserId", "addXingBiao", "delXingBiao",
			"loadMarkerTreeInUser", "saveOrUpdateMarkerGroup", "saveOrUpdateMarker", "deleteMarker", "deleteMarkerGroup",
			"loadOBD", "getGroupOnlineByUserId", "loadGroupVehicleByUser", "loadVehicleByGroupId", "getVhcOnlineByGroupId",
			"getOfflineOrOnline", "loadPermission", "loadDictionary", "getCompanyId", "uploadCompanyId", "queryAck", "notice",
			"loadCmdByMobileId", "sendCmd", "updateAlarm", "releaseAlarm", "setSafeRangeInVehicle", "loadDriver",
			"updateVehicleDetail", "updateDriverDetail", "loadPhotos", "modifyPassByUser", "modifyPassByVehicle", "loadHistory",
			"loadClients", "saveOrUpdateClient", "deleteClient", "loadGroups", "saveOrUpdateGroup", "deleteGroup", "loadUsers",
			"saveOrUpdateUser", "deleteUser", "loadGroupIDsByUserID", "loadVehicles", "saveOrUpdateVehicle", "deleteVehicle",
			"loadGroupIDsByVehicleID", "loadWSBJByVehicleID", "getVhcById", "updateVhcAndDriver"));

	NbApi(Fleet f, Video video) {
		this.f = f;
		this.st = f.st;
		this.video = video;
	}

	static Map<String, Object> ok(Object... kv) {
		Map<String, Object> m = obj("success", true);
		m.putAll(obj(kv));
		return m;
	}

	static Map<String, Object> fail(String msg, int errorType) {
		return obj("success", false, "flag", false, "msg", msg, "errorType", errorType);
	}

	private static Map<String, Object> relogin() {
		return fail("请登录", 6);
	}

	Object handle(Req r) {
		String m = r.p("method");
		switch (m) {
		case "loginSystemInUser":
			return login(r, false);
		case "loginSystemInVehicle":
			return login(r, true);
		case "LoginOut":
			return loginOut(r);
		case "experience":
			return tree(f.trial(), false);
		case "getAntiState":
			return ok("shefang", bool(st.settings, "shefang"), "chefang", bool(st.settings, "chefang"));
		case "getPayFunState":
			return ok("pay", bool(st.settings, "payFunction"));
		case "getSendSmsState":
			return ok("sendsms", bool(st.settings, "sendsms"), "simPermissions", bool(st.settings, "simPermissions"));
		case "getVersion":
			return ok("version", "2");
		case "getVhcOnlineCount":
			return onlineCount(f.account(r.num("uid", 0)));
		case "":
			return fail("方法不存在", 1);
		default:
			break;
		}
		if (!SESSION_METHODS.contains(m)) {
			return fail("方法不存在", 1);
		}
		Map<String, Object> a = f.bySession(r.p("key"));
		if (a == null) {
			return relogin();
		}
		switch (m) {
		case "loadVehicleTreeInUser":
			return tree(a, true);
		case "loadVehiclesByRangeInUser":
			return range(r, a);
		case "loadVehiclesInVehicle":
			return inVehicle(r, a);
		case "loadPositionlastByVhcIds":
			return positionLast(r, a);
		case "searchVehicle":
			return search(r, a);
		case "getVehicleIdByUserId": {
			List<Object> l = new ArrayList<>();
			for (Map<String, Object> v : f.vehicles(a)) {
				l.add(lng(v, "id"));
			}
			return ok("vehicleids", l);
		}
		case "getXingBiaoByUserId":
			return follows(a);
		case "addXingBiao":
			return follow(r, a);
		case "delXingBiao":
			return unfollow(r, a);
		case "loadMarkerTreeInUser":
			return markerTree(a);
		case "saveOrUpdateMarkerGroup":
			return saveMarkerGroup(r, a);
		case "saveOrUpdateMarker":
			return saveMarker(r, a);
		case "deleteMarker":
			return deleteMarker(r, a);
		case "deleteMarkerGroup":
			return deleteMarkerGroup(r, a);
		case "loadOBD":
			return obd(r, a);
		case "getGroupOnlineByUserId":
			return groupOnline(a);
		case "loadGroupVehicleByUser":
			return groupVehicleCounts(a);
		case "loadVehicleByGroupId":
			return vehiclesByGroup(r, a);
		case "getVhcOnlineByGroupId":
			return onlineByGroup(r, a);
		case "getOfflineOrOnline":
			return offlineOnline(a);
		case "loadPermission":
			return ok("data", permissions(a));
		case "loadDictionary":
			return dictionary();
		case "getCompanyId":
			return obj("success", true, "flag", true, "data", obj("companyid", str(a, "companyid")));
		case "uploadCompanyId":
			a.put("companyid", r.p("companyid"));
			return obj("success", true, "flag", true);
		case "queryAck":
			return queryAck(r);
		case "notice":
			if (r.p("content").isEmpty()) {
				return fail("内容为空", 3);
			}
			f.broadcast(lng(a, "sid"), str(a, "name"), r.p("content"));
			return ok();
		case "loadCmdByMobileId":
			return ok("timestamp", System.currentTimeMillis(), "cmd", commandTypes(Collections.singletonList(r.num("mobileid", 0))));
		case "sendCmd":
			return sendCmd(r, a);
		case "updateAlarm":
			return handleAlarm(r, a, r.p("alarmTime"), r.p("doAlarmPeople"), r.p("doAlarmWay"));
		case "releaseAlarm":
			return releaseAlarm(r, a);
		case "setSafeRangeInVehicle":
			return safeRange(r, a);
		case "loadDriver":
			return loadDriver(r, a);
		case "updateVehicleDetail":
			return updateProfile(r, a);
		case "updateDriverDetail":
			return updateDriver(r, a);
		case "loadPhotos":
			return photos(r, a);
		case "modifyPassByUser":
		case "modifyPassByVehicle":
			return modifyPass(r, a);
		case "loadHistory":
			return history(r, a);
		case "loadClients":
			return ok("data", clients(a));
		case "saveOrUpdateClient":
			return saveClient(r);
		case "deleteClient":
			return deleteClient(r);
		case "loadGroups":
			return loadGroups(a);
		case "saveOrUpdateGroup":
			return saveGroup(r, a);
		case "deleteGroup":
			return deleteGroup(r);
		case "loadUsers":
			return loadUsers(a);
		case "saveOrUpdateUser":
			return saveUser(r, a);
		case "deleteUser":
			return deleteUser(r, a);
		case "loadGroupIDsByUserID": {
			Map<String, Object> u = f.account(r.num("suid", 0));
			return u == null ? fail("用户不存在", 3) : ok("data", ids(u, "groups"));
		}
		case "loadVehicles":
			return loadVehicles(r, a);
		case "saveOrUpdateVehicle":
			return saveVehicle(r, a);
		case "deleteVehicle":
			return deleteVehicle(r, a);
		case "loadGroupIDsByVehicleID": {
			Map<String, Object> v = f.vehicle(r.num("vid", 0));
			return v == null ? fail("车辆不存在", 3) : ok("data", ids(v, "groups"));
		}
		case "loadWSBJByVehicleID":
			return wsbj(r);
		case "getVhcById":
			return vhcById(r, a);
		case "updateVhcAndDriver":
			return updateVhcAndDriver(r);
		default:
			return fail("方法不存在", 1);
		}
	}

	// ---- login ----

	private Object login(Req r, boolean vehicle) {
		String name = r.p("name");
		if (name.isEmpty()) {
			return fail("参数为空", 3);
		}
		if (!Fleet.md5("LANTARIA_NBAPI" + name).equalsIgnoreCase(r.p("key"))) {
			return fail("授权码错误", 6);
		}
		Map<String, Object> a = null;
		for (Map<String, Object> row : st.t("accounts")) {
			String kind = str(row, "kind");
			if ((vehicle ? "vehicle" : "user").equals(kind) && name.equals(str(row, "name"))) {
				a = row;
			}
		}
		if (a == null || !str(a, "pwd").equals(r.p("pwd"))) {
			return fail("用户名或密码错误", 5);
		}
		long exp = time(str(vehicle ? f.vehicle(lng(a, "vid")) : a, "overduetime"));
		if (exp > 0 && exp < System.currentTimeMillis()) {
			return fail("用户已过期", 13);
		}
		if (r.has("clientid")) {
			a.put("clientid", r.p("clientid"));
		}
		Map<String, Object> server = st.byId("servers", lng(a, "sid"));
		long uid = vehicle ? lng(a, "vid") : lng(a, "id");
		return ok("uid", uid, "sid", lng(a, "sid"), "userType", lng(a, "userType"), "key", f.login(a),
				"port", lng(st.settings, "udpPort"), "entCode", str(a, "entCode"), "sname", str(server, "name"),
				"name", name);
	}

	private Object loginOut(Req r) {
		Map<String, Object> a;
		if ("1".equals(r.p("type"))) {
			a = st.byKey("accounts", "vid", r.p("vid"));
		} else {
			a = f.account(r.num("uid", 0));
		}
		if (a == null) {
			return fail("用户不存在", 3);
		}
		a.remove("clientid");
		return ok();
	}

	// ---- vehicles ----

	private List<Map<String, Object>> commandTypes(List<Long> mobileIds) {
		List<Map<String, Object>> out = new ArrayList<>();
		for (Map<String, Object> c : st.t("commandTypes")) {
			if (mobileIds.contains(lng(c, "mobileId"))) {
				out.add(c);
			}
		}
		return out;
	}

	private Object tree(Map<String, Object> a, boolean withCmd) {
		if (a == null) {
			return fail("无体验账号", 11);
		}
		List<Object> groups = new ArrayList<>();
		List<Long> mobileIds = new ArrayList<>();
		for (Map<String, Object> g : f.groups(a)) {
			List<Object> vs = new ArrayList<>();
			int online = 0;
			for (Map<String, Object> v : f.vehiclesIn(lng(g, "id"))) {
				if (!f.sees(a, lng(v, "id"))) {
					continue;
				}
				vs.add(f.vehicleJson(v));
				online += bool(v, "isOnline") ? 1 : 0;
				mobileIds.add(lng(v, "mobileId"));
			}
			groups.add(obj("id", lng(g, "id"), "name", str(g, "name"), "onlines", online, "total", vs.size(), "vehicles", vs));
		}
		Map<String, Object> out = ok("timestamp", System.currentTimeMillis(), "groups", groups);
		if (withCmd) {
			out.put("cmd", commandTypes(mobileIds));
		}
		return out;
	}

	private Object range(Req r, Map<String, Object> a) {
		long ts = r.num("timestamp", 0);
		List<Long> wanted = r.idList("vid");
		double lat = r.dnum("lat", 0);
		double lngv = r.dnum("lng", 0);
		double radius = r.dnum("radius", 0);
		long max = r.num("maxnum", 100);
		List<Map<String, Object>> near = new ArrayList<>();
		List<Map<String, Object>> out = new ArrayList<>();
		for (Map<String, Object> v : f.vehicles(a)) {
			if (wanted.contains(lng(v, "id"))) {
				out.add(v);
			} else if (lng(v, "_ver") > ts && radius > 0 && dist(v, lat, lngv) <= radius) {
				near.add(v);
			}
		}
		near.sort(Comparator.comparingDouble(v -> dist(v, lat, lngv)));
		for (Map<String, Object> v : near) {
			if (out.size() >= max) {
				break;
			}
			out.add(v);
		}
		List<Object> data = new ArrayList<>();
		for (Map<String, Object> v : out) {
			data.add(f.vehicleJson(v));
		}
		return ok("data", data, "timestamp", System.currentTimeMillis());
	}

	private static double dist(Map<String, Object> v, double lat, double lngv) {
		return Fleet.metres(dbl(v, "lat") + dbl(v, "lat_xz"), dbl(v, "lng") + dbl(v, "lng_xz"), lat, lngv);
	}

	private Object inVehicle(Req r, Map<String, Object> a) {
		long vid = r.num("vid", 0);
		if (!f.sees(a, vid)) {
			return fail("无权限", 9);
		}
		List<Object> data = new ArrayList<>();
		data.add(f.vehicleJson(f.vehicle(vid)));
		return ok("data", data, "timestamp", System.currentTimeMillis());
	}

	private Object positionLast(Req r, Map<String, Object> a) {
		List<Object> l = new ArrayList<>();
		for (Long id : r.idList("vhcids")) {
			if (f.sees(a, id)) {
				l.add(f.vehicleJson(f.vehicle(id)));
			}
		}
		return ok("vehicles", l);
	}

	private Object search(Req r, Map<String, Object> a) {
		String name = r.p("vhcname");
		String sim = r.p("vhcsim");
		String gprs = r.p("vhcgprs");
		List<Object> l = new ArrayList<>();
		for (Map<String, Object> v : f.vehicles(a)) {
			boolean hit = (!name.isEmpty() && str(v, "name").contains(name)) || (!sim.isEmpty() && str(v, "sim").contains(sim))
					|| (!gprs.isEmpty() && str(v, "gprs").contains(gprs));
			if (hit && l.size() < 20) {
				l.add(obj("id", lng(v, "id"), "vehicleName", str(v, "name"), "gprsCode", str(v, "gprs"), "simCode", str(v, "sim")));
			}
		}
		return ok("result", l);
	}

	// ---- follows ----

	private Object follows(Map<String, Object> a) {
		List<Object> l = new ArrayList<>();
		for (Map<String, Object> fw : st.t("follows")) {
			Map<String, Object> v = f.vehicle(lng(fw, "vid"));
			if (lng(fw, "uid") == lng(a, "id") && v != null) {
				l.add(obj("vehicleid", str(fw, "vid"), "vhcname", str(v, "name"), "id", str(fw, "id")));
			}
		}
		return ok("data", l);
	}

	private Object follow(Req r, Map<String, Object> a) {
		long vid = r.num("vid", 0);
		if (!f.sees(a, vid)) {
			return fail("无权限", 9);
		}
		for (Map<String, Object> fw : st.t("follows")) {
			if (lng(fw, "uid") == lng(a, "id") && lng(fw, "vid") == vid) {
				return fail("已关注", 0);
			}
		}
		Map<String, Object> row = st.insert("follows", obj("uid", lng(a, "id"), "vid", vid));
		return ok("data", obj("id", str(row, "id"), "vehicleid", str(row, "vid")));
	}

	private Object unfollow(Req r, Map<String, Object> a) {
		long vid = r.num("vid", 0);
		long id = r.num("id", 0);
		for (Map<String, Object> fw : st.t("follows")) {
			if (lng(fw, "uid") == lng(a, "id") && (lng(fw, "id") == id || lng(fw, "vid") == vid)) {
				st.t("follows").remove(fw);
				return ok("data", obj("id", str(fw, "id"), "vehicleid", str(fw, "vid")));
			}
		}
		return fail("未关注", 0);
	}

	// ---- markers ----

	private List<Map<String, Object>> markerGroups(Map<String, Object> a) {
		List<Map<String, Object>> out = new ArrayList<>();
		for (Map<String, Object> g : st.t("markerGroups")) {
			if (lng(g, "uid") == lng(a, "id")) {
				out.add(g);
			}
		}
		return out;
	}

	private Map<String, Object> markerJson(Map<String, Object> mk, Map<String, Object> g) {
		return obj("id", lng(mk, "id"), "name", str(mk, "name"), "gid", lng(mk, "gid"), "op", bool(g, "op"),
				"remark", str(mk, "remark"), "icon", str(mk, "icon"), "lat", str(mk, "lat"), "lng", str(mk, "lng"));
	}

	private Object markerTree(Map<String, Object> a) {
		List<Object> data = new ArrayList<>();
		for (Map<String, Object> g : markerGroups(a)) {
			List<Object> ms = new ArrayList<>();
			for (Map<String, Object> mk : st.t("markers")) {
				if (lng(mk, "gid") == lng(g, "id")) {
					ms.add(markerJson(mk, g));
				}
			}
			data.add(obj("id", lng(g, "id"), "name", str(g, "name"), "op", bool(g, "op"), "markers", ms));
		}
		return ok("data", data);
	}

	private Map<String, Object> markerGroup(Map<String, Object> a, String name) {
		for (Map<String, Object> g : markerGroups(a)) {
			if (str(g, "name").equals(name)) {
				return g;
			}
		}
		return st.insert("markerGroups", obj("uid", lng(a, "id"), "name", name, "op", true));
	}

	private Object saveMarkerGroup(Req r, Map<String, Object> a) {
		String name = r.has("name") && !r.p("name").isEmpty() ? r.p("name") : "未分组";
		Map<String, Object> g = markerGroup(a, name);
		return ok("data", obj("id", lng(g, "id"), "name", str(g, "name")));
	}

	private Map<String, Object> ownGroup(Map<String, Object> a, long gid) {
		for (Map<String, Object> g : markerGroups(a)) {
			if (lng(g, "id") == gid) {
				return g;
			}
		}
		return null;
	}

	private Object saveMarker(Req r, Map<String, Object> a) {
		if (r.p("name").isEmpty()) {
			return fail("参数为空", 3);
		}
		double lat = r.dnum("lat", Double.NaN);
		double lngv = r.dnum("lng", Double.NaN);
		if (Double.isNaN(lat) || Double.isNaN(lngv)) {
			return fail("参数格式错误", 4);
		}
		Map<String, Object> g = ownGroup(a, r.num("gid", 0));
		if (g == null) {
			g = markerGroup(a, "未分组");
		}
		if (!bool(g, "op")) {
			return fail("无权限", 9);
		}
		Map<String, Object> mk = r.has("mid") ? st.byId("markers", r.num("mid", 0)) : null;
		if (mk == null) {
			mk = st.insert("markers", obj("gid", lng(g, "id"), "name", r.p("name"), "remark", r.p("remark"), "icon", "1",
					"lat", lat, "lng", lngv));
		} else {
			Map<String, Object> old = ownGroup(a, lng(mk, "gid"));
			if (old == null || !bool(old, "op")) {
				return fail("无权限", 9);
			}
			mk.put("gid", lng(g, "id"));
			mk.put("name", r.p("name"));
			mk.put("remark", r.p("remark"));
			mk.put("lat", lat);
			mk.put("lng", lngv);
		}
		return ok("data", markerJson(mk, g));
	}

	private Object deleteMarker(Req r, Map<String, Object> a) {
		Map<String, Object> mk = st.byId("markers", r.num("mid", 0));
		Map<String, Object> g = mk == null ? null : ownGroup(a, lng(mk, "gid"));
		if (mk == null || g == null) {
			return fail("标注不存在", 3);
		}
		if (!bool(g, "op")) {
			return fail("无权限", 9);
		}
		st.t("markers").remove(mk);
		return ok();
	}

	private Object deleteMarkerGroup(Req r, Map<String, Object> a) {
		Map<String, Object> g = ownGroup(a, r.num("gid", 0));
		if (g == null) {
			return fail("分组不存在", 3);
		}
		if (!bool(g, "op")) {
			return fail("无权限", 9);
		}
		for (Map<String, Object> mk : st.t("markers")) {
			if (lng(mk, "gid") == lng(g, "id")) {
				return fail("分组下有标注，不能删除", 0);
			}
		}
		st.t("markerGroups").remove(g);
		return ok();
	}

	// ---- OBD ----

	private static final String[][] OBD_SNAPSHOT = { { "distanct", "runDis" }, { "enginetemp", "waterTemp" },
			{ "enginecount", "engineSpeed" }, { "vhcveo", "speed" }, { "batteryvoltage", "voltage" }, { "loadValue", "engineLoad" },
			{ "site", "throttPost" }, { "currentOil", "oil" }, { "avoil", "termFuel" }, { "drivetime", "runtime" },
			{ "faultCode", "faultNum" } };

	/** One OBD reading as the type's screen reads it; a type-0 box also answers the snapshot keys. */
	static Map<String, Object> obdJson(Map<String, Object> row, long type) {
		Map<String, Object> o = new LinkedHashMap<>();
		o.put("createtime", str(row, "time"));
		Map<String, Object> fields = (Map<String, Object>) row.get("f");
		if (type == 0) {
			o.put("OBDTime", str(row, "time"));
			for (String[] k : OBD_SNAPSHOT) {
				// the snapshot screen reads plain numbers and adds the units itself
				java.util.regex.Matcher num = java.util.regex.Pattern.compile("^-?\\d+(\\.\\d+)?").matcher(str(fields, k[1]));
				o.put(k[0], !num.find() ? str(fields, k[1])
						: num.group().contains(".") ? (Object) Double.valueOf(num.group()) : (Object) Long.valueOf(num.group()));
			}
		}
		o.putAll(fields);
		return o;
	}

	private Object obd(Req r, Map<String, Object> a) {
		long vid = r.num("vid", 0);
		Map<String, Object> v = f.vehicle(vid);
		if (v == null || !f.sees(a, vid)) {
			return fail("无权限", 9);
		}
		long from = time(r.p("offsetTime"));
		List<Map<String, Object>> rows = st.rowsOf("obd", vid, "time", Math.max(0, from), Long.MAX_VALUE);
		Collections.reverse(rows);
		long len = r.num("length", 10);
		List<Object> data = new ArrayList<>();
		for (Map<String, Object> row : rows) {
			if (data.size() >= len) {
				break;
			}
			data.add(obdJson(row, lng(v, "obdType")));
		}
		return ok("type", lng(v, "obdType"), "data", data);
	}

	// ---- groups tab ----

	private Object groupOnline(Map<String, Object> a) {
		List<Object> l = new ArrayList<>();
		for (Map<String, Object> g : f.groups(a)) {
			int on = 0;
			List<Map<String, Object>> vs = f.vehiclesIn(lng(g, "id"));
			for (Map<String, Object> v : vs) {
				on += bool(v, "isOnline") ? 1 : 0;
			}
			l.add(obj("groupId", lng(g, "id"), "online", on, "total", vs.size()));
		}
		return ok("data", l);
	}

	private Object groupVehicleCounts(Map<String, Object> a) {
		List<Object> l = new ArrayList<>();
		for (Map<String, Object> g : f.groups(a)) {
			l.add(obj("id", lng(g, "id"), "total", f.vehiclesIn(lng(g, "id")).size(), "groupname", str(g, "name")));
		}
		return ok("groups", l);
	}

	private List<Map<String, Object>> groupVehicles(Req r, Map<String, Object> a) {
		long gid = r.num("groupid", 0);
		if (!f.groupIds(a).contains(gid)) {
			return null;
		}
		return f.vehiclesIn(gid);
	}

	private Object vehiclesByGroup(Req r, Map<String, Object> a) {
		List<Map<String, Object>> vs = groupVehicles(r, a);
		if (vs == null) {
			return fail("无权限", 9);
		}
		List<Object> l = new ArrayList<>();
		for (Map<String, Object> v : vs) {
			l.add(f.vehicleJson(v));
		}
		return ok("vehicles", l);
	}

	private Object onlineByGroup(Req r, Map<String, Object> a) {
		List<Map<String, Object>> vs = groupVehicles(r, a);
		if (vs == null) {
			return fail("无权限", 9);
		}
		List<Object> l = new ArrayList<>();
		for (Map<String, Object> v : vs) {
			l.add(obj("id", lng(v, "id"), "isOnline", bool(v, "isOnline"), "overdueDays", Fleet.overdueDays(v), "state", lng(v, "icon")));
		}
		return ok("vehicles", l);
	}

	private Object offlineOnline(Map<String, Object> a) {
		int on = 0;
		List<Map<String, Object>> vs = f.vehicles(a);
		for (Map<String, Object> v : vs) {
			on += bool(v, "isOnline") ? 1 : 0;
		}
		return ok("vhccount", vs.size(), "online", on, "offline", vs.size() - on);
	}

	private Object onlineCount(Map<String, Object> a) {
		if (a == null) {
			return relogin();
		}
		int on = 0;
		for (Map<String, Object> v : f.vehicles(a)) {
			on += bool(v, "isOnline") ? 1 : 0;
		}
		return ok("online", on);
	}

	// ---- session settings ----

	private List<Object> permissions(Map<String, Object> a) {
		List<Object> l = new ArrayList<>();
		Object p = a.get("permissions");
		List<Long> own = ids(a, "permissions");
		for (Map<String, Object> row : st.t("permissions")) {
			if ("all".equals(p) || own.contains(lng(row, "id"))) {
				l.add(obj("id", lng(row, "id"), "name", str(row, "name")));
			}
		}
		return l;
	}

	private Object dictionary() {
		List<Object> over = new ArrayList<>(st.t("overdueChoices"));
		return ok("rylb", st.t("rylb"), "color", st.t("color"), "hpzl", st.t("hpzl"), "vehicleType", st.t("vehicleTypes"),
				"vhcoverduetime", over);
	}

	private Object queryAck(Req r) {
		String c = r.p("content");
		if (!c.contains("QUERYACK")) {
			return fail("参数格式错误", 4);
		}
		String answer = c.substring(c.lastIndexOf(',') + 1).replace("#", "");
		Map<String, Object> open = null;
		for (Map<String, Object> q : st.t("inspections")) {
			if (str(q, "answer").isEmpty()) {
				open = q;
			}
		}
		if (open == null) {
			open = st.insert("inspections", obj("time", Store.fmt(System.currentTimeMillis()), "question", ""));
		}
		open.put("answer", answer);
		open.put("answertime", Store.fmt(System.currentTimeMillis()));
		return obj("success", true, "flag", true);
	}

	// ---- commands ----

	/** The vehicle a command names: the vid field, or the terminal number written before "<cmd>". */
	private Map<String, Object> cmdVehicle(Req r, String cmd) {
		if (r.has("vid")) {
			return f.vehicle(r.num("vid", 0));
		}
		int c = cmd.indexOf("<cmd>");
		String[] head = (c < 0 ? cmd : cmd.substring(0, c)).split(",");
		for (int k = head.length - 1; k >= 0; k--) {
			if (!head[k].trim().isEmpty()) {
				return f.vehicleByGprs(head[k].trim());
			}
		}
		return null;
	}

	static String between(String s, String a, String b) {
		int i = s.indexOf(a);
		if (i < 0) {
			return "";
		}
		int j = s.indexOf(b, i + a.length());
		return j < 0 ? "" : s.substring(i + a.length(), j);
	}

	static List<String> cmdParams(String cmd) {
		List<String> out = new ArrayList<>();
		int i = 0;
		while ((i = cmd.indexOf("<param", i)) >= 0) {
			int gt = cmd.indexOf('>', i);
			int end = cmd.indexOf("</param>", gt);
			if (gt < 0 || end < 0) {
				break;
			}
			out.add(cmd.substring(gt + 1, end));
			i = end;
		}
		return out;
	}

	private Object sendCmd(Req r, Map<String, Object> a) {
		String cmd = r.p("cmd");
		Map<String, Object> v = cmdVehicle(r, cmd);
		if (v == null || !cmd.contains("<cmd>")) {
			return fail("参数格式错误", 4);
		}
		if (!f.sees(a, lng(v, "id"))) {
			return fail("无权限", 9);
		}
		boolean online = bool(v, "isOnline");
		st.insert("commands", obj("uid", lng(a, "id"), "vid", lng(v, "id"), "time", Store.fmt(System.currentTimeMillis()), "cmd", cmd,
				"state", online ? "成功" : "失败"));
		if (!online) {
			return fail("车辆不在线", 0);
		}
		apply(v, between(cmd, "<id>", "</id>"), cmdParams(cmd));
		return ok();
	}

	/** What a command does to the store once the vehicle has it. */
	void apply(Map<String, Object> v, String id, List<String> params) {
		long vid = lng(v, "id");
		switch (id) {
		case "7024": { // take a photo
			long ch = 1;
			if (!params.isEmpty() && params.get(0).matches("\\d+")) {
				ch = Long.parseLong(params.get(0)) + 1;
			}
			st.insert("photos", obj("vid", vid, "time", Store.fmt(System.currentTimeMillis()), "channel", ch, "lat", dbl(v, "lat"),
					"lng", dbl(v, "lng"), "states", "指令拍照", "posinfo", str(v, "info"), "distance", dbl(v, "totalDis"), "visitcount", 0));
			break;
		}
		case "7029": // release the vehicle's alarms
			for (Map<String, Object> al : st.t("alarms")) {
				if (lng(al, "vid") == vid) {
					al.put("handled", 1);
				}
			}
			break;
		case "7052": // JT/T 1078 frames relayed to the terminal
			if (!params.isEmpty()) {
				video.terminalCommand(this, v, params.get(0));
			}
			break;
		default:
			break;
		}
	}

	/** The resource list a terminal answers to a 0x9205 query, as the platform pushes it ("VIDEOMSG"). */
	void videoList(Map<String, Object> v, int channel, long from, long to) {
		List<Object> files = new ArrayList<>();
		for (Map<String, Object> row : st.t("videoFiles")) {
			long s = time(str(row, "start"));
			long e = time(str(row, "end"));
			if (lng(row, "vid") == lng(v, "id") && (channel == 0 || lng(row, "channel") == channel) && e >= from && s <= to) {
				files.add(obj("channel", lng(row, "channel"), "starttime", str(row, "start"), "endtime", str(row, "end"),
						"filesize", lng(row, "filesize"), "stream", lng(row, "stream"), "storage", lng(row, "storage"),
						"filetype", lng(row, "filetype")));
			}
		}
		f.pushes.add(Json.write(obj("type", "VIDEOMSG", "gprs", str(v, "gprs"), "files", files)));
	}

	private Map<String, Object> alarmAt(long vid, String when) {
		Map<String, Object> best = null;
		long want = time(when);
		for (Map<String, Object> al : st.t("alarms")) {
			if (lng(al, "vid") != vid) {
				continue;
			}
			if (best == null || Math.abs(time(str(al, "time")) - want) < Math.abs(time(str(best, "time")) - want)) {
				best = al;
			}
		}
		return best;
	}

	private Object handleAlarm(Req r, Map<String, Object> a, String when, String who, String way) {
		long vid = r.num("vid", 0);
		if (!f.sees(a, vid)) {
			return fail("无权限", 9);
		}
		Map<String, Object> al = alarmAt(vid, when);
		if (al == null) {
			return fail("报警不存在", 3);
		}
		al.put("handled", 1);
		al.put("handledBy", who.isEmpty() ? str(a, "name") : who);
		al.put("handledWay", way);
		al.put("handledTime", Store.fmt(System.currentTimeMillis()));
		return ok();
	}

	private Object releaseAlarm(Req r, Map<String, Object> a) {
		Object res = handleAlarm(r, a, r.p("createtime"), str(a, "name"), r.p("disposeWay"));
		if (bool((Map<String, Object>) res, "success") && !r.p("context").isEmpty()) {
			st.insert("commands", obj("uid", lng(a, "id"), "vid", r.num("vid", 0), "time", Store.fmt(System.currentTimeMillis()),
					"cmd", r.p("context"), "state", "成功"));
		}
		return res;
	}

	private Object safeRange(Req r, Map<String, Object> a) {
		long vid = r.num("vid", 0);
		Map<String, Object> v = f.vehicle(vid);
		if (v == null || !f.sees(a, vid)) {
			return fail("无权限", 9);
		}
		long dis = r.num("distance", -1);
		if (dis < 0 || dis > 5000) {
			return fail("参数格式错误", 4);
		}
		String state = str(v, "state").replace(",设防", "");
		if (dis == 0) {
			v.put("stopDefDis", 0);
			v.put("state", state);
		} else {
			double lat = r.dnum("lat", Double.NaN);
			double lngv = r.dnum("lng", Double.NaN);
			if (Double.isNaN(lat) || Double.isNaN(lngv)) {
				return fail("参数格式错误", 4);
			}
			// the fence centre is kept as sent, in the frame of the vehicle's own lat/lng (the map adds
			// lat_xz/lng_xz when it draws it, as it does for the vehicle)
			v.put("stopDefDis", dis);
			v.put("stopDefLat", lat);
			v.put("stopDefLng", lngv);
			v.put("state", state + ",设防");
		}
		st.touch(v);
		return ok();
	}

	// ---- vehicle records ----

	private static final String[] PROFILE_NUMBERS = { "capacity", "hkOil", "vehLength", "singleDistace", "cargoType", "appointTon", "vehCapacity" };
	private static final String[] PROFILE_FIELDS = { "vehcode", "vehBrand", "producer", "vehtype", "opLicense", "techLevel", "techLevelvalid",
			"vin", "capacity", "hkOil", "vehLength", "vehiColor", "fuelType", "engineCode", "chassisCode", "singleDistace", "cargoType",
			"appointTon", "passspace", "dayN", "vehCapacity", "companyname", "roadLicN", "roadValid", "vehInsure" };
	private static final String[] DRIVER_FIELDS = { "driverCode", "driverNum", "veh", "certifDate", "certifValid", "YDriverNum",
			"YDriveType", "titleLetter", "qualif", "name", "sex", "birthday", "idCard", "telhpone", "remark", "certifValidEnd" };

	private Map<String, Object> profileRow(Map<String, Object> v) {
		Map<String, Object> p = st.byKey("profiles", "vid", str(v, "id"));
		if (p == null) {
			p = st.insert("profiles", obj("vid", lng(v, "id"), "vehcode", str(v, "name"), "vehtype", str(v, "vehicleTypeId"),
					"vehiColor", str(v, "colorId"), "fuelType", "1", "cargoType", 1, "vin", str(v, "frameno"), "image", ""));
			p.remove("id");
		}
		return p;
	}

	private Map<String, Object> driverRow(Map<String, Object> v) {
		Map<String, Object> d = st.byKey("drivers", "vid", str(v, "id"));
		if (d == null) {
			d = st.insert("drivers", obj("vid", lng(v, "id"), "name", str(v, "owner"), "telhpone", str(v, "phone"), "veh", str(v, "name"),
					"sex", "1", "YDriveType", "A", "image", ""));
			d.remove("id");
		}
		return d;
	}

	private static String nameOf(List<Map<String, Object>> dict, String id, String key) {
		for (Map<String, Object> row : dict) {
			if (str(row, "id").equals(id)) {
				return str(row, key);
			}
		}
		return "";
	}

	private Object loadDriver(Req r, Map<String, Object> a) {
		long vid = r.num("vid", 0);
		Map<String, Object> v = f.vehicle(vid);
		if (v == null || !f.sees(a, vid)) {
			return fail("无权限", 9);
		}
		Map<String, Object> p = profileRow(v);
		Map<String, Object> veh = new LinkedHashMap<>();
		veh.put("id", vid);
		for (String k : PROFILE_FIELDS) {
			veh.put(k, str(p, k));
		}
		for (String k : PROFILE_NUMBERS) {
			String s = str(p, k);
			veh.put(k, s.matches("-?\\d+(\\.\\d+)?") ? (Object) Double.valueOf(s) : null);
		}
		veh.put("capacity", veh.get("capacity") == null ? null : (Object) ((Double) veh.get("capacity")).longValue());
		veh.put("image", str(p, "image"));
		veh.put("cargoTypeName", nameOf(st.t("hpzl"), str(p, "cargoType"), "name"));
		veh.put("fuelTypeName", nameOf(st.t("rylb"), str(p, "fuelType"), "name"));
		veh.put("vehiColorName", nameOf(st.t("color"), str(p, "vehiColor"), "value"));
		veh.put("vehtypeName", nameOf(st.t("vehicleTypes"), str(p, "vehtype"), "use"));
		Map<String, Object> d = driverRow(v);
		Map<String, Object> drv = new LinkedHashMap<>();
		drv.put("id", vid);
		for (String k : DRIVER_FIELDS) {
			drv.put(k, str(d, k));
		}
		drv.put("group", str(d, "group"));
		drv.put("image", str(d, "image"));
		return ok("vehicle", veh, "driver", drv);
	}

	/** Keeps an uploaded Base64 picture under a new name; "" when none came. */
	private String keepImage(String base64, String prefix) {
		if (base64 == null || base64.isEmpty()) {
			return "";
		}
		try {
			byte[] b = Base64.getMimeDecoder().decode(base64.replace(' ', '+'));
			String name = prefix + "_" + System.currentTimeMillis() + ".jpg";
			f.images.put(name, b);
			return name;
		} catch (IllegalArgumentException e) {
			return "";
		}
	}

	private Object updateProfile(Req r, Map<String, Object> a) {
		long vid = r.num("id", 0);
		Map<String, Object> v = f.vehicle(vid);
		if (v == null || !f.sees(a, vid)) {
			return obj("success", false, "errerType", "无权限");
		}
		Map<String, Object> p = profileRow(v);
		for (String k : PROFILE_FIELDS) {
			if (r.has(k)) {
				p.put(k, r.p(k));
			}
		}
		String img = keepImage(r.p("uploadfileFile"), "vhc" + vid);
		if (!img.isEmpty()) {
			p.put("image", img);
		}
		return ok("errerType", "");
	}

	private Object updateDriver(Req r, Map<String, Object> a) {
		long vid = r.num("id", 0);
		Map<String, Object> v = f.vehicle(vid);
		if (v == null || !f.sees(a, vid)) {
			return obj("success", false, "errerType", "无权限");
		}
		Map<String, Object> d = driverRow(v);
		for (String k : DRIVER_FIELDS) {
			if (r.has(k)) {
				d.put(k, r.p(k));
			}
		}
		if (r.has("ggroup")) {
			d.put("group", r.p("ggroup"));
		}
		String img = keepImage(r.p("jsyuploadfileFile"), "drv" + vid);
		if (!img.isEmpty()) {
			d.put("image", img);
		}
		return ok("errerType", "");
	}

	private Object photos(Req r, Map<String, Object> a) {
		long vid = r.num("vid", 0);
		if (!f.sees(a, vid)) {
			return fail("无权限", 9);
		}
		long anchor = r.num("offsetTime", 0);
		boolean older = !"0".equals(r.p("type"));
		List<Map<String, Object>> rows = st.rowsOf("photos", vid, "time", 0, Long.MAX_VALUE);
		if (older) {
			Collections.reverse(rows);
		}
		long len = r.num("length", 10);
		List<Object> data = new ArrayList<>();
		String base = r.base();
		for (Map<String, Object> p : rows) {
			long t = time(str(p, "time"));
			boolean fits = anchor <= 0 ? older : (older ? t < anchor : t > anchor);
			if (!fits || data.size() >= len) {
				continue;
			}
			data.add(obj("id", lng(p, "id"), "createtime", str(p, "time"), "visitcount", lng(p, "visitcount"), "vhcid", vid,
					"path", base + "/gpsonline/photos/" + lng(p, "id") + ".png", "subpath", base + "/gpsonline/photos/" + lng(p, "id") + "_s.png",
					"lat", dbl(p, "lat"), "lng", dbl(p, "lng"), "states", str(p, "states"), "posinfo", str(p, "posinfo"),
					"distance", dbl(p, "distance"), "channel", lng(p, "channel")));
		}
		return ok("data", data);
	}

	private Object modifyPass(Req r, Map<String, Object> a) {
		if (!str(a, "pwd").equals(r.p("pwd"))) {
			return fail("原密码错误", 5);
		}
		String n1 = r.p("newPwd1");
		if (n1.length() < 6 || !n1.equals(r.p("newPwd2"))) {
			return fail("两次输入的新密码不一致或少于6位", 4);
		}
		a.put("pwd", n1);
		return ok("msg", "修改成功");
	}

	// ---- track replay ----

	private Object history(Req r, Map<String, Object> a) {
		long vid = r.num("vid", 0);
		if (!f.sees(a, vid)) {
			return fail("无权限", 9);
		}
		long from = r.num("bTime", 0);
		long to = r.num("eTime", 0);
		if (from > to) {
			return fail("开始时间大于结束时间", 8);
		}
		Map<String, Object> v = f.vehicle(vid);
		boolean allStops = "1".equals(r.p("datatype"));
		List<Object> l = new ArrayList<>();
		Map<String, Object> prev = null;
		for (Map<String, Object> p : f.track(vid, from, to)) {
			boolean stopped = dbl(p, "veo") == 0;
			boolean fuelEvent = Fleet.litres(str(p, "state"), Fleet.REFUEL) > 0 || Fleet.litres(str(p, "state"), Fleet.LEAK) > 0;
			if (!allStops && stopped && prev != null && dbl(prev, "veo") == 0 && !fuelEvent) {
				continue; // one point per stop unless every stop point is asked for; refuels and leaks are kept
			}
			double dis = prev == null ? 0 : Math.max(0, dbl(p, "km") - dbl(prev, "km"));
			String temp = String.valueOf(dbl(p, "temp"));
			l.add(obj("veo", dbl(p, "veo"), "totaldistance", String.valueOf(dbl(p, "km")), "gpst", str(p, "time"), "recvt", str(p, "time"),
					"state", str(p, "state"), "oil", dbl(p, "oil"), "dis", Fleet.round2(dis), "av", 1, "dir", lng(p, "dir"),
					"lat", dbl(p, "lat"), "lat_xz", dbl(v, "lat_xz"), "lng", dbl(p, "lng"), "lng_xz", dbl(v, "lng_xz"),
					"posinfo", str(p, "posinfo"), "temp", temp, "temp1", "", "temp2", "", "temp3", "", "temp4", "",
					"oilMN1", 0, "oilMN2", 0, "p1", 0, "p2", 0, "oil1", 0, "oil2", 0));
			prev = p;
		}
		return ok("history", l);
	}

	// ---- management: clients, groups, users, vehicles ----

	private List<Object> clients(Map<String, Object> a) {
		List<Long> own = new ArrayList<>();
		own.add(lng(a, "clientId"));
		for (Map<String, Object> g : f.groups(a)) {
			own.add(lng(g, "clientId"));
		}
		List<Object> l = new ArrayList<>();
		for (Map<String, Object> c : st.t("clients")) {
			if (lng(a, "userType") == 0 || own.contains(lng(c, "id"))) {
				l.add(obj("id", lng(c, "id"), "compyname", str(c, "compyname"), "compyperson", str(c, "compyperson"),
						"officeaddrs", str(c, "officeaddrs"), "phone", str(c, "phone")));
			}
		}
		return l;
	}

	private Object saveClient(Req r) {
		String name = r.p("name");
		if (name.isEmpty()) {
			return fail("客户名称为空", 3);
		}
		long id = r.num("id", 0);
		for (Map<String, Object> c : st.t("clients")) {
			if (str(c, "compyname").equals(name) && lng(c, "id") != id) {
				return fail("客户名称已存在!", 0);
			}
		}
		Map<String, Object> c = id > 0 ? st.byId("clients", id) : null;
		if (id > 0 && c == null) {
			return fail("客户不存在", 3);
		}
		if (c == null) {
			c = st.insert("clients", obj("compyname", name, "compyperson", "", "officeaddrs", r.p("address"), "phone", r.p("phone")));
		} else {
			c.put("compyname", name);
			c.put("phone", r.p("phone"));
			c.put("officeaddrs", r.p("address"));
		}
		return ok("data", obj("id", lng(c, "id")));
	}

	private Object deleteClient(Req r) {
		Map<String, Object> c = st.byId("clients", r.num("id", 0));
		if (c == null) {
			return fail("客户不存在", 3);
		}
		for (Map<String, Object> g : st.t("groups")) {
			if (lng(g, "clientId") == lng(c, "id")) {
				return fail("该客户下有车组，不能删除", 0);
			}
		}
		st.t("clients").remove(c);
		return ok();
	}

	private Object loadGroups(Map<String, Object> a) {
		List<Object> l = new ArrayList<>();
		for (Map<String, Object> g : f.groups(a)) {
			l.add(obj("id", lng(g, "id"), "groupName", str(g, "name"), "createtime", str(g, "createtime"), "userCount", lng(g, "ucount"),
					"vhcCount", lng(g, "vcount"), "mintime", lng(g, "mintime"), "maxtime", lng(g, "maxtime"), "clientId", lng(g, "clientId")));
		}
		return ok("data", l);
	}

	private Object saveGroup(Req r, Map<String, Object> a) {
		String name = r.p("name");
		if (name.isEmpty()) {
			return fail("车组名称为空", 3);
		}
		long id = r.num("id", 0);
		for (Map<String, Object> g : st.t("groups")) {
			if (str(g, "name").equals(name) && lng(g, "id") != id) {
				return fail("车组名称已存在", 0);
			}
		}
		Map<String, Object> g = id > 0 ? st.byId("groups", id) : null;
		if (id > 0 && g == null) {
			return fail("车组不存在", 3);
		}
		long cid = r.num("cid", 0);
		if (g == null) {
			g = st.insert("groups", obj("name", name, "clientId", cid, "createtime", Store.fmt(System.currentTimeMillis()),
					"ucount", r.num("ucount", 10), "vcount", r.num("vcount", 10), "mintime", 0, "maxtime", 0));
			List<Long> own = ids(a, "groups");
			own.add(lng(g, "id"));
			a.put("groups", new ArrayList<Object>(own));
		} else {
			g.put("name", name);
			g.put("clientId", cid);
			g.put("ucount", r.num("ucount", lng(g, "ucount")));
			g.put("vcount", r.num("vcount", lng(g, "vcount")));
		}
		return ok("data", obj("id", lng(g, "id"), "name", str(g, "name"), "ucount", lng(g, "ucount"), "vcount", lng(g, "vcount"), "cid", cid));
	}

	private Object deleteGroup(Req r) {
		long id = r.num("id", 0);
		Map<String, Object> g = st.byId("groups", id);
		if (g == null) {
			return fail("车组不存在", 3);
		}
		if (!f.vehiclesIn(id).isEmpty()) {
			return fail("车组下有车辆，不能删除", 0);
		}
		st.t("groups").remove(g);
		for (Map<String, Object> acc : st.t("accounts")) {
			List<Long> own = ids(acc, "groups");
			if (own.remove(Long.valueOf(id))) {
				acc.put("groups", new ArrayList<Object>(own));
			}
		}
		return ok();
	}

	private Object loadUsers(Map<String, Object> a) {
		List<Object> l = new ArrayList<>();
		for (Map<String, Object> u : st.t("accounts")) {
			if ("user".equals(str(u, "kind")) && lng(u, "parent") == lng(a, "id")) {
				l.add(obj("id", lng(u, "id"), "userName", str(u, "name"), "overduetime", str(u, "overduetime"), "userType", lng(u, "userType"),
						"groupCount", lng(u, "gcount"), "vhcCount", lng(u, "vcount"), "userCount", lng(u, "ucount"), "clientID", lng(u, "clientId")));
			}
		}
		return ok("data", l);
	}

	private Object saveUser(Req r, Map<String, Object> a) {
		String name = r.p("name");
		if (name.isEmpty()) {
			return fail("用户名为空", 3);
		}
		long id = r.num("id", 0);
		for (Map<String, Object> u : st.t("accounts")) {
			if (str(u, "name").equals(name) && lng(u, "id") != id && !f.isVehicleAccount(u)) {
				return fail("用户名已存在", 0);
			}
		}
		List<Object> gids = new ArrayList<>();
		for (Long g : r.idList("gid")) {
			if (st.byId("groups", g) != null) {
				gids.add(g);
			}
		}
		Map<String, Object> u = id > 0 ? f.account(id) : null;
		if (id > 0 && (u == null || lng(u, "parent") != lng(a, "id"))) {
			return fail("用户不存在", 3);
		}
		if (u == null) {
			if (r.p("pwd").length() < 6 || !r.p("pwd").equals(r.p("repwd"))) {
				return fail("密码不一致或少于6位", 4);
			}
			u = st.insert("accounts", obj("id", st.nextId("accounts"), "kind", "user", "name", name, "pwd", r.p("pwd"), "sid", lng(a, "sid"),
					"parent", lng(a, "id"), "overduetime", str(a, "overduetime"), "entCode", str(a, "entCode"), "companyid", "",
					"permissions", new ArrayList<Object>()));
		}
		u.put("name", name);
		u.put("clientId", r.num("cid", lng(u, "clientId")));
		u.put("userType", r.num("type", lng(u, "userType")));
		u.put("ucount", r.num("ucount", 0));
		u.put("gcount", r.num("gcount", 0));
		u.put("vcount", r.num("vcount", 0));
		u.put("groups", gids);
		return ok();
	}

	private Object deleteUser(Req r, Map<String, Object> a) {
		Map<String, Object> u = f.account(r.num("id", 0));
		if (u == null || lng(u, "parent") != lng(a, "id")) {
			return fail("用户不存在", 3);
		}
		st.t("accounts").remove(u);
		st.sessions.values().removeIf(id -> id == lng(u, "id"));
		return ok();
	}

	private List<Object> catalogue(String kind) {
		List<Object> l = new ArrayList<>();
		for (Map<String, Object> p : st.t("peripherals")) {
			if (kind.equals(str(p, "kind"))) {
				l.add(obj("id", lng(p, "id"), "value", str(p, "value"), "checked", lng(p, "checked")));
			}
		}
		return l;
	}

	private Map<String, Object> vehicleRecord(Map<String, Object> v) {
		List<Long> gs = ids(v, "groups");
		Map<String, Object> g = gs.isEmpty() ? null : st.byId("groups", gs.get(0));
		return obj("id", lng(v, "id"), "carName", str(v, "name"), "overduetime", str(v, "overduetime"), "sim", str(v, "sim"),
				"vedio", str(v, "datecode"), "gprs", str(v, "gprs"), "colorId", lng(v, "colorId"), "mobileId", lng(v, "mobileId"),
				"vehicleTypeId", lng(v, "vehicleTypeId"), "clientID", lng(g, "clientId"), "cpys", lng(v, "cpys"), "remark", str(v, "remark"));
	}

	private Object loadVehicles(Req r, Map<String, Object> a) {
		String q = r.p("carname");
		List<Object> data = new ArrayList<>();
		for (Map<String, Object> v : f.vehicles(a)) {
			if (q.isEmpty() || str(v, "name").contains(q) || str(v, "gprs").contains(q) || str(v, "sim").contains(q)) {
				data.add(vehicleRecord(v));
			}
		}
		return ok("data", data, "vehicleType", st.t("vehicleTypes"), "mobileType", st.t("deviceTypes"),
				"ws", obj("ws1", catalogue("ws1"), "ws2", catalogue("ws2")), "bj", obj("bj1", catalogue("bj1"), "bj2", catalogue("bj2")));
	}

	private static List<Object> positive(List<Long> l) {
		List<Object> out = new ArrayList<>();
		for (Long x : l) {
			if (x > 0) {
				out.add(x);
			}
		}
		return out;
	}

	private Object saveVehicle(Req r, Map<String, Object> a) {
		String name = r.p("name");
		String gprs = r.p("gprs");
		if (name.isEmpty() || gprs.isEmpty()) {
			return fail("车牌号或设备号为空", 3);
		}
		long id = r.num("id", 0);
		for (Map<String, Object> v : st.t("vehicles")) {
			if (Fleet.pad12(str(v, "gprs")).equals(Fleet.pad12(gprs)) && lng(v, "id") != id) {
				return fail("设备号已存在", 0);
			}
		}
		List<Object> gids = new ArrayList<>();
		for (Long g : r.idList("gid")) {
			if (f.groupIds(a).contains(g)) {
				gids.add(g);
			}
		}
		if (gids.isEmpty()) {
			return fail("请选择车组", 3);
		}
		Map<String, Object> v = id > 0 ? f.vehicle(id) : null;
		if (id > 0 && (v == null || !f.sees(a, id))) {
			return fail("车辆不存在", 3);
		}
		if (v == null) {
			v = st.insert("vehicles", obj("name", name, "gprs", gprs, "isOnline", false, "speed", 0, "direct", 0, "av", 0, "icon", 5,
					"state", "未定位", "info", "", "recvtime", "", "gpstime", "", "lat", 0, "lng", 0, "lat_xz", 0, "lng_xz", 0, "owner", "",
					"phone", "", "totalDis", 0, "datecode", "", "frameno", "", "stopDefDis", 0, "obdType", 0, "colorId", 1));
		}
		v.put("name", name);
		v.put("gprs", gprs);
		v.put("sim", r.p("sim"));
		v.put("mobileId", r.num("mbid", lng(v, "mobileId")));
		v.put("vehicleTypeId", r.num("vtid", lng(v, "vehicleTypeId")));
		if (r.has("cpys")) {
			v.put("cpys", r.num("cpys", 0));
		}
		if (!r.p("overduetime").isEmpty()) {
			v.put("overduetime", r.p("overduetime"));
		}
		v.put("groups", gids);
		v.put("ws1", positive(r.idList("ws1")));
		v.put("ws2", positive(r.idList("ws2")));
		v.put("bj1", positive(r.idList("bj1")));
		v.put("bj2", positive(r.idList("bj2")));
		st.touch(v);
		return ok("data", obj("id", lng(v, "id")));
	}

	private Object deleteVehicle(Req r, Map<String, Object> a) {
		long id = r.num("id", 0);
		Map<String, Object> v = f.vehicle(id);
		if (v == null || !f.sees(a, id)) {
			return fail("车辆不存在", 3);
		}
		st.t("vehicles").remove(v);
		st.t("follows").removeIf(fw -> lng(fw, "vid") == id);
		return ok();
	}

	/** Each list ends with a 0, which the edit screens' loops (to length()-1) leave out. */
	private static List<Object> withEnd(List<Long> l) {
		List<Object> out = new ArrayList<>(l);
		out.add(0);
		return out;
	}

	private Object wsbj(Req r) {
		Map<String, Object> v = f.vehicle(r.num("vid", 0));
		if (v == null) {
			return fail("车辆不存在", 3);
		}
		List<Object> data = new ArrayList<>();
		data.add(obj("ws", obj("ws1", withEnd(ids(v, "ws1")), "ws2", withEnd(ids(v, "ws2"))),
				"bj", obj("bj1", withEnd(ids(v, "bj1")), "bj2", withEnd(ids(v, "bj2")))));
		return ok("data", data);
	}

	private Object vhcById(Req r, Map<String, Object> a) {
		List<Object> data = new ArrayList<>();
		long vid = r.num("vid", 0);
		if (vid > 0) {
			Map<String, Object> v = f.vehicle(vid);
			if (v != null && f.sees(a, vid)) {
				data.add(vehicleRecord(v));
			}
		} else {
			long page = r.num("page", 0);
			long per = r.num("pagenum", 8);
			int k = 0;
			for (Map<String, Object> v : f.vehicles(a)) {
				boolean hit = str(v, "name").contains(r.p("carname")) && str(v, "gprs").contains(r.p("gprs")) && str(v, "sim").contains(r.p("sim"));
				if (hit && k++ >= page * per && data.size() < per) {
					data.add(vehicleRecord(v));
				}
			}
		}
		return ok("data", data, "vehicleType", st.t("vehicleTypes"), "mobileType", st.t("deviceTypes"));
	}

	private Object updateVhcAndDriver(Req r) {
		Map<String, Object> v = f.vehicle(r.num("id", 0));
		if (v == null) {
			return obj("flag", false, "errorType", 3);
		}
		String table = r.p("tableName");
		if ("driver".equals(table)) {
			if (r.has("name") && !r.p("name").isEmpty()) {
				v.put("owner", r.p("name"));
			}
			if (r.has("mobile") && !r.p("mobile").isEmpty()) {
				v.put("phone", r.p("mobile"));
			}
		} else if ("ptjky".equals(table)) {
			for (String[] k : new String[][] { { "carName", "name" }, { "sim", "sim" }, { "gprs", "gprs" } }) {
				if (r.has(k[0]) && !r.p(k[0]).isEmpty()) {
					v.put(k[1], r.p(k[0]));
				}
			}
		} else {
			return obj("flag", false, "errorType", 4);
		}
		st.touch(v);
		return obj("flag", true, "errorType", 0);
	}

	static byte[] utf8(String s) {
		return s.getBytes(StandardCharsets.UTF_8);
	}
}
