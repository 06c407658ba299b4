package cn.lantaria.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Saved accounts (login job): user_log keeps one row per name and login type. */
@RunWith(RobolectricTestRunner.class)
public class LantariaDBTest {

	private LantariaDB helper;
	private SQLiteDatabase db;

	@Before
	public void open() {
		helper = new LantariaDB(RuntimeEnvironment.getApplication());
		db = helper.getWritableDatabase();
	}

	@After
	public void close() {
		helper.close();
	}

	private long save(String name, int type) {
		ContentValues values = new ContentValues();
		values.put("username", name);
		values.put("userpass", "secret");
		values.put("usertype", type);
		return db.insertOrThrow(LantariaDB.TABLE_NAME_USER, null, values);
	}

	@Test
	public void sameNameIsSavedOncePerLoginType() {
		assertTrue(save("fleet01", 0) > 0);
		assertTrue(save("fleet01", 1) > 0);
		try {
			save("fleet01", 0);
			throw new AssertionError("a second row for the same name and type was saved");
		} catch (SQLiteConstraintException expected) {
		}
		Cursor cur = db.rawQuery("select count(*) from user_log where username = ?", new String[] { "fleet01" });
		cur.moveToFirst();
		assertEquals(2, cur.getInt(0));
		cur.close();
	}
}
