/*
 * Replacement for xUtils 2 (com.lidroid.xutils): DbUtils stores plain objects in SQLite as xUtils
 * 2 did (one table per class, named from the class name with '.' as '_'; one column per field of
 * a storable type; the key is the @Id field, else a field named "id" or "_id", auto-incremented
 * when it is an int or long). It opens the database through xUtils 3 (org.xutils x.getDb, with
 * the name, version and upgrade listener given) and hands every statement on to xUtils 3's
 * DbManager, with values bound as parameters and converted by xUtils 3's column converters.
 */
package com.lidroid.xutils;

import android.app.Application;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;

import org.xutils.DbManager;
import org.xutils.common.util.KeyValue;
import org.xutils.db.converter.ColumnConverter;
import org.xutils.db.converter.ColumnConverterFactory;
import org.xutils.db.sqlite.SqlInfo;
import org.xutils.db.table.ColumnUtils;
import org.xutils.x;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DbUtils {

	private static final String TAG = "DbUtils";
	private static final Map<String, DbUtils> INSTANCES = new HashMap<String, DbUtils>();

	private DbManager db;
	private boolean allowTransaction;
	private boolean debug;

	public interface DbUpgradeListener {
		void onUpgrade(DbUtils db, int oldVersion, int newVersion);
	}

	private DbUtils() {
	}

	public static DbUtils create(Context context, String dbName) {
		return create(context, dbName, 1, null);
	}

	/** One DbUtils per database name; opening it runs the listener when the stored version differs. */
	public static synchronized DbUtils create(Context context, String dbName, int dbVersion, final DbUpgradeListener listener) {
		// x.Ext.init keeps the first Application it gets; this covers an app whose Application did not call it.
		x.Ext.init((Application) context.getApplicationContext());
		DbUtils dbUtils = INSTANCES.get(dbName);
		if (dbUtils == null) {
			dbUtils = new DbUtils();
			INSTANCES.put(dbName, dbUtils);
		}
		final DbUtils self = dbUtils;
		DbManager.DaoConfig config = new DbManager.DaoConfig().setDbName(dbName).setDbVersion(dbVersion);
		if (listener != null) {
			config.setDbUpgradeListener(new DbManager.DbUpgradeListener() {
				@Override
				public void onUpgrade(DbManager db, int oldVersion, int newVersion) {
					self.db = db;
					listener.onUpgrade(self, oldVersion, newVersion);
				}
			});
		}
		try {
			self.db = x.getDb(config);
		} catch (org.xutils.ex.DbException e) {
			throw new RuntimeException(e);
		}
		return self;
	}

	public DbUtils configAllowTransaction(boolean allowTransaction) {
		this.allowTransaction = allowTransaction;
		return this;
	}

	public DbUtils configDebug(boolean debug) {
		this.debug = debug;
		return this;
	}

	// ---------------------------------------------------------------- writes

	/** Inserts the entity; an auto-incremented key is left to SQLite and not written back. */
	public void save(Object entity) throws DbException {
		Table table = Table.of(entity.getClass());
		begin();
		try {
			createTableIfNotExist(table);
			insert(table, entity);
			success();
		} finally {
			end();
		}
	}

	/** Updates the row of the entity's key, or inserts it (binding the new key) when the key is unset. */
	public void saveOrUpdate(Object entity) throws DbException {
		Table table = Table.of(entity.getClass());
		begin();
		try {
			createTableIfNotExist(table);
			if (table.autoIncrement) {
				if (table.idValue(entity) != null) {
					update(table, entity, table.columns.keySet().toArray(new String[0]));
				} else {
					long rowId = insert(table, entity);
					table.bindId(entity, rowId);
				}
			} else {
				exec(buildInsert("REPLACE", table, entity));
			}
			success();
		} finally {
			end();
		}
	}

	/** Writes the named columns (all when none are named) to the row of the entity's key. */
	public void update(Object entity, String... updateColumnNames) throws DbException {
		Table table = Table.of(entity.getClass());
		if (!tableIsExist(table)) {
			return;
		}
		begin();
		try {
			if (updateColumnNames == null || updateColumnNames.length == 0) {
				updateColumnNames = table.columns.keySet().toArray(new String[0]);
			}
			update(table, entity, updateColumnNames);
			success();
		} finally {
			end();
		}
	}

	public void delete(Object entity) throws DbException {
		Table table = Table.of(entity.getClass());
		if (!tableIsExist(table)) {
			return;
		}
		begin();
		try {
			deleteById(table, entity);
			success();
		} finally {
			end();
		}
	}

	public void delete(Class<?> entityType, WhereBuilder whereBuilder) throws DbException {
		Table table = Table.of(entityType);
		if (!tableIsExist(table)) {
			return;
		}
		begin();
		try {
			String head = "DELETE FROM \"" + table.name + "\"";
			exec(whereBuilder == null ? new SqlInfo(head) : whereBuilder.toSqlInfo(head));
			success();
		} finally {
			end();
		}
	}

	public void deleteAll(List<?> entities) throws DbException {
		if (entities == null || entities.isEmpty()) {
			return;
		}
		Table table = Table.of(entities.get(0).getClass());
		if (!tableIsExist(table)) {
			return;
		}
		begin();
		try {
			for (Object entity : entities) {
				deleteById(Table.of(entity.getClass()), entity);
			}
			success();
		} finally {
			end();
		}
	}

	public void createTableIfNotExist(Class<?> entityType) throws DbException {
		createTableIfNotExist(Table.of(entityType));
	}

	public void dropTable(Class<?> entityType) throws DbException {
		exec(new SqlInfo("DROP TABLE IF EXISTS \"" + Table.of(entityType).name + "\""));
	}

	/** Drops every table of the database (xUtils 3's DbManager.dropDb). */
	public void dropDb() throws DbException {
		try {
			db.dropDb();
		} catch (org.xutils.ex.DbException e) {
			throw new DbException(e);
		}
	}

	// ---------------------------------------------------------------- queries

	/** The first row the selector finds, or null (also when the table does not exist yet). */
	@SuppressWarnings("unchecked")
	public <T> T findFirst(Selector selector) throws DbException {
		List<Object> list = query(selector, 1);
		return list == null || list.isEmpty() ? null : (T) list.get(0);
	}

	/** The rows the selector finds; null when the table does not exist yet. */
	@SuppressWarnings("unchecked")
	public <T> List<T> findAll(Selector selector) throws DbException {
		return (List<T>) query(selector, 0);
	}

	public <T> List<T> findAll(Class<T> entityType) throws DbException {
		return findAll(Selector.from(entityType));
	}

	// ---------------------------------------------------------------- SQL

	private List<Object> query(Selector selector, int limit) throws DbException {
		Table table = Table.of(selector.getEntityType());
		if (!tableIsExist(table)) {
			return null;
		}
		SqlInfo sqlInfo = selector.toSqlInfo(table.name, limit);
		log(sqlInfo);
		List<Object> result = new ArrayList<Object>();
		Cursor cursor = null;
		try {
			cursor = db.execQuery(sqlInfo);
			while (cursor.moveToNext()) {
				result.add(table.read(cursor));
			}
		} catch (org.xutils.ex.DbException e) {
			throw new DbException(e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return result;
	}

	private boolean tableIsExist(Table table) throws DbException {
		SqlInfo sqlInfo = new SqlInfo("SELECT COUNT(*) FROM sqlite_master WHERE type = 'table' AND name = ?");
		sqlInfo.addBindArg(new KeyValue("name", table.name));
		Cursor cursor = null;
		try {
			cursor = db.execQuery(sqlInfo);
			return cursor.moveToNext() && cursor.getInt(0) > 0;
		} catch (org.xutils.ex.DbException e) {
			throw new DbException(e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	private void createTableIfNotExist(Table table) throws DbException {
		StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS \"").append(table.name).append("\" (\"")
				.append(table.idName).append("\" ").append(table.columnType(table.idName));
		// No NOT NULL, UNIQUE or CHECK constraints are added; xUtils 2 took them from its
		// @NotNull, @Unique and @Check annotations.
		sql.append(table.autoIncrement ? " PRIMARY KEY AUTOINCREMENT" : " PRIMARY KEY");
		for (String column : table.columns.keySet()) {
			if (!column.equals(table.idName)) {
				sql.append(", \"").append(column).append("\" ").append(table.columnType(column));
			}
		}
		sql.append(")");
		exec(new SqlInfo(sql.toString()));
	}

	private long insert(Table table, Object entity) throws DbException {
		SqlInfo sqlInfo = buildInsert("INSERT", table, entity);
		log(sqlInfo);
		SQLiteStatement statement = sqlInfo.buildStatement(db.getDatabase());
		try {
			return statement.executeInsert();
		} catch (RuntimeException e) {
			throw new DbException(e);
		} finally {
			statement.close();
		}
	}

	/** INSERT or REPLACE of every column; an auto-incremented key is left out. */
	private SqlInfo buildInsert(String verb, Table table, Object entity) throws DbException {
		StringBuilder names = new StringBuilder();
		StringBuilder marks = new StringBuilder();
		List<KeyValue> values = new ArrayList<KeyValue>();
		for (String column : table.columns.keySet()) {
			if (table.autoIncrement && column.equals(table.idName)) {
				continue;
			}
			names.append(names.length() == 0 ? "" : ", ").append('"').append(column).append('"');
			marks.append(marks.length() == 0 ? "?" : ", ?");
			values.add(new KeyValue(column, table.value(entity, column)));
		}
		SqlInfo sqlInfo = new SqlInfo(verb + " INTO \"" + table.name + "\" (" + names + ") VALUES (" + marks + ")");
		sqlInfo.addBindArgs(values);
		return sqlInfo;
	}

	private void update(Table table, Object entity, String[] columnNames) throws DbException {
		Object idValue = table.idValue(entity);
		if (idValue == null) {
			throw new DbException("this entity[" + entity.getClass() + "]'s id value is null");
		}
		StringBuilder sets = new StringBuilder();
		List<KeyValue> values = new ArrayList<KeyValue>();
		for (String column : columnNames) {
			// as in xUtils 2, a name that is not a column of the table is passed over
			if (column.equals(table.idName) || !table.columns.containsKey(column)) {
				continue;
			}
			sets.append(sets.length() == 0 ? "" : ", ").append('"').append(column).append("\" = ?");
			values.add(new KeyValue(column, table.value(entity, column)));
		}
		values.add(new KeyValue(table.idName, idValue));
		SqlInfo sqlInfo = new SqlInfo("UPDATE \"" + table.name + "\" SET " + sets + " WHERE \"" + table.idName + "\" = ?");
		sqlInfo.addBindArgs(values);
		exec(sqlInfo);
	}

	private void deleteById(Table table, Object entity) throws DbException {
		Object idValue = table.idValue(entity);
		if (idValue == null) {
			throw new DbException("this entity[" + entity.getClass() + "]'s id value is null");
		}
		SqlInfo sqlInfo = new SqlInfo("DELETE FROM \"" + table.name + "\" WHERE \"" + table.idName + "\" = ?");
		sqlInfo.addBindArg(new KeyValue(table.idName, idValue));
		exec(sqlInfo);
	}

	private void exec(SqlInfo sqlInfo) throws DbException {
		log(sqlInfo);
		try {
			db.execNonQuery(sqlInfo);
		} catch (org.xutils.ex.DbException e) {
			throw new DbException(e);
		}
	}

	private void log(SqlInfo sqlInfo) {
		if (debug) {
			Log.d(TAG, sqlInfo.getSql());
		}
	}

	private void begin() {
		if (allowTransaction) {
			db.getDatabase().beginTransaction();
		}
	}

	private void success() {
		if (allowTransaction) {
			db.getDatabase().setTransactionSuccessful();
		}
	}

	private void end() {
		if (allowTransaction) {
			db.getDatabase().endTransaction();
		}
	}

	/** How a class maps to a table: its name, its key and its columns (field name to field). */
	private static final class Table {

		private static final Map<Class<?>, Table> TABLES = new HashMap<Class<?>, Table>();

		final Class<?> type;
		final String name;
		final String idName;
		final boolean autoIncrement;
		final Map<String, Field> columns = new LinkedHashMap<String, Field>();

		private Table(Class<?> type) throws DbException {
			this.type = type;
			// The name always comes from the class name; xUtils 2 used the name in a @Table
			// annotation when there was one.
			this.name = type.getName().replace('.', '_');
			Field id = null;
			for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
				for (Field field : c.getDeclaredFields()) {
					if (Modifier.isStatic(field.getModifiers()) || columns.containsKey(field.getName())
							|| !ColumnConverterFactory.isSupportColumnConverter(field.getType())) {
						continue;
					}
					field.setAccessible(true);
					// Each column is named after its field, and every storable non-static field is
					// kept; xUtils 2 took names from @Column and @Id and skipped @Transient
					// fields.
					columns.put(field.getName(), field);
					if (field.getAnnotation(Id.class) != null) {
						id = field;
					}
				}
			}
			if (id == null) {
				id = columns.containsKey("id") ? columns.get("id") : columns.get("_id");
			}
			if (id == null) {
				throw new DbException("the entity " + type.getName() + " has no id");
			}
			this.idName = id.getName();
			// Any int or long key is auto-incremented here; xUtils 2 let @NoAutoIncrement turn
			// that off.
			this.autoIncrement = ColumnUtils.isAutoIdType(id.getType());
		}

		static synchronized Table of(Class<?> type) throws DbException {
			Table table = TABLES.get(type);
			if (table == null) {
				table = new Table(type);
				TABLES.put(type, table);
			}
			return table;
		}

		String columnType(String column) {
			return ColumnConverterFactory.getColumnConverter(columns.get(column).getType()).getColumnDbType().toString();
		}

		Object value(Object entity, String column) throws DbException {
			Field field = columns.get(column);
			if (field == null) {
				throw new DbException("no column " + column + " in " + name);
			}
			try {
				return field.get(entity);
			} catch (IllegalAccessException e) {
				throw new DbException(e);
			}
		}

		/** The key's value; for an auto-incremented key, 0 counts as unset (null). */
		Object idValue(Object entity) throws DbException {
			Object value = value(entity, idName);
			if (autoIncrement && value != null && ((Number) value).longValue() == 0) {
				return null;
			}
			return value;
		}

		void bindId(Object entity, long rowId) throws DbException {
			Field field = columns.get(idName);
			Class<?> idType = field.getType();
			try {
				if (idType == int.class || idType == Integer.class) {
					field.set(entity, (int) rowId);
				} else {
					field.set(entity, rowId);
				}
			} catch (IllegalAccessException e) {
				throw new DbException(e);
			}
		}

		Object read(Cursor cursor) throws DbException {
			try {
				Constructor<?> constructor = type.getDeclaredConstructor();
				constructor.setAccessible(true);
				Object entity = constructor.newInstance();
				for (Map.Entry<String, Field> entry : columns.entrySet()) {
					int index = cursor.getColumnIndex(entry.getKey());
					if (index < 0) {
						continue;
					}
					Field field = entry.getValue();
					ColumnConverter<?> converter = ColumnConverterFactory.getColumnConverter(field.getType());
					Object value = converter.getFieldValue(cursor, index);
					if (value != null || !field.getType().isPrimitive()) {
						field.set(entity, value);
					}
				}
				return entity;
			} catch (Exception e) {
				throw new DbException(e);
			}
		}
	}
}
