/*
 * Replacement for xUtils 2 (com.lidroid.xutils): a WHERE clause of "column op value" terms.
 * Values are bound as parameters of the org.xutils.db.sqlite.SqlInfo that DbUtils hands on to
 * xUtils 3 (org.xutils.DbManager).
 */
package com.lidroid.xutils.db.sqlite;

import org.xutils.common.util.KeyValue;
import org.xutils.db.sqlite.SqlInfo;

import java.util.ArrayList;
import java.util.List;

public class WhereBuilder {

	private final StringBuilder clause = new StringBuilder();
	private final List<KeyValue> bindArgs = new ArrayList<KeyValue>();

	private WhereBuilder() {
	}

	public static WhereBuilder b(String columnName, String op, Object value) {
		WhereBuilder builder = new WhereBuilder();
		builder.append(null, columnName, op, value);
		return builder;
	}

	/**
	 * Package-private here, unlike the public and of xUtils 2's WhereBuilder, so code outside this
	 * package adds terms through Selector.and.
	 */
	WhereBuilder and(String columnName, String op, Object value) {
		append("AND", columnName, op, value);
		return this;
	}

	private void append(String conj, String columnName, String op, Object value) {
		if (conj != null) {
			clause.append(' ').append(conj).append(' ');
		}
		clause.append('"').append(columnName).append('"');
		if (value == null && "=".equals(op)) {
			clause.append(" IS NULL");
		} else if (value == null && ("!=".equals(op) || "<>".equals(op))) {
			clause.append(" IS NOT NULL");
		} else {
			clause.append(' ').append(op).append(" ?");
			bindArgs.add(new KeyValue(columnName, value));
		}
	}

	/** The statement head followed by " WHERE " and this clause, with its values bound (read by DbUtils). */
	public SqlInfo toSqlInfo(String head) {
		SqlInfo sqlInfo = new SqlInfo(head + " WHERE " + clause);
		sqlInfo.addBindArgs(bindArgs);
		return sqlInfo;
	}
}
