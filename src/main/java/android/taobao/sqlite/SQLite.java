/*
 * Declares a public class named SQLite with no fields or methods.
 */
package android.taobao.sqlite;

public class SQLite {
}
