/*
 * Stand-in for the fleet platform (stubs/server): the UDP message port (the login answer's "port")
 * and the locate port 6767. A client makes itself known with its heartbeat
 * "#EXMOBILE,<id>,LOC,<lat>,<lng>,<kind>,2,<sid>,0#" and from then on gets the alarms of the
 * vehicles it sees ("#EXMOBILE,<vid>,MSG,<plate>,<time>,<text>,[<photo>],[<video>]#"), broadcasts
 * and inspection questions. "*EXCMD,XML2,<gprs>,<cmd>...</cmd>" sends a command to a vehicle;
 * "*EXCMD,DATA,008,<vid>#" on the locate port asks a vehicle for its position at once.
 */
package fleetstub;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static fleetstub.Json.obj;
import static fleetstub.Store.lng;

final class Udp {
	private final Fleet f;
	private final NbApi api;
	private DatagramSocket messages;
	private DatagramSocket locate;
	private volatile boolean running;
	/** Clients that sent a heartbeat: "kind:id" -> their address. */
	private final Map<String, SocketAddress> clients = new LinkedHashMap<>();

	Udp(Fleet f, NbApi api) {
		this.f = f;
		this.api = api;
	}

	void start(int port, int locatePort) throws IOException {
		InetAddress lo = InetAddress.getByName("127.0.0.1");
		messages = new DatagramSocket(new InetSocketAddress(lo, port));
		locate = new DatagramSocket(new InetSocketAddress(lo, locatePort));
		running = true;
		daemon(() -> loop(messages), "fleetstub-udp");
		daemon(() -> loop(locate), "fleetstub-locate");
	}

	private static void daemon(Runnable r, String name) {
		Thread t = new Thread(r, name);
		t.setDaemon(true);
		t.start();
	}

	void stop() {
		running = false;
		if (messages != null) {
			messages.close();
		}
		if (locate != null) {
			locate.close();
		}
	}

	private void loop(DatagramSocket s) {
		byte[] buf = new byte[2048];
		while (running) {
			try {
				DatagramPacket p = new DatagramPacket(buf, buf.length);
				s.receive(p);
				String text = new String(p.getData(), 0, p.getLength(), StandardCharsets.UTF_8).trim();
				synchronized (f.st) {
					received(text, p.getSocketAddress());
				}
			} catch (IOException e) {
				if (!running) {
					return;
				}
			}
		}
	}

	private void received(String text, SocketAddress from) {
		if (text.startsWith("#EXMOBILE,") && text.contains(",LOC,")) {
			String[] p = text.replace("#", "").split(",");
			if (p.length >= 6) {
				clients.put(p[5] + ":" + p[1], from);
			}
		} else if (text.startsWith("*EXCMD,XML2,") && text.contains("<cmd>")) {
			String gprs = text.substring("*EXCMD,XML2,".length(), text.indexOf(",<cmd>"));
			Map<String, Object> v = f.vehicleByGprs(gprs);
			if (v != null) {
				f.st.insert("commands", obj("uid", 0, "vid", lng(v, "id"), "time", Store.fmt(System.currentTimeMillis()), "cmd", text,
						"state", Store.bool(v, "isOnline") ? "成功" : "失败"));
				if (Store.bool(v, "isOnline")) {
					api.apply(v, NbApi.between(text, "<id>", "</id>"), NbApi.cmdParams(text));
				}
			}
		} else if (text.startsWith("*EXCMD,DATA,008,")) {
			Map<String, Object> v = f.vehicle(Store.parse(text.replace("#", "").substring("*EXCMD,DATA,008,".length())));
			if (v != null && Store.bool(v, "isOnline")) {
				String now = Store.fmt(System.currentTimeMillis());
				v.put("recvtime", now);
				v.put("gpstime", now);
				f.st.touch(v);
			}
		}
	}

	private void send(SocketAddress to, String msg) {
		try {
			byte[] b = msg.getBytes(StandardCharsets.UTF_8);
			messages.send(new DatagramPacket(b, b.length, to));
		} catch (IOException | RuntimeException e) {
			// a client gone away
		}
	}

	/** To every client whose account sees the vehicle. */
	void toWatchersOf(long vid, String msg) {
		for (Map.Entry<String, SocketAddress> c : clients.entrySet()) {
			String[] k = c.getKey().split(":");
			Map<String, Object> a = "1".equals(k[0]) ? f.st.byKey("accounts", "vid", k[1]) : f.account(Long.parseLong(k[1]));
			if (a != null && f.sees(a, vid)) {
				send(c.getValue(), msg);
			}
		}
	}

	void toAll(String msg) {
		for (SocketAddress a : clients.values()) {
			send(a, msg);
		}
	}

	List<String> known() {
		return new java.util.ArrayList<>(clients.keySet());
	}
}
