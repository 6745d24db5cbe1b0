/*
 * Specializes InstanceMgr so that opening a named table is delegated to a supplied factory, with
 * the creator context passed through as the SQLiteDatabase.
 */
package android.taobao.sqlite;

import android.database.sqlite.SQLiteDatabase;
import android.taobao.util.InstanceMgr;

public class SQLiteTableInstMgr extends InstanceMgr{

	private SQLTableFactory tableFactory;

	public SQLiteTableInstMgr(SQLTableFactory tableFactory) {
		this.tableFactory = tableFactory;
	}
	
	@Override
	protected Object openTable(String name,Object creatorContext) {
		return tableFactory !=null? tableFactory.createTable(name, (SQLiteDatabase)creatorContext): null;
	}
}
