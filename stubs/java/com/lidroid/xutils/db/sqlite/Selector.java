/*
 * Replacement for xUtils 2 (com.lidroid.xutils): a SELECT of one entity class with a WHERE
 * clause and ORDER BY. DbUtils runs it through xUtils 3 (org.xutils.DbManager) with its values
 * bound as parameters.
 */
package com.lidroid.xutils.db.sqlite;

import org.xutils.db.sqlite.SqlInfo;

public class Selector {

	private final Class<?> entityType;
	private WhereBuilder whereBuilder;
	private final StringBuilder orderBy = new StringBuilder();

	private Selector(Class<?> entityType) {
		this.entityType = entityType;
	}

	public static Selector from(Class<?> entityType) {
		return new Selector(entityType);
	}

	public Selector where(String columnName, String op, Object value) {
		whereBuilder = WhereBuilder.b(columnName, op, value);
		return this;
	}

	public Selector and(String columnName, String op, Object value) {
		whereBuilder.and(columnName, op, value);
		return this;
	}

	public Selector orderBy(String columnName, boolean desc) {
		orderBy.append(orderBy.length() == 0 ? " ORDER BY " : ", ");
		orderBy.append('"').append(columnName).append('"').append(desc ? " DESC" : " ASC");
		return this;
	}

	public Class<?> getEntityType() {
		return entityType;
	}

	/** The SELECT on the given table; limit below 1 means no limit (read by DbUtils). */
	public SqlInfo toSqlInfo(String tableName, int limit) {
		String head = "SELECT * FROM \"" + tableName + "\"";
		SqlInfo sqlInfo = whereBuilder == null ? new SqlInfo(head) : whereBuilder.toSqlInfo(head);
		sqlInfo.setSql(sqlInfo.getSql() + orderBy + (limit > 0 ? " LIMIT " + limit : ""));
		return sqlInfo;
	}
}
