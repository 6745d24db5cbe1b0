/*
 * One factory method; the table comes back as a bare Object, so callers must cast it.
 */
package android.taobao.sqlite;

import android.database.sqlite.SQLiteDatabase;

/**
 * 按名字在数据库里创建(打开)一张表
 */
public interface SQLTableFactory {
	public Object createTable(String name, SQLiteDatabase db);
}
