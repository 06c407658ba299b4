/*
 * Stand-in for the fleet platform (stubs/server): pictures the platform serves (guide pages, start
 * page, vehicle photos, ADAS snapshots) when no uploaded picture stands under that name. A plain
 * PNG writer: a colour field and a band, both chosen from the picture's name.
 */
package fleetstub;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

final class Png {
	private Png() {
	}

	/** The colour of the field of the picture of that name, {r, g, b}; names alike get unlike colours. */
	static int[] field(String name) {
		int seed = name.hashCode();
		seed ^= seed >>> 16;
		seed *= 0x45d9f3b;
		seed ^= seed >>> 16;
		return new int[] { 60 + (seed & 0x7f), 60 + ((seed >> 8) & 0x7f), 60 + ((seed >> 16) & 0x7f) };
	}

	static byte[] of(String name, int w, int h) {
		int[] c = field(name);
		int r = c[0];
		int g = c[1];
		int b = c[2];
		byte[] raw = new byte[h * (1 + w * 3)];
		int k = 0;
		for (int y = 0; y < h; y++) {
			raw[k++] = 0; // filter: none
			for (int x = 0; x < w; x++) {
				boolean band = Math.abs(x - y * w / h) < w / 10;
				raw[k++] = (byte) (band ? 255 - r : r);
				raw[k++] = (byte) (band ? 255 - g : g);
				raw[k++] = (byte) (band ? 255 - b : b);
			}
		}
		try {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			DataOutputStream out = new DataOutputStream(bos);
			out.write(new byte[] { (byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n' });
			ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
			DataOutputStream d = new DataOutputStream(ihdr);
			d.writeInt(w);
			d.writeInt(h);
			d.write(new byte[] { 8, 2, 0, 0, 0 });
			chunk(out, "IHDR", ihdr.toByteArray());
			Deflater def = new Deflater();
			def.setInput(raw);
			def.finish();
			ByteArrayOutputStream z = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			while (!def.finished()) {
				int n = def.deflate(buf);
				z.write(buf, 0, n);
			}
			def.end();
			chunk(out, "IDAT", z.toByteArray());
			chunk(out, "IEND", new byte[0]);
			return bos.toByteArray();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	private static void chunk(DataOutputStream out, String type, byte[] data) throws IOException {
		byte[] t = type.getBytes(StandardCharsets.US_ASCII);
		out.writeInt(data.length);
		out.write(t);
		out.write(data);
		CRC32 crc = new CRC32();
		crc.update(t);
		crc.update(data);
		out.writeInt((int) crc.getValue());
	}
}
