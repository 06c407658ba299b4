/*
 * Stand-in for the fleet platform (stubs/server), the server that commands the vehicles: plain
 * JDK (com.sun.net.httpserver, java.net sockets). All ports bind 127.0.0.1:
 *   89    NBAPI (/gpsonline/NBAPI), the report actions (/Interface/..., /exstatic/json/...),
 *         exstatic_ver.jsp, vehicle photos, sharing, working hours, freight data
 *   8888  server entry and VIP state (serverListAction_server.action, isvip.jsp)
 *   90    OCR upload (lantariaPay/Json/PhoneAction/...)
 *   80    the host names of stubs/hosts (version check, guide pictures, server list, violations,
 *         SIM pages and renewals, feedback, square portal, uploaded pictures)
 *   9917  video (TCP), and the UDP message port (the login's "port") and locate port 6767.
 *   443   the ad service (AdService, HTTPS; seeded from ads.json beside the data file).
 * The store is seeded from stubs/server/data.json (or -Dfleet.data=<file>). Tests start it in
 * process with new FleetServer().start() and stop it with stop(); main() runs it by itself.
 */
package fleetstub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import static fleetstub.Json.obj;
import static fleetstub.Store.dbl;
import static fleetstub.Store.lng;
import static fleetstub.Store.str;

public final class FleetServer {
	public static final String DEFAULT_DATA = "stubs/server/data.json";

	private final Path data;
	private Store st;
	private Fleet fleet;
	private NbApi api;
	private Reports reports;
	private Web web;
	private Video video;
	private Udp udp;
	private AdService ads;
	private final List<HttpServer> servers = new ArrayList<>();
	private ExecutorService pool;
	private boolean log = Boolean.getBoolean("fleet.log");

	public FleetServer() {
		this(Paths.get(System.getProperty("fleet.data", DEFAULT_DATA)));
	}

	public FleetServer(Path data) {
		this.data = data;
	}

	/** Loads the data file afresh and opens every port. Starting a started server does nothing. */
	public synchronized FleetServer start() throws IOException {
		if (st != null) {
			return this;
		}
		st = Store.load(data);
		fleet = new Fleet(st);
		video = new Video(fleet);
		api = new NbApi(fleet, video);
		reports = new Reports(fleet);
		web = new Web(fleet, video);
		udp = new Udp(fleet, api);
		fleet.udp = udp;
		pool = Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "fleetstub-http");
			t.setDaemon(true);
			return t;
		});
		try {
			http(89, this::port89);
			http(8888, r -> web.port8888(r));
			http(90, r -> web.port90(r));
			http(80, r -> web.host80(r) || (ads != null && ads.probe(r)));
			ads = AdService.start(data.resolveSibling(AdService.DATA), pool);
			video.start((int) lng(st.settings, "videoPort"));
			udp.start((int) lng(st.settings, "udpPort"), (int) lng(st.settings, "locatePort"));
		} catch (IOException | RuntimeException e) {
			stop();
			throw e;
		}
		return this;
	}

	/** Closes every port; the store is dropped (a later start() reads the data file again). */
	public synchronized void stop() {
		for (HttpServer s : servers) {
			s.stop(0);
		}
		servers.clear();
		if (video != null) {
			video.stop();
		}
		if (udp != null) {
			udp.stop();
		}
		if (ads != null) {
			ads.stop();
			ads = null;
		}
		if (pool != null) {
			pool.shutdownNow();
		}
		st = null;
	}

	public synchronized boolean isRunning() {
		return st != null;
	}

	/** The ad service stand-in (its recorded requests, hits and downloads), or null without ads.json. */
	public synchronized AdService ads() {
		return ads;
	}

	private interface Handler {
		boolean handle(Req r) throws IOException;
	}

	private void http(int port, Handler h) throws IOException {
		HttpServer s = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 50);
		s.createContext("/", ex -> exchange(port, h, ex));
		s.setExecutor(pool);
		s.start();
		servers.add(s);
	}

	private void exchange(int port, Handler h, HttpExchange ex) {
		try {
			Req r = new Req(ex);
			if (log) {
				System.out.println("[fleetstub] " + r.method + " " + r.host + ":" + port + r.path
						+ (r.has("method") ? " method=" + r.p("method") : ""));
			}
			boolean done;
			synchronized (st) {
				done = h.handle(r);
			}
			if (!done) {
				r.send(404, "text/plain;charset=UTF-8", ("no such page: " + r.path).getBytes(StandardCharsets.UTF_8));
			}
		} catch (Exception e) {
			e.printStackTrace();
			try {
				byte[] b = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
				ex.sendResponseHeaders(500, b.length);
				ex.getResponseBody().write(b);
			} catch (IOException | RuntimeException ignored) {
				// the client is gone
			}
			ex.close();
		}
	}

	private boolean port89(Req r) throws IOException {
		String p = r.path;
		if (p.equals("/gpsonline/NBAPI")) {
			r.json(api.handle(r));
			return true;
		}
		for (String prefix : new String[] { "/Interface/", "/exstatic/json/" }) {
			if (p.startsWith(prefix) && p.indexOf('/', prefix.length()) < 0) {
				Object o = reports.handle(r, p.substring(prefix.length()));
				if (o != null) {
					r.json(o);
					return true;
				}
			}
		}
		return web.port89(r);
	}

	// ---- a test's own calls ----

	private Store store() {
		if (st == null) {
			throw new IllegalStateException("fleet server not started");
		}
		return st;
	}

	/** Switches the purchase and VIP answers (isvip, server VIP state, SIM and SMS orders); they start unpaid. */
	public synchronized void setPaid(boolean paid) {
		synchronized (store()) {
			st.paid = paid;
		}
	}

	public synchronized boolean isPaid() {
		return store().paid;
	}

	/** A vehicle raises an alarm now: stored, sent to the UDP clients that see it and put on the push list. */
	public synchronized Map<String, Object> raiseAlarm(long vid, String text) {
		synchronized (store()) {
			return new LinkedHashMap<>(fleet.raiseAlarm(vid, text));
		}
	}

	/** A broadcast message of server 1 (also what NBAPI "notice" does). */
	public synchronized void broadcast(String text) {
		synchronized (store()) {
			fleet.broadcast(1, "平台", text);
		}
	}

	/** A regulator's inspection question ("查岗"), sent to the UDP clients and the push list. */
	public synchronized void askInspection(String question) {
		synchronized (store()) {
			fleet.inspect(question);
		}
	}

	/** A vehicle reports a new position now: its state changes and a track point is added. */
	public synchronized void moveVehicle(long vid, double lat, double lng, double speed, int direct, String state) {
		synchronized (store()) {
			Map<String, Object> v = fleet.vehicle(vid);
			if (v == null) {
				throw new IllegalArgumentException("no vehicle " + vid);
			}
			double km = dbl(v, "totalDis") + Fleet.metres(dbl(v, "lat"), dbl(v, "lng"), lat, lng) / 1000.0;
			String now = Store.fmt(System.currentTimeMillis());
			v.put("lat", lat);
			v.put("lng", lng);
			v.put("speed", speed);
			v.put("direct", direct);
			v.put("state", state);
			v.put("isOnline", true);
			v.put("recvtime", now);
			v.put("gpstime", now);
			v.put("totalDis", Fleet.round1(km));
			st.touch(v);
			st.t("track").add(obj("vid", vid, "time", now, "lat", lat, "lng", lng, "veo", speed, "dir", direct, "state", state,
					"oil", dbl(v, "oil"), "temp", dbl(v, "temp"), "km", Fleet.round1(km), "posinfo", str(v, "info")));
		}
	}

	/** What the platform handed its push service since the last call (alarm, broadcast, inspection and VIDEOMSG texts). */
	public synchronized List<String> takePushes() {
		synchronized (store()) {
			List<String> l = new ArrayList<>(fleet.pushes);
			fleet.pushes.clear();
			return l;
		}
	}

	/** The app clients known on the UDP message port from their heartbeat, as "kind:id" (e.g. "0:1001"). */
	public synchronized List<String> udpClients() {
		synchronized (store()) {
			return udp.known();
		}
	}

	/** A copy of one table of the store (vehicles, commands, alarms, markers, follows, photos, orders, ...). */
	public synchronized List<Map<String, Object>> rows(String table) {
		synchronized (store()) {
			List<Map<String, Object>> l = new ArrayList<>();
			for (Map<String, Object> r : st.t(table)) {
				l.add(new LinkedHashMap<>(r));
			}
			return l;
		}
	}

	public static void main(String[] args) throws Exception {
		FleetServer s = args.length > 0 ? new FleetServer(Paths.get(args[0])) : new FleetServer();
		s.log = !"false".equals(System.getProperty("fleet.log"));
		s.start();
		System.out.println("fleetstub: fleet platform stand-in on 127.0.0.1 (http 80, 89, 90, 8888; video tcp "
				+ lng(s.st.settings, "videoPort") + "; udp " + lng(s.st.settings, "udpPort") + ", " + lng(s.st.settings, "locatePort")
				+ ")" + (s.ads != null ? ", ad service https 443" : "") + ", data " + s.data.toAbsolutePath() + ". Ctrl-C stops it.");
		Runtime.getRuntime().addShutdownHook(new Thread(s::stop));
		Thread.currentThread().join();
	}
}
