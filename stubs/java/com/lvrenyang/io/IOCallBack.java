/*
 * Stand-in for the lvrenyang printer SDK's connection callback (com.lvrenyang.io.IOCallBack): told
 * when the stand-in printer link opens, fails to open, or closes.
 */
package com.lvrenyang.io;

public interface IOCallBack {

	void OnOpen();

	void OnOpenFailed();

	void OnClose();
}
