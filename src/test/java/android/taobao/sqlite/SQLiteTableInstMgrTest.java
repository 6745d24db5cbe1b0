/*
 * Checks that the table instance manager calls its factory once per table name, which creates the
 * table in the given database. Later requests for that name get the same instance.
 */
package android.taobao.sqlite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SQLiteTableInstMgrTest {

	@Test
	public void aTableIsOpenedThroughTheFactoryOnceAndTheSameInstanceIsHandedOut() {
		final List<String> created = new ArrayList<String>();
		SQLiteTableInstMgr tables = new SQLiteTableInstMgr(new SQLTableFactory() {
			@Override
			public Object createTable(String name, SQLiteDatabase db) {
				created.add(name);
				db.execSQL("CREATE TABLE " + name + " (key TEXT PRIMARY KEY, value TEXT)");
				return new SQLCacheTable();
			}
		});
		// A null path gives an in-memory database, so each run starts with no tables.
		SQLiteDatabase db = SQLiteDatabase.create(null);
		Object history = tables.getInstance("history", db);
		assertSame(history, tables.getInstance("history", db));
		tables.getInstance("search_cache", db);
		assertEquals("[history, search_cache]", created.toString());
		// sqlite_master confirms that the factory's CREATE TABLE statements reached the database
		// for both names.
		Cursor cursor = db.rawQuery("SELECT count(*) FROM sqlite_master WHERE type = 'table' AND name IN ('history', 'search_cache')", null);
		cursor.moveToFirst();
		assertEquals(2, cursor.getInt(0));
		cursor.close();
	}
}
