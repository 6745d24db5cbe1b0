/*
 * Declares a marker interface with no methods, implemented by SQLCacheTable.
 */
package android.taobao.sqlite;

public interface SQLiteTable {
}
