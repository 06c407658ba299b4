/*
 * Stand-in for the lvrenyang Bluetooth receipt printer link (com.lvrenyang.io.BTPrinting). It
 * connects to no hardware: Open succeeds for any well-formed Bluetooth address (and fails for any
 * other), calling the app's IOCallBack as a connected printer would. While open it keeps every
 * byte and every command sent (text, print area, line height, page print, cut) so that a run can
 * read them back, and answers real-time status queries (DLE EOT n) with "ready, paper present".
 */
package com.lvrenyang.io;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;

public class BTPrinting extends IO {

	/** Status byte of a ready printer with paper: only the fixed bits 1 and 4 are set. */
	private static final byte STATUS_READY = 0x12;

	private IOCallBack callBack;
	private boolean opened;
	private String address;
	private final ByteArrayOutputStream sent = new ByteArrayOutputStream();
	private final List<String> commands = new ArrayList<String>();
	private final ArrayDeque<Byte> answers = new ArrayDeque<Byte>();

	public synchronized void SetCallBack(IOCallBack callBack) {
		this.callBack = callBack;
	}

	public boolean Open(String address, Context context) {
		IOCallBack cb;
		boolean ok;
		synchronized (this) {
			ok = address != null && BluetoothAdapter.checkBluetoothAddress(address);
			if (ok) {
				this.address = address;
				this.opened = true;
			}
			cb = callBack;
		}
		if (cb != null) {
			if (ok) {
				cb.OnOpen();
			} else {
				cb.OnOpenFailed();
			}
		}
		return ok;
	}

	public void Close() {
		IOCallBack cb;
		synchronized (this) {
			if (!opened) {
				return;
			}
			opened = false;
			answers.clear();
			cb = callBack;
		}
		if (cb != null) {
			cb.OnClose();
		}
	}

	@Override
	public synchronized boolean IsOpened() {
		return opened;
	}

	@Override
	public synchronized int Write(byte[] buffer, int offset, int count) {
		if (!opened) {
			return -1;
		}
		sent.write(buffer, offset, count);
		// A real-time status request (DLE EOT n) is answered with one status byte.
		for (int i = offset; i + 2 < offset + count; i++) {
			if (buffer[i] == 0x10 && buffer[i + 1] == 0x04) {
				answers.add(STATUS_READY);
			}
		}
		return count;
	}

	@Override
	public synchronized int Read(byte[] buffer, int offset, int count, int timeout) {
		if (!opened) {
			return -1;
		}
		int n = 0;
		while (n < count && !answers.isEmpty()) {
			buffer[offset + n] = answers.poll();
			n++;
		}
		return n;
	}

	@Override
	synchronized void Note(String command) {
		if (opened) {
			commands.add(command);
		}
	}

	/** The address of the last successful Open. */
	public synchronized String getAddress() {
		return address;
	}

	/** Every byte sent while open, in order. */
	public synchronized byte[] getSentBytes() {
		return sent.toByteArray();
	}

	/** A readable line for every command sent while open, in order. */
	public synchronized List<String> getCommands() {
		return new ArrayList<String>(commands);
	}
}
