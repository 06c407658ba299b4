/*
 * Stand-in for the ad service (stubs/server): the app packages its download ads serve. Not a real
 * app: a zip holding only AndroidManifest.xml in Android's binary XML form, naming the ad's
 * package, version and label, enough for a package manager to read what the archive is.
 */
package fleetstub;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

final class ApkFile {
	private static final String ANDROID = "http://schemas.android.com/apk/res/android";
	// attribute names that carry a resource id come first in the string pool, in this order
	private static final String[] ATTRS = { "label", "versionCode", "versionName", "minSdkVersion", "targetSdkVersion" };
	private static final int[] ATTR_IDS = { 0x01010001, 0x0101021b, 0x0101021c, 0x0101020c, 0x01010270 };
	private static final int TYPE_STRING = 0x03, TYPE_INT = 0x10;

	private final List<String> strings = new ArrayList<>();
	private final ByteArrayOutputStream nodes = new ByteArrayOutputStream();

	private ApkFile() {
		for (String a : ATTRS) {
			strings.add(a);
		}
	}

	static byte[] of(String pkg, int versionCode, String label) throws IOException {
		ApkFile x = new ApkFile();
		x.startNs();
		x.start("manifest", new Object[] { null, "package", pkg }, new Object[] { ANDROID, "versionCode", versionCode },
				new Object[] { ANDROID, "versionName", "1." + versionCode });
		x.start("uses-sdk", new Object[] { ANDROID, "minSdkVersion", 21 }, new Object[] { ANDROID, "targetSdkVersion", 28 });
		x.end("uses-sdk");
		x.start("application", new Object[] { ANDROID, "label", label.isEmpty() ? pkg : label });
		x.end("application");
		x.end("manifest");
		x.endNs();
		ByteArrayOutputStream zip = new ByteArrayOutputStream();
		// The archive is never signed, so Android's package manager can read its manifest but
		// refuses to install it, unlike a built app, which carries a signature.
		try (ZipOutputStream z = new ZipOutputStream(zip)) {
			z.putNextEntry(new ZipEntry("AndroidManifest.xml"));
			z.write(x.document());
			z.closeEntry();
		}
		return zip.toByteArray();
	}

	private int idx(String s) {
		int k = strings.indexOf(s);
		if (k < 0) {
			strings.add(s);
			k = strings.size() - 1;
		}
		return k;
	}

	private static ByteBuffer buf(int size) {
		return ByteBuffer.allocate(size).order(ByteOrder.LITTLE_ENDIAN);
	}

	private void put(ByteBuffer b) {
		nodes.write(b.array(), 0, b.position());
	}

	private void startNs() {
		ByteBuffer b = buf(24);
		b.putShort((short) 0x0100).putShort((short) 16).putInt(24).putInt(1).putInt(-1).putInt(idx("android")).putInt(idx(ANDROID));
		put(b);
	}

	private void endNs() {
		ByteBuffer b = buf(24);
		b.putShort((short) 0x0101).putShort((short) 16).putInt(24).putInt(1).putInt(-1).putInt(idx("android")).putInt(idx(ANDROID));
		put(b);
	}

	/** Each attribute is {namespace uri or null, name, String or Integer value}. */
	private void start(String name, Object[]... attrs) {
		int size = 36 + 20 * attrs.length;
		ByteBuffer b = buf(size);
		b.putShort((short) 0x0102).putShort((short) 16).putInt(size).putInt(1).putInt(-1);
		b.putInt(-1).putInt(idx(name)).putShort((short) 20).putShort((short) 20).putShort((short) attrs.length)
				.putShort((short) 0).putShort((short) 0).putShort((short) 0);
		for (Object[] a : attrs) {
			b.putInt(a[0] == null ? -1 : idx((String) a[0])).putInt(idx((String) a[1]));
			if (a[2] instanceof Integer) {
				b.putInt(-1).putShort((short) 8).put((byte) 0).put((byte) TYPE_INT).putInt((Integer) a[2]);
			} else {
				int v = idx((String) a[2]);
				b.putInt(v).putShort((short) 8).put((byte) 0).put((byte) TYPE_STRING).putInt(v);
			}
		}
		put(b);
	}

	private void end(String name) {
		ByteBuffer b = buf(24);
		b.putShort((short) 0x0103).putShort((short) 16).putInt(24).putInt(1).putInt(-1).putInt(-1).putInt(idx(name));
		put(b);
	}

	private byte[] document() {
		// string pool, UTF-8
		ByteArrayOutputStream data = new ByteArrayOutputStream();
		int[] offsets = new int[strings.size()];
		for (int k = 0; k < strings.size(); k++) {
			offsets[k] = data.size();
			byte[] u = strings.get(k).getBytes(StandardCharsets.UTF_8);
			length(data, strings.get(k).length());
			length(data, u.length);
			data.write(u, 0, u.length);
			data.write(0);
		}
		while (data.size() % 4 != 0) {
			data.write(0);
		}
		int poolSize = 28 + 4 * strings.size() + data.size();
		ByteBuffer pool = buf(28 + 4 * strings.size());
		pool.putShort((short) 0x0001).putShort((short) 28).putInt(poolSize).putInt(strings.size()).putInt(0).putInt(0x100)
				.putInt(28 + 4 * strings.size()).putInt(0);
		for (int o : offsets) {
			pool.putInt(o);
		}
		ByteBuffer ids = buf(8 + 4 * ATTR_IDS.length);
		ids.putShort((short) 0x0180).putShort((short) 8).putInt(8 + 4 * ATTR_IDS.length);
		for (int id : ATTR_IDS) {
			ids.putInt(id);
		}
		int total = 8 + poolSize + ids.capacity() + nodes.size();
		ByteBuffer head = buf(8);
		head.putShort((short) 0x0003).putShort((short) 8).putInt(total);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(head.array(), 0, 8);
		out.write(pool.array(), 0, pool.capacity());
		byte[] d = data.toByteArray();
		out.write(d, 0, d.length);
		out.write(ids.array(), 0, ids.capacity());
		byte[] n = nodes.toByteArray();
		out.write(n, 0, n.length);
		return out.toByteArray();
	}

	private static void length(ByteArrayOutputStream b, int len) {
		if (len > 0x7f) {
			b.write(0x80 | (len >> 8));
		}
		b.write(len & 0xff);
	}
}
