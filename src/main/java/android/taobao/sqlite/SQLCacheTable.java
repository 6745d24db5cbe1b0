/*
 * Declares a table class that implements SQLiteTable and adds no members of its own.
 */
package android.taobao.sqlite;

public class SQLCacheTable implements SQLiteTable {
}
