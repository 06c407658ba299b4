/*
 * Stand-in for the lvrenyang printer SDK's IO base class: the link Page and Pos send their ESC/POS
 * bytes through. BTPrinting is the one link the app uses.
 */
package com.lvrenyang.io;

public abstract class IO {

	public abstract boolean IsOpened();

	/** Sends count bytes from offset; returns the number sent, or -1 when the link is closed. */
	public abstract int Write(byte[] buffer, int offset, int count);

	/** Reads what the printer answered, waiting at most timeout ms; -1 when the link is closed. */
	public abstract int Read(byte[] buffer, int offset, int count, int timeout);

	/** Records a readable name for the command whose bytes follow (for a run to read back). */
	abstract void Note(String command);
}
