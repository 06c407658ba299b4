/*
 * Stand-in for the lvrenyang printer SDK's standard-mode commands (com.lvrenyang.io.Pos): the
 * real-time status query and the paper cut, sent as plain ESC/POS bytes through the IO it was
 * given, each noted by name for a run to read back.
 */
package com.lvrenyang.io;

public class Pos {

	private IO io;

	public void Set(IO io) {
		this.io = io;
	}

	/**
	 * Real-time status query (DLE EOT type): puts the printer's one-byte answer in buffer[0]. Tries
	 * up to maxRetry times; false when the printer gave no answer.
	 */
	public boolean POS_RTQueryStatus(byte[] buffer, int type, int timeout, int maxRetry) {
		if (io == null) {
			return false;
		}
		byte[] cmd = new byte[] { 0x10, 0x04, (byte) type };
		for (int tries = 0; tries < Math.max(1, maxRetry); tries++) {
			io.Note("QueryStatus " + type);
			if (io.Write(cmd, 0, cmd.length) < 0) {
				return false;
			}
			if (io.Read(buffer, 0, 1, timeout) == 1) {
				return true;
			}
		}
		return false;
	}

	/** Feeds and cuts the paper (GS V 66 0). */
	public void POS_CutPaper() {
		if (io == null) {
			return;
		}
		byte[] cmd = new byte[] { 0x1D, 0x56, 0x42, 0x00 };
		io.Note("CutPaper");
		io.Write(cmd, 0, cmd.length);
	}
}
