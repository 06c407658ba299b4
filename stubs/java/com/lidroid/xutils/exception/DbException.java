/*
 * Replacement for xUtils 2 (com.lidroid.xutils): the failure thrown by DbUtils, which hands its
 * work on to xUtils 3 (org.xutils.DbManager); wraps xUtils 3's DbException or the SQLite error.
 */
package com.lidroid.xutils.exception;

public class DbException extends Exception {

	private static final long serialVersionUID = 1L;

	public DbException(String detailMessage) {
		super(detailMessage);
	}

	public DbException(Throwable cause) {
		super(cause);
	}
}
