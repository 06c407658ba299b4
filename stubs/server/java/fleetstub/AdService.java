/*
 * Stand-in for the ad service the app's ad layer (com.fenvezo) talks to (stubs/server). It is not
 * the real service: a plain JDK HTTPS server on 127.0.0.1:443 (self-signed certificate
 * stubs/server/ads-tls.p12; a test JVM trusts it through stubs/server/ads-trust.p12) that answers
 * the layer's calls from its data file (stubs/server/ads.json) and the request's params:
 *   GET  adm.config-service.example/api/v1/adm/Appoptimal   the poly layer's slots and sources
 *   GET  config.example/api/v1/adm/Appoptimal               the "app optimal" config (stored ads)
 *   GET  config.example/api/v1/content/config               the content feed's layout per category
 *   GET  config.example/api/v1/ota/<appid>/otaconfigs        the OTA splash entries
 *   POST .../search.shtml            the ads of a slot (app id, slot id, ad type, capacity)
 *   POST .../content/search.shtml    a page of the content feed with its ads (category, session)
 *   POST .../sdkcheck.shtml          whether the app may use a network source
 *   GET  /track, /report, is.snssdk.com event reports       tracking hits, recorded
 *   GET  /img/, /video/, /apk/ (Range), /landing/, /article/, cpu.baidu.com   media and pages
 * and, on plain http through FleetServer's port 80, the connectivity probe (www.baidu.com).
 * Every request (ad_requests), tracking hit (ad_hits) and download (ad_downloads) is recorded and
 * read back with rows(table). Pictures are plain PNGs (Png), videos a bare MP4 box frame (no
 * playable stream: the player is Robolectric's), APKs a zip with a binary manifest naming the
 * ad's package and version (ApkFile).
 */
package fleetstub;

import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.security.Provider;
import java.security.Security;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import static fleetstub.Json.obj;
import static fleetstub.Store.dbl;
import static fleetstub.Store.lng;
import static fleetstub.Store.str;

@SuppressWarnings("unchecked")
public final class AdService {
	/** The data file, beside FleetServer's. */
	public static final String DATA = "ads.json";

	private static final String ADS = "https://ads.example";
	private static final String TRACK = "https://ads.fenvezo.com.cn";
	private static final int NO_FILL = 20001, NO_APP = 40001, NO_SLOT = 40002, SDK_REFUSED = 40003;

	private final Path data;
	private Store st;
	private HttpsServer https;
	private long searches;

	private AdService(Path data) {
		this.data = data;
	}

	/** Starts the service from the data file, or returns null when there is no such file. */
	static AdService start(Path data, ExecutorService pool) throws IOException {
		if (!Files.isRegularFile(data)) {
			return null;
		}
		AdService s = new AdService(data);
		s.st = Store.load(data);
		int port = (int) lng(s.st.settings, "httpsPort");
		s.https = HttpsServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 50);
		s.https.setHttpsConfigurator(new HttpsConfigurator(s.tls()));
		s.https.createContext("/", ex -> {
			try {
				Req r = new Req(ex);
				boolean done;
				synchronized (s.st) {
					done = s.handle(r);
				}
				if (!done) {
					r.send(404, "text/plain;charset=UTF-8", ("no such page: " + r.path).getBytes(StandardCharsets.UTF_8));
				}
			} catch (Exception e) {
				e.printStackTrace();
				ex.sendResponseHeaders(500, -1);
				ex.close();
			}
		});
		s.https.setExecutor(pool);
		s.https.start();
		return s;
	}

	void stop() {
		if (https != null) {
			https.stop(0);
			https = null;
		}
	}

	private SSLContext tls() throws IOException {
		String pwd = str(st.settings, "keystorePassword");
		try (InputStream in = Files.newInputStream(data.resolveSibling(str(st.settings, "keystore")))) {
			KeyStore ks = KeyStore.getInstance("PKCS12");
			ks.load(in, pwd.toCharArray());
			KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
			kmf.init(ks, pwd.toCharArray());
			SSLContext ctx = SSLContext.getInstance("TLS", "SunJSSE");
			ctx.init(kmf.getKeyManagers(), null, null);
			prime(ctx);
			return ctx;
		} catch (IOException e) {
			throw e;
		} catch (Exception e) {
			throw new IOException("ad service certificate: " + e, e);
		}
	}

	/**
	 * The JDK's TLS classes set up their curves once per JVM from the security providers of that
	 * moment. Under Robolectric a Conscrypt provider stands first in line from a test's set-up on,
	 * and the JDK's classes cannot take their curves from it; so they are set up here, with that
	 * provider stepped aside for the moment and put back in its place after.
	 */
	private static void prime(SSLContext ctx) {
		Provider[] all = Security.getProviders();
		int at = -1;
		for (int k = 0; k < all.length; k++) {
			if (all[k].getName().equals("Conscrypt")) {
				at = k;
			}
		}
		if (at >= 0) {
			Security.removeProvider("Conscrypt");
		}
		try {
			ctx.createSSLEngine();
		} finally {
			if (at >= 0) {
				Security.insertProviderAt(all[at], at + 1);
			}
		}
	}

	// ---- a run's own calls ----

	/** A copy of one table: ad_requests, ad_hits, ad_downloads, or a seeded one (ads, ad_slots, ...). */
	public List<Map<String, Object>> rows(String table) {
		synchronized (st) {
			List<Map<String, Object>> l = new ArrayList<>();
			for (Map<String, Object> r : st.t(table)) {
				l.add(new LinkedHashMap<>(r));
			}
			return l;
		}
	}

	/** The plain-http part (FleetServer's port 80): the layer's connectivity probe. */
	boolean probe(Req r) throws IOException {
		if (!r.host.equals("www.baidu.com")) {
			return false;
		}
		r.text("text/html", "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>ok</title></head><body></body></html>");
		return true;
	}

	// ---- requests ----

	private boolean handle(Req r) throws IOException {
		String p = r.path;
		if (p.equals("/api/v1/adm/Appoptimal")) {
			r.json(r.host.equals("adm.config-service.example") ? polyConfig(r.p("appId")) : appConfig(r.p("appId")));
		} else if (p.equals("/api/v1/content/config")) {
			r.json(contentConfig(r.p("appId")));
		} else if (p.startsWith("/api/v1/ota/") && p.endsWith("/otaconfigs")) {
			r.json(otaConfig(p.substring("/api/v1/ota/".length(), p.length() - "/otaconfigs".length())));
		} else if (p.equals("/search.shtml")) {
			r.json(search(body(r)));
		} else if (p.equals("/content/search.shtml")) {
			r.json(content(body(r)));
		} else if (p.equals("/sdkcheck.shtml")) {
			r.json(sdkCheck(body(r)));
		} else if (p.equals("/track") || p.equals("/report")) {
			hit(r.p("ev"), r);
			r.send(204, "text/plain", new byte[0]);
		} else if (p.equals("/api/ad/union/event_report/") || p.equals("/api/ad/union/event_report")) {
			hit("snssdk_" + r.p("event_type"), r);
			r.json(obj("status", "ok"));
		} else if (p.startsWith("/img/") && p.endsWith(".png")) {
			int w = (int) r.num("w", 100), h = (int) r.num("h", 100);
			r.send(200, "image/png", Png.of(p, Math.max(1, Math.min(w, 1280)), Math.max(1, Math.min(h, 1280))));
		} else if (p.startsWith("/video/") && p.endsWith(".mp4")) {
			Map<String, Object> ad = st.byKey("ads", "id", p.substring(7, p.length() - 4));
			return ad != null && ranged(r, ad, "video", Media.video(str(ad, "id"), (int) lng(ad, "video")), "video/mp4");
		} else if (p.startsWith("/apk/") && p.endsWith(".apk")) {
			Map<String, Object> ad = st.byKey("ads", "id", p.substring(5, p.length() - 4));
			return ad != null && !str(ad, "pkg").isEmpty()
					&& ranged(r, ad, "apk", Media.apk(str(ad, "pkg"), (int) lng(ad, "version"), str(ad, "app")), "application/vnd.android.package-archive");
		} else if (p.startsWith("/landing/") && p.endsWith(".html")) {
			Map<String, Object> ad = st.byKey("ads", "id", p.substring(9, p.length() - 5));
			if (ad == null) {
				return false;
			}
			r.text("text/html", page(str(ad, "title"), "<p>" + str(ad, "desc") + "</p>"
					+ (lng(ad, "act") == 2 ? "<p><a href=\"" + apkUrl(ad) + "\">下载" + str(ad, "app") + "</a></p>" : "")));
		} else if (p.startsWith("/article/") && p.endsWith(".html")) {
			Map<String, Object> a = st.byId("articles", Store.parse(p.substring(9, p.length() - 5)));
			if (a == null) {
				return false;
			}
			r.text("text/html", page(str(a, "title"), "<p>" + str(a, "source") + " " + str(a, "time") + "</p>"));
		} else if (r.host.equals("cpu.baidu.com")) {
			// the floating icon's content page: the app's feed as a page
			StringBuilder b = new StringBuilder("<ul>");
			for (Map<String, Object> a : st.t("articles")) {
				b.append("<li><a href=\"").append(TRACK).append("/article/").append(lng(a, "id")).append(".html\">")
						.append(str(a, "title")).append("</a></li>");
			}
			r.text("text/html", page("资讯", b.append("</ul>").toString()));
		} else {
			return false;
		}
		return true;
	}

	private static Map<String, Object> body(Req r) {
		try {
			Object o = Json.parse(new String(r.raw, StandardCharsets.UTF_8));
			return o instanceof Map ? (Map<String, Object>) o : new LinkedHashMap<>();
		} catch (RuntimeException e) {
			return new LinkedHashMap<>();
		}
	}

	private static String page(String title, String body) {
		return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h3>" + title + "</h3>" + body
				+ "</body></html>";
	}

	private Map<String, Object> app(String appid) {
		return st.byKey("ad_apps", "appid", appid);
	}

	private void request(String kind, String appid, String slot, Object adType, boolean filled, int count, String searchId, Map<String, Object> body) {
		Map<String, Object> device = map(body, "device");
		st.insert("ad_requests", obj("time", Store.fmt(System.currentTimeMillis()), "kind", kind, "appid", appid, "slot", slot, "adType", adType,
				"filled", filled, "count", count, "searchId", searchId, "androidId", str(device, "android_id")));
	}

	private void hit(String ev, Req r) {
		Map<String, Object> q = new LinkedHashMap<>();
		for (String k : r.params.keySet()) {
			q.put(k, r.p(k));
		}
		st.insert("ad_hits", obj("time", Store.fmt(System.currentTimeMillis()), "ev", ev, "ad", r.p("ad"), "slot", r.p("slot"),
				"searchId", r.p("sid"), "host", r.host, "query", q));
	}

	// ---- configs ----

	private Map<String, Object> polyConfig(String appid) {
		Map<String, Object> app = app(appid);
		request("poly_config", appid, "", 0, app != null, 0, "", null);
		if (app == null) {
			return obj("ret", 0, "message", "unknown app", "result", null);
		}
		List<Object> slots = new ArrayList<>();
		for (Map<String, Object> s : st.t("ad_poly")) {
			if (!appid.equals(str(s, "appid"))) {
				continue;
			}
			String slot = str(s, "slotid");
			List<Object> sources = new ArrayList<>();
			for (Object o : (List<Object>) s.get("sources")) {
				Map<String, Object> src = new LinkedHashMap<>((Map<String, Object>) o);
				String q = "slot=" + enc(slot) + "&dsp=" + enc(str(src, "dspCode")) + "&pkg=packagename&aid=androidid_sub&imei=imei_sub";
				src.put("failUrl", TRACK + "/report?ev=fail&" + q);
				src.put("dismissUrl", TRACK + "/report?ev=dismiss&" + q);
				src.put("requestUrl", TRACK + "/report?ev=request&ADREQ=1&filled=is_return_sub&" + q);
				sources.add(src);
			}
			slots.add(obj("slotid", slot, "sources", sources));
		}
		return obj("ret", 1, "message", "ok", "result", obj("appid", appid, "config", slots));
	}

	private Map<String, Object> appConfig(String appid) {
		Map<String, Object> app = app(appid);
		request("app_config", appid, "", 0, app != null, 0, "", null);
		if (app == null) {
			return obj("ret", 0, "message", "unknown app", "result", null);
		}
		List<Object> config = new ArrayList<>();
		for (Map<String, Object> s : st.t("ad_stored")) {
			Map<String, Object> ad = st.byKey("ads", "id", str(s, "ad"));
			if (appid.equals(str(s, "appid")) && ad != null && live(ad)) {
				Map<String, Object> entry = obj("slotid", str(s, "slotid"), "ro", String.valueOf(dbl(s, "ro")));
				entry.putAll(material(ad, str(s, "slotid"), "stored", false));
				config.add(entry);
			}
		}
		return obj("message", "ok", "ret", 1, "result", obj("appid", appid, "ctype", str(app, "ctype"), "config", config, "pi", lng(app, "pi")));
	}

	private Map<String, Object> contentConfig(String appid) {
		Map<String, Object> app = app(appid);
		request("content_config", appid, "", 0, app != null, 0, "", null);
		if (app == null) {
			return obj("ret", 0, "message", "unknown app");
		}
		List<Object> config = new ArrayList<>();
		for (Map<String, Object> c : st.t("ad_content")) {
			if (appid.equals(str(c, "appid"))) {
				config.add(obj("id", str(c, "id"), "total_counts", String.valueOf(lng(c, "total_counts")),
						"fenvezo_ad_index", String.valueOf(lng(c, "fenvezo_ad_index")), "dsp_ad_index", c.get("dsp_ad_index")));
			}
		}
		return obj("ret", 1, "message", "ok", "result", obj("config", config));
	}

	private Map<String, Object> otaConfig(String appid) {
		Map<String, Object> app = app(appid);
		request("ota_config", appid, "", 0, app != null, 0, "", null);
		if (app == null) {
			return obj("ret", 0, "message", "unknown app");
		}
		List<Object> splash = new ArrayList<>();
		for (Map<String, Object> o : st.t("ad_ota")) {
			if (appid.equals(str(o, "appid"))) {
				splash.add(obj("pkg", str(o, "pkg"), "img", ADS + "/img/ota-" + str(o, "pkg") + ".png?w=720&h=1280",
						"time", lng(o, "time"), "limit_pv", lng(o, "limit_pv")));
			}
		}
		return obj("ret", 1, "message", "ok", "result", obj("config", obj("blackList", app.get("blackList"), "default_splash", splash)));
	}

	private Map<String, Object> sdkCheck(Map<String, Object> body) {
		Map<String, Object> media = map(body, "media");
		String appid = str(media, "appId"), slot = str(media, "slotId");
		long source = lng(media, "sdkSourceId");
		Map<String, Object> app = app(appid);
		boolean listed = false;
		for (Map<String, Object> s : st.t("ad_poly")) {
			if (appid.equals(str(s, "appid")) && slot.equals(str(s, "slotid"))) {
				for (Object o : (List<Object>) s.get("sources")) {
					listed |= lng((Map<String, Object>) o, "sdkSource") == source;
				}
			}
		}
		boolean ok = app != null && listed && Store.ids(app, "sdk").contains(source);
		request("sdkcheck", appid, slot, source, ok, 0, "", body);
		return ok ? obj("code", 0, "message", "ok") : obj("code", app == null ? NO_APP : SDK_REFUSED, "message", "source not enabled");
	}

	// ---- ads ----

	private static boolean live(Map<String, Object> ad) {
		String today = Store.day(System.currentTimeMillis());
		return str(ad, "from").compareTo(today) <= 0 && (str(ad, "to").isEmpty() || str(ad, "to").compareTo(today) >= 0);
	}

	private static Map<String, Object> map(Map<String, Object> m, String k) {
		Object v = m == null ? null : m.get(k);
		return v instanceof Map ? (Map<String, Object>) v : new LinkedHashMap<>();
	}

	/** The slot's running ads in the slot's order, at most count of them. */
	private List<Map<String, Object>> pick(Map<String, Object> slot, int count) {
		List<Map<String, Object>> liveAds = new ArrayList<>();
		for (Object id : (List<Object>) slot.get("ads")) {
			Map<String, Object> ad = st.byKey("ads", "id", String.valueOf(id));
			if (ad != null && live(ad)) {
				liveAds.add(ad);
			}
		}
		return liveAds.subList(0, Math.min(count, liveAds.size()));
	}

	private Map<String, Object> search(Map<String, Object> body) {
		String appid = str(map(body, "app"), "app_id");
		Map<String, Object> adslot = map(body, "adslot");
		String slotId = str(adslot, "slot_id");
		long adType = lng(adslot, "ad_type");
		String searchId = "s" + (++searches);
		Map<String, Object> slot = st.byKey("ad_slots", "id", slotId);
		if (app(appid) == null || slot == null || !appid.equals(str(slot, "appid"))) {
			request("search", appid, slotId, adType, false, 0, searchId, body);
			return obj("success", false, "search_id", searchId, "error_code", String.valueOf(app(appid) == null ? NO_APP : NO_SLOT));
		}
		int count = (int) (adslot.containsKey("capacity") ? lng(adslot, "capacity") : lng(slot, "capacity"));
		List<Map<String, Object>> picked = pick(slot, Math.max(1, count));
		request("search", appid, slotId, adType, !picked.isEmpty(), picked.size(), searchId, body);
		if (picked.isEmpty()) {
			return obj("success", true, "search_id", searchId, "ad_source", 0, "error_code", String.valueOf(NO_FILL),
					"ad_return_empty_reason", "no ad running for this slot", "ads", new ArrayList<>());
		}
		int type = (int) lng(slot, "type");
		List<Object> ads = new ArrayList<>();
		for (Map<String, Object> ad : picked) {
			ads.add(ad(ad, slotId, searchId, type, adslot));
		}
		return obj("success", true, "search_id", searchId, "ad_source", 0, "error_code", "0", "ads", ads);
	}

	private Map<String, Object> ad(Map<String, Object> ad, String slot, String searchId, int type, Map<String, Object> adslot) {
		String id = str(ad, "id");
		if (type <= 3) {
			return obj("type", type, "id", id, "html_snippet", html(ad, slot, searchId, adslot));
		}
		Map<String, Object> m = material(ad, slot, searchId, type == 7);
		Map<String, Object> out = obj("type", type, "id", id, "material_type", lng(ad, "video") > 0 ? 2 : 1, "native_material", m);
		if (lng(ad, "act") == 2) {
			out.put("ad_appinfo", obj("pkgName", str(ad, "pkg"), "appName", str(ad, "app"), "iconUrl", img(id, "icon", 96, 96), "apkUrl", apkUrl(ad)));
		}
		return out;
	}

	private static String enc(String s) {
		try {
			return URLEncoder.encode(s, "UTF-8");
		} catch (java.io.UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	private static String img(String id, String kind, long w, long h) {
		return ADS + "/img/" + id + "-" + kind + ".png?w=" + w + "&h=" + h;
	}

	private static String apkUrl(Map<String, Object> ad) {
		return ADS + "/apk/" + str(ad, "id") + ".apk";
	}

	private static String landing(Map<String, Object> ad) {
		return ADS + "/landing/" + str(ad, "id") + ".html";
	}

	private static List<Object> track(String ev, String id, String slot, String searchId, String extra) {
		return new ArrayList<>(Arrays.asList(TRACK + "/track?ev=" + ev + "&ad=" + enc(id) + "&slot=" + enc(slot) + "&sid=" + searchId
				+ "&aid=__ANDROIDID__&ts=__TS__" + extra));
	}

	private static long w(Map<String, Object> ad) {
		List<Long> s = Store.ids(ad, "img");
		return s.size() == 2 ? s.get(0) : 640;
	}

	private static long h(Map<String, Object> ad) {
		List<Long> s = Store.ids(ad, "img");
		return s.size() == 2 ? s.get(1) : 360;
	}

	/** The native fields of an ad (native, native video, reward video, feed and stored ads). */
	private Map<String, Object> material(Map<String, Object> ad, String slot, String searchId, boolean reward) {
		String id = str(ad, "id");
		long act = lng(ad, "act");
		long video = lng(ad, "video");
		Map<String, Object> m = obj("id", id, "native_material_type", video > 0 && !reward ? 4 : 1, "title", str(ad, "title"),
				"titles", Arrays.asList(str(ad, "title")), "description", str(ad, "desc"), "descriptions", Arrays.asList(str(ad, "desc")),
				"image_url", img(id, "main", w(ad), h(ad)), "ext_image_url", new ArrayList<>(), "logo_url", img(id, "logo", 64, 64),
				"logo_urls", Arrays.asList(img(id, "logo", 64, 64)), "interaction_type", act,
				"click_url", act == 2 ? apkUrl(ad) : landing(ad), "landing_page", landing(ad),
				"impression_log_url", track("impression", id, slot, searchId, "&imei=__IMEI__"),
				"click_monitor_url", track("click", id, slot, searchId, ""));
		if (act == 2) {
			m.put("app_name", str(ad, "app"));
			m.put("app_pkg", str(ad, "pkg"));
			for (String ev : new String[] { "app_download_start", "app_download", "app_install_start", "app_install", "app_active", "app_open" }) {
				m.put(ev, track(ev.substring(4), id, slot, searchId, ""));
			}
		}
		if (video > 0) {
			m.put("video_url", ADS + "/video/" + id + ".mp4");
			m.put("video_duration", video);
			m.put("video_view_url", track("video_end", id, slot, searchId, "&begin=__BEGINTIME__&end=__ENDTIME__&type=__TYPE__"));
		}
		if (reward) {
			List<Object> tracking = new ArrayList<>();
			for (int ev : new int[] { 101000, 101002, 101004, 102001, 102002, 102003, 8 }) {
				tracking.add(obj("tracking_event", ev, "tracking_url", track("v" + ev, id, slot, searchId, "&dur=__DURATION__")));
			}
			m.put("ad_tracking", tracking);
			List<Object> points = new ArrayList<>();
			for (double p : new double[] { 0.25, 0.5, 0.75 }) {
				points.add(obj("checkpoint", p, "urls", track("p" + (int) (p * 100), id, slot, searchId, "")));
			}
			m.put("ad_playtracker", obj("playpercentage", points, "unmute", track("unmute", id, slot, searchId, ""),
					"mute", track("mute", id, slot, searchId, ""), "videoclose", track("videoclose", id, slot, searchId, ""),
					"error", track("video_error", id, slot, searchId, "")));
			m.put("video", obj("endimgurl", img(id, "end", w(ad), h(ad)), "endiconurl", img(id, "icon", 96, 96), "endtitle", str(ad, "title"),
					"enddesc", str(ad, "desc"), "endbutton", act == 2 ? "立即下载" : "查看详情", "endrating", lng(ad, "rating"),
					"endcomments", lng(ad, "comments"), "iconstarttime", 3, "iconoffsettime", 5));
		}
		return m;
	}

	/** An HTML ad: its picture and title in a link the banner page's script hands to the layer on a tap. */
	private String html(Map<String, Object> ad, String slot, String searchId, Map<String, Object> adslot) {
		String id = str(ad, "id");
		long w = adslot.containsKey("width") ? lng(adslot, "width") : w(ad);
		long h = adslot.containsKey("height") ? lng(adslot, "height") : h(ad);
		Map<String, Object> extra = obj("act", lng(ad, "act"), "title", str(ad, "title"), "pkg", str(ad, "pkg"), "adid", id,
				"landing_page", landing(ad), "cmurl", track("click", id, slot, searchId, ""));
		String click = lng(ad, "act") == 2 ? apkUrl(ad) : landing(ad);
		return "<a href='" + click + "' extra='" + Json.write(extra).replace("'", "&#39;") + "'><img src='" + img(id, "main", w, h)
				+ "' style='width:100%'/><span>" + str(ad, "title") + "</span></a><img src='" + track("impression", id, slot, searchId, "").get(0)
				+ "' width='1' height='1'/>";
	}

	// ---- the content feed ----

	private Map<String, Object> content(Map<String, Object> body) {
		String appid = str(map(body, "app"), "app_id");
		Map<String, Object> c = map(body, "content");
		String category = str(c, "category");
		String session = str(c, "session_id");
		String searchId = "s" + (++searches);
		Map<String, Object> conf = null;
		for (Map<String, Object> x : st.t("ad_content")) {
			if (appid.equals(str(x, "appid")) && category.equals(str(x, "id"))) {
				conf = x;
			}
		}
		if (app(appid) == null || conf == null) {
			request("content", appid, category, 0, false, 0, searchId, body);
			return obj("success", false, "search_id", searchId, "error_code", String.valueOf(app(appid) == null ? NO_APP : NO_SLOT));
		}
		// the session names where the previous page ended: "<category>:<next item>"
		int offset = session.startsWith(category + ":") ? (int) Store.parse(session.substring(category.length() + 1)) : 0;
		List<Object> keywords = c.get("keywords") instanceof List ? (List<Object>) c.get("keywords") : new ArrayList<>();
		List<Map<String, Object>> found = new ArrayList<>();
		for (Map<String, Object> a : st.t("articles")) {
			if (category.equals(str(a, "category")) && matches(a, keywords)) {
				found.add(a);
			}
		}
		found.sort((x, y) -> lng(x, "top") != lng(y, "top") ? Long.compare(lng(y, "top"), lng(x, "top")) : str(y, "time").compareTo(str(x, "time")));
		int places = (lng(conf, "fenvezo_ad_index") > 0 ? 1 : 0) + Store.ids(conf, "dsp_ad_index").size();
		int perPage = (int) Math.max(1, lng(conf, "total_counts") - places);
		List<Object> items = new ArrayList<>();
		for (int k = offset; k < Math.min(found.size(), offset + perPage); k++) {
			Map<String, Object> a = found.get(k);
			items.add(obj("title", str(a, "title"), "source", str(a, "source"), "recommend", lng(a, "recommend"),
					"detail_url", TRACK + "/article/" + lng(a, "id") + ".html", "image_urls", Arrays.asList(img("article" + lng(a, "id"), "main", 228, 150)),
					"update_time", str(a, "time"), "is_top", lng(a, "top"), "comment_counts", lng(a, "comments"),
					"monitor_urls", obj("click", track("news_click", "article" + lng(a, "id"), category, searchId, ""))));
		}
		List<Object> ads = new ArrayList<>();
		Map<String, Object> slot = st.byKey("ad_slots", "id", str(conf, "slot"));
		if (slot != null && !items.isEmpty()) {
			for (Map<String, Object> ad : pick(slot, Math.max(1, places))) {
				Map<String, Object> m = material(ad, str(slot, "id"), searchId, false);
				m.put("ad_source", 0);
				ads.add(m);
			}
			request("search", appid, str(slot, "id"), 4, !ads.isEmpty(), ads.size(), searchId, body);
		}
		request("content", appid, category, 0, !items.isEmpty(), items.size(), searchId, body);
		return obj("success", true, "session_id", category + ":" + (offset + items.size()), "search_id", searchId, "error_code",
				items.isEmpty() ? String.valueOf(NO_FILL) : "0", "ad_source", 0, "content_items", items, "ads", ads);
	}

	private static boolean matches(Map<String, Object> article, List<Object> keywords) {
		for (Object k : keywords) {
			if (k != null && !k.toString().isEmpty() && !str(article, "title").contains(k.toString())) {
				return false;
			}
		}
		return true;
	}

	// ---- downloads (Range as the layer resumes them) ----

	private boolean ranged(Req r, Map<String, Object> ad, String kind, byte[] bytes, String type) throws IOException {
		String range = r.ex.getRequestHeaders().getFirst("Range");
		int from = 0, to = bytes.length - 1;
		if (range != null && range.startsWith("bytes=")) {
			String[] part = range.substring(6).split("-", 2);
			from = (int) Store.parse(part[0]);
			if (part.length > 1 && !part[1].trim().isEmpty()) {
				to = (int) Math.min(to, Store.parse(part[1]));
			}
		}
		if (from > to) {
			r.ex.getResponseHeaders().set("Content-Range", "bytes */" + bytes.length);
			r.send(416, "text/plain", new byte[0]);
			return true;
		}
		byte[] out = Arrays.copyOfRange(bytes, from, to + 1);
		st.insert("ad_downloads", obj("time", Store.fmt(System.currentTimeMillis()), "kind", kind, "ad", str(ad, "id"), "pkg", str(ad, "pkg"),
				"range", range == null ? "" : range, "bytes", out.length, "size", bytes.length));
		if (range != null) {
			r.ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + bytes.length);
			r.ex.getResponseHeaders().set("Content-Type", type);
			r.ex.sendResponseHeaders(206, out.length);
			r.ex.getResponseBody().write(out);
			r.ex.close();
		} else {
			r.send(200, type, out);
		}
		return true;
	}

	/** The media files: built from the ad's data. */
	static final class Media {
		private Media() {
		}

		/** An MP4 frame (ftyp, an empty moov and an mdat sized by the duration); no playable stream. */
		static byte[] video(String id, int seconds) {
			ByteArrayOutputStream b = new ByteArrayOutputStream();
			box(b, "ftyp", "isom\0\0\2\0isomiso2mp41".getBytes(StandardCharsets.ISO_8859_1));
			box(b, "moov", new byte[0]);
			byte[] payload = new byte[Math.max(1, seconds) * 1024];
			byte[] seed = id.getBytes(StandardCharsets.UTF_8);
			for (int k = 0; k < payload.length; k++) {
				payload[k] = seed[k % seed.length];
			}
			box(b, "mdat", payload);
			return b.toByteArray();
		}

		private static void box(ByteArrayOutputStream b, String type, byte[] payload) {
			int size = 8 + payload.length;
			b.write(size >>> 24);
			b.write(size >>> 16);
			b.write(size >>> 8);
			b.write(size);
			b.write(type.getBytes(StandardCharsets.ISO_8859_1), 0, 4);
			b.write(payload, 0, payload.length);
		}

		static byte[] apk(String pkg, int version, String label) throws IOException {
			return ApkFile.of(pkg, Math.max(1, version), label);
		}
	}
}
