/*
 * Stand-in for the lvrenyang printer SDK's page-mode commands (com.lvrenyang.io.Page). Each call
 * sends plain ESC/POS page-mode bytes through the IO it was given (text in GBK) and notes the
 * command by name, so that the stand-in printer keeps both for a run to read back.
 */
package com.lvrenyang.io;

import java.nio.charset.Charset;

public class Page {

	private static final Charset GBK = Charset.forName("GBK");

	private IO io;

	public void Set(IO io) {
		this.io = io;
	}

	public IO GetIO() {
		return io;
	}

	/** Enters page mode (ESC L). */
	public void PageEnter() {
		send("PageEnter", new byte[] { 0x1B, 0x4C });
	}

	/** Print direction (ESC T) and the print area x, y, width, height in dots (ESC W). */
	public void SetPrintArea(int x, int y, int width, int height, int direction) {
		send("SetPrintArea " + x + "," + y + "," + width + "," + height + " direction=" + direction,
				new byte[] { 0x1B, 0x54, (byte) (direction & 3),
						0x1B, 0x57, lo(x), hi(x), lo(y), hi(y), lo(width), hi(width), lo(height), hi(height) });
	}

	/**
	 * One line of text: horizontal position x (ESC $), character size (GS !), font (ESC M),
	 * bold when style bit 0x08 is set (ESC E), the text in GBK, then a line feed that advances by
	 * the current line height. y is kept in the command note.
	 */
	public void DrawText(String text, int x, int y, int widthTimes, int heightTimes, int fontType, int fontStyle) {
		byte[] txt = text.getBytes(GBK);
		byte[] cmd = new byte[4 + 3 + 3 + 3 + txt.length + 1];
		int i = 0;
		cmd[i++] = 0x1B; cmd[i++] = 0x24; cmd[i++] = lo(x); cmd[i++] = hi(x);
		cmd[i++] = 0x1D; cmd[i++] = 0x21; cmd[i++] = (byte) (((widthTimes & 7) << 4) | (heightTimes & 7));
		cmd[i++] = 0x1B; cmd[i++] = 0x4D; cmd[i++] = (byte) (fontType & 1);
		cmd[i++] = 0x1B; cmd[i++] = 0x45; cmd[i++] = (byte) ((fontStyle & 0x08) != 0 ? 1 : 0);
		System.arraycopy(txt, 0, cmd, i, txt.length);
		i += txt.length;
		cmd[i] = 0x0A;
		send("DrawText x=" + x + " y=" + y + " size=" + widthTimes + "x" + heightTimes
				+ " font=" + fontType + " style=" + fontStyle + " text=" + text, cmd);
	}

	/** Line height in dots (ESC 3 n). */
	public void SetLineHeight(int height) {
		int n = Math.max(0, Math.min(255, height));
		send("SetLineHeight " + n, new byte[] { 0x1B, 0x33, (byte) n });
	}

	/** Prints the page built so far (ESC FF). */
	public void PagePrint() {
		send("PagePrint", new byte[] { 0x1B, 0x0C });
	}

	/** Back to standard mode (ESC S). */
	public void PageExit() {
		send("PageExit", new byte[] { 0x1B, 0x53 });
	}

	private void send(String name, byte[] bytes) {
		if (io == null) {
			return;
		}
		io.Note(name);
		io.Write(bytes, 0, bytes.length);
	}

	private static byte lo(int v) {
		return (byte) (v & 0xFF);
	}

	private static byte hi(int v) {
		return (byte) ((v >> 8) & 0xFF);
	}
}
