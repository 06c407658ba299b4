/*
 * Stand-in for the fleet platform (stubs/server): the video server on TCP 9917. A client writes
 * "*ex,requestvideo,<gprs>,<channel>,<ip>,<port>,<uid>#" (live) or "*ex,requestvideo,<gprs>,<channel>#"
 * (recorded, started by the JT/T 808 0x9201 request that follows through NBAPI sendCmd 7052) and
 * then reads JT/T 1078 packets: "01cd", V/P/X/CC, M/PT, sequence, SIM (BCD), channel, data type,
 * timestamp, for video the two frame intervals, body length, body. The picture is the H.264
 * stream of the data file; audio packets (26-byte header) sit between the frames.
 */
package fleetstub;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static fleetstub.Store.bool;
import static fleetstub.Store.lng;
import static fleetstub.Store.str;

/**
 * Serves the video port: each connection reads one request ending in '#', drops it unless the
 * terminal is online, then writes one frame per tick, built from the stored H.264 pieces and cut
 * into packets of at most 950 body bytes, with an audio packet after each frame. Live requests run
 * for an hour. Recorded ones wait up to 55 s for the 0x9201 that terminalCommand files under phone
 * and channel, then stream for end minus start while listed in playing, where 0x9202 can pause or
 * speed them.
 */
final class Video {
	private static final int MAX_BODY = 950;

	private final Fleet f;
	private ServerSocket server;
	private volatile boolean running;
	private final List<Socket> open = new ArrayList<>();
	/** Playback requests (0x9201) waiting for their client, and playbacks streaming (0x9202 controls them), by terminal and channel. */
	private final Map<String, Playback> playbacks = new LinkedHashMap<>();
	private final Map<String, Playback> playing = new LinkedHashMap<>();

	static final class Playback {
		long start;
		long end;
		volatile boolean paused;
		volatile int speed = 1;
	}

	Video(Fleet f) {
		this.f = f;
	}

	void start(int port) throws IOException {
		server = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
		running = true;
		Thread t = new Thread(this::accept, "fleetstub-video");
		t.setDaemon(true);
		t.start();
	}

	void stop() {
		running = false;
		try {
			if (server != null) {
				server.close();
			}
		} catch (IOException e) {
			// closing
		}
		synchronized (open) {
			for (Socket s : open) {
				try {
					s.close();
				} catch (IOException e) {
					// closing
				}
			}
			open.clear();
		}
	}

	private void accept() {
		while (running) {
			try {
				Socket s = server.accept();
				synchronized (open) {
					open.add(s);
				}
				Thread t = new Thread(() -> serve(s), "fleetstub-video-client");
				t.setDaemon(true);
				t.start();
			} catch (IOException e) {
				return;
			}
		}
	}

	private static String readRequest(InputStream in) throws IOException {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		int c;
		while ((c = in.read()) >= 0) {
			b.write(c);
			if (c == '#' || b.size() > 512) {
				break;
			}
		}
		return b.toString("US-ASCII");
	}

	private void serve(Socket s) {
		try (Socket sock = s) {
			String req = readRequest(sock.getInputStream()).trim();
			String[] p = req.replace("#", "").split(",");
			if (p.length < 4 || !"requestvideo".equals(p[1])) {
				return;
			}
			String gprs = p[2];
			int channel = parseInt(p[3], 1);
			Map<String, Object> v;
			synchronized (f.st) {
				v = f.vehicleByGprs(gprs);
				if (v == null || !bool(v, "isOnline")) {
					return; // no such terminal on line: nothing is streamed
				}
			}
			OutputStream out = sock.getOutputStream();
			if (p.length >= 5) {
				stream(out, gprs, channel, 3600L * 1000, null);
			} else {
				Playback pb = awaitPlayback(gprs, channel, 55000);
				if (pb != null) {
					String key = Fleet.pad12(gprs) + ":" + channel;
					synchronized (playbacks) {
						playing.put(key, pb);
					}
					try {
						// Only the length of the requested period is used: the picture is the same
						// generated stream whatever start and end name, whereas a JT/T 1078
						// playback carries the recording of that period.
						stream(out, gprs, channel, Math.max(1000, pb.end - pb.start), pb);
					} finally {
						synchronized (playbacks) {
							playing.remove(key);
						}
					}
				}
			}
		} catch (IOException e) {
			// client went away
		} finally {
			synchronized (open) {
				open.remove(s);
			}
		}
	}

	private static int parseInt(String s, int def) {
		try {
			return Integer.parseInt(s.trim());
		} catch (NumberFormatException e) {
			return def;
		}
	}

	private Playback awaitPlayback(String gprs, int channel, long wait) {
		long until = System.currentTimeMillis() + wait;
		String key = Fleet.pad12(gprs) + ":" + channel;
		while (running && System.currentTimeMillis() < until) {
			synchronized (playbacks) {
				Playback pb = playbacks.remove(key);
				if (pb != null) {
					return pb;
				}
				try {
					playbacks.wait(200);
				} catch (InterruptedException e) {
					return null;
				}
			}
		}
		return null;
	}

	private static byte[] hex(String h) {
		h = h == null ? "" : h.replaceAll("[^0-9a-fA-F]", "");
		byte[] b = new byte[h.length() / 2];
		for (int k = 0; k < b.length; k++) {
			b[k] = (byte) Integer.parseInt(h.substring(2 * k, 2 * k + 2), 16);
		}
		return b;
	}

	private byte[] nal(String key) {
		return hex(str(f.st.video, key));
	}

	/** The picture as a plain H.264 elementary stream: one I frame and the P frames of a number of seconds. */
	byte[] elementaryStream(int seconds) {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		long fps = Math.max(1, lng(f.st.video, "fps"));
		for (int k = 0; k < seconds * fps; k++) {
			byte[] fr = frame(k, fps);
			b.write(fr, 0, fr.length);
		}
		return b.toByteArray();
	}

	private byte[] frame(long n, long fps) {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		if (n % fps == 0) {
			for (String k : new String[] { "sps", "pps", "idr" }) {
				byte[] x = nal(k);
				b.write(x, 0, x.length);
			}
		} else {
			byte[] x = nal("p");
			b.write(x, 0, x.length);
		}
		return b.toByteArray();
	}

	private static void bcd(ByteArrayOutputStream b, String digits12) {
		for (int k = 0; k < 12; k += 2) {
			int hi = digits12.charAt(k) - '0';
			int lo = digits12.charAt(k + 1) - '0';
			b.write(((hi & 0xf) << 4) | (lo & 0xf));
		}
	}

	private static void u16(ByteArrayOutputStream b, int v) {
		b.write((v >> 8) & 0xff);
		b.write(v & 0xff);
	}

	/** One JT/T 1078 packet. type 0 I frame, 1 P frame, 3 audio; sub 0 whole, 1 first, 2 last, 3 middle. */
	static byte[] packet(int seq, String sim12, int channel, int type, int sub, long ts, int iInterval, int fInterval, byte[] body, int off, int len) {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		b.write('0');
		b.write('1');
		b.write('c');
		b.write('d');
		b.write(0x81);
		b.write((sub == 0 || sub == 2 ? 0x80 : 0) | (type == 3 ? 6 : 98));
		u16(b, seq & 0xffff);
		bcd(b, sim12);
		b.write(channel & 0xff);
		b.write(((type & 0xf) << 4) | (sub & 0xf));
		for (int k = 7; k >= 0; k--) {
			b.write((int) (ts >> (8 * k)) & 0xff);
		}
		if (type != 3) {
			u16(b, iInterval);
			u16(b, fInterval);
		}
		u16(b, len);
		b.write(body, off, len);
		return b.toByteArray();
	}

	private void stream(OutputStream out, String gprs, int channel, long millis, Playback pb) throws IOException {
		long fps = Math.max(1, lng(f.st.video, "fps"));
		String sim = Fleet.pad12(gprs);
		byte[] audio = nal("audio");
		int seq = 0;
		long frames = millis * fps / 1000;
		long frameMs = 1000 / fps;
		for (long n = 0; n < frames && running; n++) {
			while (pb != null && pb.paused && running) {
				sleep(100);
			}
			byte[] fr = frame(n, fps);
			int type = n % fps == 0 ? 0 : 1;
			long ts = n * frameMs;
			int parts = (fr.length + MAX_BODY - 1) / MAX_BODY;
			for (int k = 0; k < parts; k++) {
				int off = k * MAX_BODY;
				int len = Math.min(MAX_BODY, fr.length - off);
				int sub = parts == 1 ? 0 : (k == 0 ? 1 : (k == parts - 1 ? 2 : 3));
				out.write(packet(seq++, sim, channel, type, sub, ts, (int) (n % fps) * (int) frameMs, (int) frameMs, fr, off, len));
			}
			if (audio.length > 0) {
				out.write(packet(seq++, sim, channel, 3, 0, ts, 0, 0, audio, 0, audio.length));
			}
			out.flush();
			sleep(frameMs / (pb == null ? 1 : Math.max(1, pb.speed)));
		}
	}

	private static void sleep(long ms) {
		try {
			Thread.sleep(Math.max(1, ms));
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	private static long bcdTime(String yyMMddHHmmss) {
		try {
			SimpleDateFormat df = new SimpleDateFormat("yyMMddHHmmss");
			df.setLenient(false);
			return df.parse(yyMMddHHmmss).getTime();
		} catch (Exception e) {
			return -1;
		}
	}

	/**
	 * A JT/T 1078 frame handed to a terminal through sendCmd 7052: 0x9205 (resource list query, a
	 * framed "7e9205..." message), 0x9201 (playback request: length, phone, serial, server address,
	 * channel, type, stream, storage, mode, speed, start, end, check) or 0x9202 (playback control:
	 * phone, serial, channel, control, speed, check).
	 */
	void terminalCommand(NbApi api, Map<String, Object> v, String frame) {
		String h = frame.trim().toLowerCase();
		try {
			if (h.startsWith("7e9205")) {
				// 7e 9205 attr(2) phone(6) serial(2) channel(1) start(6) end(6) ...
				int channel = Integer.parseInt(h.substring(26, 28), 16);
				long from = bcdTime(h.substring(28, 40));
				long to = bcdTime(h.substring(40, 52));
				api.videoList(v, channel, from, to);
			} else if (h.length() <= 24) {
				String phone = h.substring(0, 12);
				int channel = Integer.parseInt(h.substring(16, 18), 16);
				int control = Integer.parseInt(h.substring(18, 20), 16);
				int speed = Integer.parseInt(h.substring(20, 22), 16);
				synchronized (playbacks) {
					Playback pb = playing.get(phone + ":" + channel);
					if (pb != null) {
						// Only control 1 (pause) has an effect here, and every other code resumes;
						// in JT/T 1078, control 2 ends playback, and codes 3 to 6 fast-forward,
						// rewind on key frames, drag or play key frames.
						pb.paused = control == 1;
						// The speed byte divides the frame delay as it stands, so 3 plays at 3x;
						// JT/T 1078 codes the multiple instead, where 3 means 4x and 4 means 8x.
						pb.speed = Math.max(1, speed);
					}
				}
			} else {
				String phone = h.substring(4, 16);
				int k = 20;
				int ipLen = Integer.parseInt(h.substring(k, k + 2), 16);
				k += 2 + ipLen * 2 + 4 + 4;
				int channel = Integer.parseInt(h.substring(k, k + 2), 16);
				k += 8 + 4;
				Playback pb = new Playback();
				pb.start = bcdTime(h.substring(k, k + 12));
				pb.end = bcdTime(h.substring(k + 12, k + 24));
				if (pb.start < 0 || pb.end < pb.start) {
					return;
				}
				synchronized (playbacks) {
					playbacks.put(phone + ":" + channel, pb);
					playbacks.notifyAll();
				}
			}
		} catch (RuntimeException e) {
			// a frame the terminal cannot read is dropped, as a terminal would
		}
	}
}
