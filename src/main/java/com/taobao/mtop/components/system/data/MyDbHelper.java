/*
 * Singleton wrapper around an SQLiteOpenHelper for the local database file named "data", which
 * holds nine tables. getInstance lazily creates the one shared instance, getDb opens or reopens a
 * writable connection on demand, close releases both the connection and the helper, and destory
 * closes and discards the singleton so the next getInstance builds a new one. Any schema version
 * change drops all nine tables and recreates them, discarding stored rows.
 */
package com.taobao.mtop.components.system.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.taobao.util.TaoLog;

import com.taobao.mtop.components.security.TBSessionData;

public class MyDbHelper {

    /**
     * Public and non-final; DatabaseHelper passes DATABASE_VERSION + 1 to SQLiteOpenHelper, so
     * with 11 the schema version is 12 and a file stored at 11 triggers onUpgrade.
     */
    public static int DATABASE_VERSION = 11;
    private static final String DATABASE_NAME = "data";

    private static final String TABLE_CREATE_HISTORY = "create table history (_id integer primary key autoincrement, "
            + "type text not null,title text , auction_url text ,word text ,word_type text,gmt_create text not null, seller text , "
            + "address text ,fee text ,picUrl text,picData Blob);";

    private static final String TABLE_CREATE_USERINFO = "create table userinfo (_id integer primary key autoincrement, "
            + "username text not null,last_load_time text not null);";

    private static final String TABLE_CREATE_SEARCH_SHOP = "create table search_shop_cache (_id integer primary key autoincrement, "
            + "shopTitle text not null,location text,shopLogoUrl text, ratesum text,"
            + " isb Integer not null,mainBusiness text,shopAuctionSearch text,pic Blob,page_index Integer);";

    private static final String TABLE_CREATE_FAV_GOODS = "create table favorite_goods_cache (_id integer primary key autoincrement, "
            + "title text not null,price text,collectorCount text,infoId text,itemNumId text,picUrl text, seller text, pic Blob,page_index Integer);";

    private static final String TABLE_CREATE_FAV_SHOP = "create table favorite_shop_cache (_id integer primary key autoincrement, "
            + "title text not null,collectorCount text,infoId text,suid text,picUrl text, seller text, pic Blob,page_index Integer);";

    private static final String TABLE_CREATE_SEARCH = "create table search_cache (_id integer primary key autoincrement, "
            + "title text not null,location text,price text not null, pic_path text, ratesum text,"
            + "userType text,auctionURL text,pic Blob,sold text,page_index Integer,priceWithRate text);";

    private static final String TABLE_CREATE_FOREAST = "create table foreast (_id integer primary key autoincrement, "
            + "name text not null,json_content text not null,page_index integer not null, load_time text not null);";

    private static final String TABLE_CREATE_SHOP2 = "create table shop2_cache (_id integer primary key autoincrement, "
            + "title text not null,reservePrice text,picUrl text, sold text, auctionId text,pic Blob,page_index Integer);";

    private static final String TABLE_CREATE_CACHE = "create table cache (_id integer primary key autoincrement, "
            + "file_name text not null,last_load_time text not null,picData Blob,type integer);";

    /**
     * The shared instance; getInstance and destory are both static synchronized, so they lock the
     * same class monitor.
     */
    private static MyDbHelper myDbHelper;

    /**
     * Cached connection, opened lazily by getDb and cleared by close.
     */
    private SQLiteDatabase mDb;
    private DatabaseHelper dbHelper;

    /**
     * Only the session context is used, to open the database.
     */
    private MyDbHelper(TBSessionData session, int appVersion) {
        dbHelper = new DatabaseHelper(session.getContext());

    }

    /**
     * Nulling the reference after close makes the next getInstance build a fresh helper; otherwise
     * callers would keep an instance whose dbHelper is null and whose getDb returns null.
     */
    public static synchronized void destory() {

            if (myDbHelper != null) {
            myDbHelper.close();
            myDbHelper = null;
        }
    }

    /**
     * Only the first call's session decides the context; later calls return the same instance
     * whatever they pass.
     */
    public static synchronized MyDbHelper getInstance(TBSessionData session, int appVersion, boolean isDelete) {
        if (myDbHelper == null) {
            myDbHelper = new MyDbHelper(session, appVersion);
        }
        return myDbHelper;
    }

    private class DatabaseHelper extends SQLiteOpenHelper {

        DatabaseHelper(Context context) {
            super(context, DATABASE_NAME, null, (DATABASE_VERSION + 1));
        }

        @Override
        public void onCreate(SQLiteDatabase db) {

            initTables(db);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            try {
                db.execSQL("DROP TABLE IF EXISTS foreast");
                db.execSQL("DROP TABLE IF EXISTS history");
                db.execSQL("DROP TABLE IF EXISTS search_shop_cache");
                db.execSQL("DROP TABLE IF EXISTS shop2_cache");
                db.execSQL("DROP TABLE IF EXISTS favorite_goods_cache");
                db.execSQL("DROP TABLE IF EXISTS favorite_shop_cache");
                db.execSQL("DROP TABLE IF EXISTS search_cache");
                db.execSQL("DROP TABLE IF EXISTS userinfo");
                db.execSQL("DROP TABLE IF EXISTS cache");

                db.execSQL(TABLE_CREATE_HISTORY);
                db.execSQL(TABLE_CREATE_SEARCH_SHOP);
                db.execSQL(TABLE_CREATE_FAV_GOODS);
                db.execSQL(TABLE_CREATE_FAV_SHOP);
                db.execSQL(TABLE_CREATE_SEARCH);
                db.execSQL(TABLE_CREATE_FOREAST);
                db.execSQL(TABLE_CREATE_SHOP2);
                db.execSQL(TABLE_CREATE_CACHE);
                db.execSQL(TABLE_CREATE_USERINFO);

            } catch (Exception e) {
                TaoLog.c("MyDbHelper upgrade exception:", e.getMessage());
            }
        }
    }

    /**
     * No table references another, so creation order does not matter.
     */
    private void initTables(SQLiteDatabase mDb2) {
        mDb2.execSQL(TABLE_CREATE_HISTORY);
        mDb2.execSQL(TABLE_CREATE_USERINFO);
        mDb2.execSQL(TABLE_CREATE_SEARCH_SHOP);

        mDb2.execSQL(TABLE_CREATE_FAV_GOODS);
        mDb2.execSQL(TABLE_CREATE_FAV_SHOP);
        mDb2.execSQL(TABLE_CREATE_SEARCH);
        mDb2.execSQL(TABLE_CREATE_FOREAST);
        mDb2.execSQL(TABLE_CREATE_SHOP2);
        mDb2.execSQL(TABLE_CREATE_CACHE);

    }

    /**
     * Non-short-circuit & makes every delete run even after one removes nothing; the result is
     * true only if each table had at least one row, so clearing an already empty table returns
     * false. Works on mDb as getDb last opened it: if mDb is null nothing is deleted and false is
     * returned, and an exception also leaves false.
     */
    private boolean onClear() {
        boolean isClear = false;
        if (mDb != null) {
            try {
                isClear = (mDb.delete("history", null, null) > 0)
                   & (mDb.delete("userinfo", null, null) > 0)
                   & (mDb.delete("cache", null, null) > 0)
                   & (mDb.delete("foreast", null, null) > 0)
                   & (mDb.delete("search_cache", null, null) > 0)
                   & (mDb.delete("search_shop_cache", null, null) > 0)
                   & (mDb.delete("shop2_cache", null, null) > 0)
                   & (mDb.delete("favorite_goods_cache", null, null) > 0)
                   & (mDb.delete("favorite_shop_cache", null, null) > 0)
                   & (mDb.delete("shop2_cache", null, null) > 0);
            } catch (Exception e) {

            }
        }
        return isClear;
    }

    public boolean clearDb() {
        return onClear();
    }

    /**
     * After this dbHelper is null, so getDb returns null until destory and getInstance build a new
     * instance.
     */
    public void close() {

            if (mDb != null) {
            mDb.close();
            mDb = null;
        }
        if (dbHelper != null) {
            dbHelper.close();
            dbHelper = null;
        }
    }

    public SQLiteDatabase getDb() {
        try {
            // Reopens when there is no connection yet or the cached one has been closed.
            if (mDb == null || mDb != null && (!mDb.isOpen())) {
                mDb = dbHelper.getWritableDatabase();
            }
            return mDb;

        } catch (IllegalStateException e) {
            // Callers must check for null: an IllegalStateException yields null silently, other
            // exceptions are logged first.
            return null;
        } catch (Exception e) {
            TaoLog.b("create sqldatabase exception:", e.getMessage());
            return null;
        }
    }

}
