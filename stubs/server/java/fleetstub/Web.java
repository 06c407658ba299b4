/*
 * Stand-in for the fleet platform (stubs/server): every HTTP call of the app besides NBAPI and the
 * reports -- the host-named services on port 80 (version check and guide pictures, server list,
 * violations, SIM pages and renewals, feedback, the square portal, uploaded pictures), the server
 * list and VIP state on port 8888, the OCR upload on port 90 and the picture, share, working-hours
 * and freight calls on port 89. Purchase and VIP answers say "not paid" unless a test's own call
 * (FleetServer.setPaid) switched them.
 */
package fleetstub;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static fleetstub.Json.obj;
import static fleetstub.Store.bool;
import static fleetstub.Store.dbl;
import static fleetstub.Store.lng;
import static fleetstub.Store.str;
import static fleetstub.Store.time;

/**
 * Answers the platform's web calls by port: host80, port8888, port90 and port89 each match the
 * request path, build the answer from the shared Store (servers, SIM cards, violations, photos,
 * settings) and return false for a path they do not know. Some calls also write: feedback,
 * violation forms, orders, phone photo uploads and photo visit counts change the store. Uploaded
 * pictures are kept in f.images, which photo and recognise use in place of the drawn ones.
 */
@SuppressWarnings("unchecked")
final class Web {
	private static final Pattern PLATE = Pattern.compile("[\u4e00-\u9fa5][A-Z][A-Z0-9]{5,6}");
	private static final Pattern ORDER = Pattern.compile("^/sim/xufei/([01])/([^/]+)/android_data\\.do$");

	private final Fleet f;
	private final Store st;
	private final Video video;

	Web(Fleet f, Video video) {
		this.f = f;
		this.st = f.st;
		this.video = video;
	}

	private static Map<String, Object> flag(boolean b, Object... kv) {
		Map<String, Object> m = obj("flag", b);
		m.putAll(obj(kv));
		return m;
	}

	// ---- port 80: the host names of hosts file ----

	boolean host80(Req r) throws IOException {
		String p = r.path;
		if (p.equals("/synthReports/home/appVersion.jsp")) {
			Map<String, Object> v = (Map<String, Object>) st.setting("appVersion", new LinkedHashMap<>());
			r.json(flag(true, "newVer", lng(v, "newVer"), "disabled", bool(v, "disabled")));
		} else if (p.startsWith("/app/guide/") && p.endsWith(".png")) {
			r.send(200, "image/png", Png.of(p, 360, 640));
		} else if (p.equals("/synthReports/xtgl/fwqglAction_json.action")) {
			List<Object> topics = new ArrayList<>();
			for (Map<String, Object> s : st.t("servers")) {
				topics.add(obj("name", str(s, "name"), "ip", str(s, "ip"), "id", lng(s, "id"), "state", lng(s, "state")));
			}
			r.json(obj("topics", topics));
		} else if (p.startsWith("/synthReports/mobile_to_synth/weiZhangAction_")) {
			r.json(violations(r, p.substring(p.lastIndexOf('_') + 1)));
		} else if (p.equals("/manager/suggestionAction_saveSuggestion.action")) {
			if (r.p("form.content").isEmpty()) {
				r.json(flag(false, "msg", "内容为空"));
			} else {
				st.insert("feedback", obj("time", Store.fmt(System.currentTimeMillis()), "title", r.p("form.title"), "content", r.p("form.content"),
						"phone", r.p("form.phone"), "qq", r.p("form.qq"), "type", r.p("form.type"), "serverId", r.p("form.serverId"),
						"userId", r.p("form.userId"), "vehicleId", r.p("form.vehicleId")));
				r.json(flag(true, "msg", "提交成功"));
			}
		} else if (p.startsWith("/synthReports/imageUpload/")) {
			byte[] img = f.images.get(p.substring("/synthReports/imageUpload/".length()));
			if (img == null) {
				r.send(404, "text/plain", new byte[0]);
			} else {
				r.send(200, "image/jpeg", img);
			}
		} else if (p.equals("/synthReports/home/square.jsp")) {
			r.text("text/plain", String.valueOf(st.setting("squarePage", "")));
		} else if (p.equals("/app/guangchang.html")) {
			r.text("text/html", square(r.num("serverid", 0)));
		} else if (p.equals("/WxApp/shouji.jsp")) {
			r.text("text/html", page("更多应用", "<ul><li>车辆监控（" + r.p("appid") + "）</li><li>物流助手</li></ul>"));
		} else if (p.endsWith("/sjcc_sm.html")) {
			r.text("text/html", page("操作说明", "<p>登录后在监控页查看车辆位置，在统计页选择车辆查看报表。</p>"));
		} else if (p.startsWith("/sim/")) {
			return sim(r);
		} else if (p.equals("/etm/public/wlwcinfo.action")) {
			r.text("text/html", simPage(r.p("num"), null));
		} else if (p.startsWith("/sim/app/sms/")) {
			return sim(r);
		} else {
			return false;
		}
		return true;
	}

	private static String page(String title, String body) {
		return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h3>" + title + "</h3>" + body
				+ "</body></html>";
	}

	private String square(long sid) {
		Map<String, Object> s = st.byId("servers", sid);
		StringBuilder b = new StringBuilder();
		b.append("<p>").append(s == null ? "" : str(s, "name")).append("</p><ul>");
		for (Map<String, Object> m : st.t("messages")) {
			if (sid == 0 || lng(m, "sid") == sid) {
				b.append("<li>").append(str(m, "time")).append(" ").append(str(m, "text")).append("</li>");
			}
		}
		b.append("</ul><p><a href=\"javascript:guangchang.getWeiZhangListInfo()\">违章查询</a></p>");
		return page("广场", b.toString());
	}

	// ---- violations ----

	private Object violations(Req r, String action) {
		switch (action) {
		case "jvhctype.action": {
			List<Object> l = new ArrayList<>();
			for (Map<String, Object> t : st.t("hpzl")) {
				l.add(obj("id", lng(t, "id"), "name", str(t, "name")));
			}
			return flag(true, "data", l);
		}
		case "jcitytype.action":
			return flag(true, "data", st.t("cities"));
		case "vsid.action": {
			Map<String, Object> form = st.byKey("violationForms", "vid", r.p("wz.vhcid"));
			List<Object> l = new ArrayList<>();
			if (form != null) {
				l.add(obj("engineno", str(form, "engineno"), "classno", str(form, "classno"), "city_name", str(form, "city_name"),
						"hpzl", str(form, "hpzl"), "vhcName", str(form, "vhcName")));
			}
			return flag(!l.isEmpty(), "data", l);
		}
		case "search.action":
			return violationSearch(r);
		default:
			return flag(false, "msg", "接口不存在");
		}
	}

	private Object violationSearch(Req r) {
		long vid = r.num("wz.vhcid", 0);
		Map<String, Object> v = f.vehicle(vid);
		if (v == null) {
			return flag(false, "msg", "车辆不存在");
		}
		String city = r.p("wz.city_code");
		boolean served = false;
		for (Map<String, Object> prov : st.t("cities")) {
			for (Object c : (List<Object>) prov.get("citys")) {
				served |= city.equals(str((Map<String, Object>) c, "city_name")) || city.equals(str((Map<String, Object>) c, "city_code"));
			}
		}
		if (!served) {
			return flag(false, "msg", "暂不支持该城市查询");
		}
		Map<String, Object> form = st.byKey("violationForms", "vid", String.valueOf(vid));
		if (form != null && (!str(form, "engineno").equals(r.p("wz.engineno")) || !str(form, "classno").equals(r.p("wz.classno")))) {
			return flag(false, "msg", "发动机号或车架号错误");
		}
		if (form == null) {
			form = st.insert("violationForms", obj("vid", vid));
			form.remove("id");
		}
		form.put("engineno", r.p("wz.engineno"));
		form.put("classno", r.p("wz.classno"));
		form.put("city_name", city);
		form.put("hpzl", r.p("wz.hpzl"));
		form.put("vhcName", str(v, "name"));
		List<Object> l = new ArrayList<>();
		for (Map<String, Object> w : st.t("violations")) {
			if (lng(w, "vid") == vid && city.equals(str(w, "city_name"))) {
				l.add(obj("fen", lng(w, "fen"), "money", dbl(w, "money"), "handled", str(w, "handled"), "act", str(w, "act"),
						"code", str(w, "code"), "city_name", str(w, "city_name"), "area", str(w, "area"),
						"wzdate", str(w, "wzdate").replace(' ', 'T')));
			}
		}
		return flag(true, "msg", l.isEmpty() ? "没有违章记录" : "查询成功", "data", l);
	}

	// ---- SIM cards ----

	private Map<String, Object> card(String mobile) {
		return st.byKey("simCards", "mobile", mobile);
	}

	private boolean sim(Req r) throws IOException {
		String p = r.path;
		Matcher order = ORDER.matcher(p);
		if (p.equals("/sim/card/api/weixin/queryCard.do")) {
			Map<String, Object> c = card(r.p("mobile"));
			if (c == null || !bool(c, "platform")) {
				r.json(flag(false, "error", "非平台卡"));
			} else {
				r.json(flag(true, "result", obj("defaultGprsCount", lng(c, "totalKB"), "gprs", lng(c, "usedKB"), "expireTime", str(c, "expiry"))));
			}
		} else if (p.equals("/sim/api/xufei/query.do")) {
			Map<String, Object> c = card(r.p("mobile"));
			if (c == null || !bool(c, "platform")) {
				r.json(flag(false, "code", 17026));
			} else if (time(str(c, "expiry")) - System.currentTimeMillis() > lng(st.settings, "simRenewDays") * 86400000L
					&& lng(st.settings, "simRenewDays") > 0) {
				r.json(flag(false, "code", 17027));
			} else {
				r.json(flag(true, "code", 0, "data", dbl(c, "price"), "expiry", str(c, "expiry"), "package", str(c, "package")));
			}
		} else if (p.equals("/sim/api/sms/query.do")) {
			Map<String, Object> c = card(r.p("mobile"));
			if (c == null || !bool(c, "platform")) {
				r.json(flag(false, "code", 17026));
			} else {
				r.json(flag(true, "code", 0, "data", dbl(c, "smsPrice"), "sms", lng(c, "sms")));
			}
		} else if (order.matches()) {
			r.json(order(order.group(1).equals("1"), order.group(2), r.dnum("m", 0)));
		} else if (p.startsWith("/sim/app/sms/") && p.endsWith("/wlwcinfo.do")) {
			String mobile = p.substring("/sim/app/sms/".length(), p.length() - "/wlwcinfo.do".length());
			r.text("text/html", simPage(mobile, r.p("flag")));
		} else {
			return false;
		}
		return true;
	}

	/** A renewal (sms false) or SMS-package order; it stays unpaid unless the store is switched to paid. */
	private Object order(boolean sms, String mobile, double money) {
		Map<String, Object> c = card(mobile);
		if (c == null || !bool(c, "platform")) {
			return flag(false, "code", 17026);
		}
		double price = dbl(c, sms ? "smsPrice" : "price");
		if (Math.abs(price - money) > 0.001) {
			return flag(false, "code", 17028, "msg", "金额不符");
		}
		Map<String, Object> o = st.insert("orders", obj("mobile", mobile, "kind", sms ? "sms" : "renew", "money", money,
				"time", Store.fmt(System.currentTimeMillis()), "paid", false));
		String no = "FS" + System.currentTimeMillis() + lng(o, "id");
		o.put("no", no);
		if (st.paid) {
			o.put("paid", true);
			if (sms) {
				c.put("sms", lng(c, "sms") + 100);
			} else {
				Calendar cal = Calendar.getInstance();
				cal.setTimeInMillis(Math.max(System.currentTimeMillis(), time(str(c, "expiry"))));
				cal.add(Calendar.YEAR, 1);
				c.put("expiry", Store.day(cal.getTimeInMillis()));
			}
		}
		String info = "out_trade_no=" + no + "&total_amount=" + String.format("%.2f", money) + "&subject="
				+ (sms ? "短信套餐" : "流量卡续费") + "&body=" + mobile;
		return flag(true, "code", 0, "data", info);
	}

	private String simPage(String mobile, String smsFlag) {
		Map<String, Object> c = card(mobile);
		if (c == null || !bool(c, "platform")) {
			return page("物联网卡", "<p>" + mobile + " 非平台卡</p>");
		}
		long total = lng(c, "totalKB") / 1024;
		long used = lng(c, "usedKB") / 1024;
		String body = "<p>卡号：" + mobile + "</p><p>套餐：" + str(c, "package") + "</p><p>已用：" + used + "M 剩余：" + (total - used)
				+ "M</p><p>到期：" + str(c, "expiry") + "</p>";
		if (smsFlag != null) {
			body += "<p>短信：" + lng(c, "sms") + "条" + ("true".equals(smsFlag) ? "（可发送）" : "（不可发送）") + "</p>";
		}
		return page("物联网卡", body);
	}

	// ---- port 8888: server list entry and VIP state ----

	boolean port8888(Req r) throws IOException {
		if (r.path.equals("/pub/serverListAction_server.action")) {
			Map<String, Object> s = st.byId("servers", r.num("form.id", 0));
			if (s == null) {
				r.json(obj("success", false, "msg", "服务器不存在"));
			} else {
				r.json(obj("success", true, "data", obj("id", lng(s, "id"), "name", str(s, "name"), "isVip", st.paid ? 1 : 0)));
			}
		} else if (r.path.equals("/synthReports/isvip.jsp")) {
			r.json(obj("vip0", st.paid, "vip1", st.paid, "vip2", st.paid, "vip4", st.paid, "desc", st.setting("vipDesc", "")));
		} else {
			return false;
		}
		return true;
	}

	// ---- port 90: OCR ----

	boolean port90(Req r) throws IOException {
		boolean plate = r.path.equals("/lantariaPay/Json/PhoneAction/vehicleNameRecognition");
		boolean licence = r.path.equals("/lantariaPay/Json/PhoneAction/travelingLicenceScan");
		if (!plate && !licence) {
			return false;
		}
		byte[] img = r.files.get("file");
		Map<String, Object> seen = img == null ? null : recognise(img);
		if (seen == null) {
			r.json(obj("success", false, "msg", "未识别"));
			return true;
		}
		Map<String, Object> words;
		if (plate) {
			List<Object> res = new ArrayList<>();
			res.add(obj("color", seen.get("color"), "number", seen.get("number")));
			words = obj("words_result", res, "words_result_num", 1);
		} else {
			Map<String, Object> res = obj("号牌号码", obj("words", seen.get("number")));
			if (!str(seen, "owner").isEmpty()) {
				res.put("所有人", obj("words", seen.get("owner")));
			}
			words = obj("words_result", res, "words_result_num", res.size());
		}
		r.json(obj("success", true, "data", Json.write(words)));
		return true;
	}

	/**
	 * Reads a plate from an uploaded picture: a picture the platform served itself (a vehicle photo)
	 * names its vehicle; otherwise the plate, colour ("color=blue") and owner ("owner=...") written
	 * into the file's text (a JPEG comment or PNG text chunk) are read; otherwise a picture whose
	 * main colour is the field colour of one vehicle photo the platform drew (that photo taken
	 * again by the phone's camera, cropped and re-encoded) names that photo's vehicle. null when
	 * nothing is found.
	 */
	private Map<String, Object> recognise(byte[] img) {
		for (Map<String, Object> p : st.t("photos")) {
			if (java.util.Arrays.equals(img, photo(p, false))) {
				Map<String, Object> v = f.vehicle(lng(p, "vid"));
				if (v != null) {
					return plateOf(v);
				}
			}
		}
		String text = new String(img, StandardCharsets.UTF_8);
		Matcher m = PLATE.matcher(text);
		if (!m.find()) {
			Map<String, Object> v = pictured(img);
			return v == null ? null : plateOf(v);
		}
		String colour = "blue";
		Matcher c = Pattern.compile("color=([a-z]+)").matcher(text);
		if (c.find()) {
			colour = c.group(1);
		}
		String owner = "";
		Matcher o = Pattern.compile("owner=([\u4e00-\u9fa5A-Za-z]+)").matcher(text);
		if (o.find()) {
			owner = o.group(1);
		}
		return obj("number", m.group(), "color", colour, "owner", owner);
	}

	private static Map<String, Object> plateOf(Map<String, Object> v) {
		String[] colours = { "blue", "yellow", "black", "white", "green" };
		return obj("number", str(v, "name"), "color", colours[(int) Math.min(4, Math.max(0, lng(v, "cpys")))], "owner", str(v, "owner"));
	}

	/** The vehicle of the one drawn vehicle photo whose field colour is the picture's main colour, or null. */
	private Map<String, Object> pictured(byte[] img) {
		java.awt.image.BufferedImage pic;
		try {
			pic = javax.imageio.ImageIO.read(new java.io.ByteArrayInputStream(img));
		} catch (IOException | RuntimeException e) {
			return null;
		}
		if (pic == null) {
			return null;
		}
		Map<Integer, Integer> counts = new LinkedHashMap<>();
		for (int y = 0; y < pic.getHeight(); y += 2) {
			for (int x = 0; x < pic.getWidth(); x += 2) {
				int rgb = pic.getRGB(x, y);
				counts.merge(((rgb >> 19) & 31) << 10 | ((rgb >> 11) & 31) << 5 | ((rgb >> 3) & 31), 1, Integer::sum);
			}
		}
		int main = -1;
		for (Map.Entry<Integer, Integer> e : counts.entrySet()) {
			if (main < 0 || e.getValue() > counts.get(main)) {
				main = e.getKey();
			}
		}
		int[] seen = { ((main >> 10) & 31) * 8 + 4, ((main >> 5) & 31) * 8 + 4, (main & 31) * 8 + 4 };
		Map<String, Object> found = null;
		for (Map<String, Object> p : st.t("photos")) {
			if (f.images.containsKey("photo" + lng(p, "id"))) {
				continue;
			}
			int[] c = Png.field("photo" + lng(p, "id"));
			if (Math.abs(c[0] - seen[0]) <= 12 && Math.abs(c[1] - seen[1]) <= 12 && Math.abs(c[2] - seen[2]) <= 12) {
				Map<String, Object> v = f.vehicle(lng(p, "vid"));
				if (v == null || (found != null && found != v)) {
					return null;
				}
				found = v;
			}
		}
		return found;
	}

	// ---- port 89, besides NBAPI and the reports ----

	/** A vehicle photo: the uploaded picture when there is one, else one drawn for it. */
	byte[] photo(Map<String, Object> p, boolean thumb) {
		byte[] up = f.images.get("photo" + lng(p, "id"));
		if (up != null) {
			return up;
		}
		return thumb ? Png.of("photo" + lng(p, "id"), 96, 72) : Png.of("photo" + lng(p, "id"), 320, 240);
	}

	boolean port89(Req r) throws IOException {
		String p = r.path;
		if (p.equals("/exstatic/exstatic_ver.jsp")) {
			r.json(obj("ver", lng(st.settings, "exstaticVer")));
		} else if (p.equals("/Interface/jsp/date.jsp")) {
			r.json(obj("version", lng(st.settings, "statVersion")));
		} else if (p.startsWith("/gpsonline/photos/") && p.endsWith(".png")) {
			String name = p.substring("/gpsonline/photos/".length(), p.length() - 4);
			boolean thumb = name.endsWith("_s");
			Map<String, Object> ph = st.byId("photos", Store.parse(thumb ? name.substring(0, name.length() - 2) : name));
			if (ph == null) {
				r.send(404, "text/plain", new byte[0]);
			} else {
				if (!thumb) {
					ph.put("visitcount", lng(ph, "visitcount") + 1);
				}
				r.send(200, "image/png", photo(ph, thumb));
			}
		} else if (p.startsWith("/gpsonline/adas/")) {
			String name = p.substring("/gpsonline/adas/".length());
			if (name.endsWith(".h264")) {
				r.send(200, "video/h264", video.elementaryStream(4));
			} else {
				r.send(200, "image/png", Png.of("adas" + name, 320, 240));
			}
		} else if (p.equals("/mygpsonline/pub/mobileAction_versioncheck.action")) {
			r.json(obj("success", true, "version", "2"));
		} else if (p.equals("/mygpsonline/pub/upImgAction_upload.action")) {
			Map<String, Object> v = f.vehicleByGprs(r.p("imei"));
			byte[] img = r.files.get("image");
			if (v == null || img == null) {
				r.json(flag(false, "msg", "参数错误"));
			} else {
				Map<String, Object> ph = st.insert("photos", obj("vid", lng(v, "id"), "time", Store.fmt(System.currentTimeMillis()), "channel", 0,
						"lat", dbl(v, "lat"), "lng", dbl(v, "lng"), "states", "手机上传", "posinfo", str(v, "info"), "distance", dbl(v, "totalDis"),
						"visitcount", 0));
				f.images.put("photo" + lng(ph, "id"), img);
				r.json(flag(true, "msg", "上传成功"));
			}
		} else if (p.equals("/mygpsonline/json/vehicleAction_getExternalData.action")) {
			Map<String, Object> a = f.bySession(r.p("key"));
			if (a == null) {
				r.json(obj("success", false, "msg", "请登录"));
			} else {
				List<Object> l = new ArrayList<>();
				for (Long id : r.idList("gids")) {
					Map<String, Object> row = st.byKey("external", "vid", String.valueOf(id));
					if (row != null && f.sees(a, id)) {
						Map<String, Object> o = new LinkedHashMap<>(row);
						o.put("vhcid", id);
						o.remove("vid");
						l.add(o);
					}
				}
				r.json(obj("success", true, "msg", "", "temptime", Store.fmt(System.currentTimeMillis()), "data", l));
			}
		} else if (p.equals("/comac/json/stolenVhcAction_getWorkHourData.action")) {
			r.json(workHours(r));
		} else {
			return false;
		}
		return true;
	}

	/** Whole engine hours from the track's ACC-on periods; the key is MD5(userid + the platform's interface key + serverid). */
	private Object workHours(Req r) {
		String want = Fleet.md5(r.p("userid") + st.setting("interfaceKey", "") + r.p("serverid"));
		if (!want.equalsIgnoreCase(r.p("key"))) {
			return obj("success", false, "msg", "密钥错误");
		}
		long vid = r.num("userid", 0);
		if (f.vehicle(vid) == null) {
			return obj("success", false, "msg", "车辆不存在");
		}
		long day = Fleet.dayStart(System.currentTimeMillis());
		double today = 0;
		double all = 0;
		for (Fleet.Run run : Fleet.runs(f.track(vid, 0, Long.MAX_VALUE), Fleet::accOn)) {
			all += run.millis() / 3600000.0;
			if (run.begin() >= day) {
				today += run.millis() / 3600000.0;
			}
		}
		return obj("success", true, "msg", "", "cumulativeWorkingHours", Math.round(all), "day", Store.day(day),
				"dayWorkingHours", Math.round(today), "vhcid", String.valueOf(vid));
	}
}
