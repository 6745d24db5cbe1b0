/*
 * Keeps user names with their last login time in the userinfo table, through the shared MyDbHelper
 * singleton. Times are stored as "yyyy.MM.dd HH:mm:ss" text, whose zero-padded fields run from
 * year to second, so ordering by the text column orders by time. addUserInfo removes the oldest
 * row when 50 or more exist before inserting, getAll lists rows newest first, and updateLoadTime
 * refreshes the time for a name. Each method fetches the connection through getDb, does nothing
 * when it is null, and swallows database exceptions.
 */
package com.taobao.mtop.components.system.data;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.taobao.mtop.components.security.TBSessionData;
import com.taobao.mtop.components.system.domain.UserInfoDO;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class UserInfoData {
    public static final String DATABASE_TABLE = "userinfo";
    private static final int LIMIT_NUM = 50;

    /**
     * Refetched from getDb at the start of each method.
     */
    private SQLiteDatabase mDb;
    private MyDbHelper myDbHelper;

    public UserInfoData(TBSessionData session) {
        // Every instance shares the one MyDbHelper singleton.
        myDbHelper = MyDbHelper.getInstance(session, MyDbHelper.DATABASE_VERSION + 1, false);
    }

    /**
     * Returns the new row id, -1 when SQLite's insert fails, or 0 when the database is unavailable
     * or insert throws; also sets uif.lastLoadTime. A name already stored gets a second row.
     */
    public long addUserInfo(UserInfoDO uif) {
        mDb = myDbHelper.getDb();
        Cursor mCursor = null;
        long id = 0l;
        if (mDb != null) {
            try {
                mCursor = mDb.rawQuery("select count(*) NUM from " + DATABASE_TABLE, null);
                if (mCursor != null) {
                    mCursor.moveToFirst();
                    int num = mCursor.getInt(mCursor.getColumnIndex("NUM"));
                    // With 50 rows, the row with the smallest last_load_time is deleted before the
                    // insert, so the count stays at 50.
                    if (num >= LIMIT_NUM) {
                        mCursor = mDb.rawQuery("select _id from " + DATABASE_TABLE
                                + " order by last_load_time limit 1", null);
                        if (mCursor != null) {
                            mCursor.moveToFirst();
                            int deleteId = mCursor.getInt(mCursor.getColumnIndex("_id"));
                            mDb.delete(DATABASE_TABLE, "_id=" + deleteId, null);
                        }
                    }
                }
            } catch (Exception e) {

            } finally {
                if (mCursor != null)
                    mCursor.close();
                mCursor = null;
            }

            Date date = new Date();

            // Uses the device's default time zone.
            SimpleDateFormat df = new SimpleDateFormat("yyyy.MM.dd HH:mm:ss");

            uif.lastLoadTime = df.format(date);

            ContentValues cValue = new ContentValues();
            cValue.put("username", uif.userName);
            cValue.put("last_load_time", uif.lastLoadTime);

            try {
                // "_id" is passed as SQLite's null-column hack, used only if cValue were empty.
                id = mDb.insert(DATABASE_TABLE, "_id", cValue);
            } catch (Exception e) {

            }
        }
        return id;
    }

    /**
     * True only when a row with that id was removed; false when none matched, the database is
     * unavailable, or delete throws.
     */
    public boolean deleteUserInfo(int rowId) {
        boolean isDeleted = false;
        mDb = myDbHelper.getDb();
        if (mDb != null) {
            try {
                isDeleted = mDb.delete(DATABASE_TABLE, "_id=" + rowId, null) > 0;
            } catch (Exception e) {

            }
        }
        return isDeleted;
    }

    /**
     * Newest login first; an empty list when the table is empty or the database is unavailable,
     * and a partial list if reading fails midway.
     */
    public List<UserInfoDO> getAll() {
        mDb = myDbHelper.getDb();
        Cursor mCursor = null;
        UserInfoDO userInfoDO;
        List<UserInfoDO> infoDOList = new ArrayList<UserInfoDO>();

        if (mDb != null) {
            try {
                mCursor = mDb.rawQuery("select * from " + DATABASE_TABLE + " order by last_load_time desc", null);
                if (mCursor != null) {
                    if (mCursor.moveToFirst()) {
                        do {
                            userInfoDO = new UserInfoDO();
                            String userName = mCursor.getString(mCursor.getColumnIndex("username"));
                            String lastTime = mCursor.getString(mCursor.getColumnIndex("last_load_time"));
                            int id = mCursor.getInt(mCursor.getColumnIndex("_id"));
                            userInfoDO.userName = userName;
                            userInfoDO.lastLoadTime = lastTime;
                            userInfoDO.id = id;
                            infoDOList.add(userInfoDO);
                        } while (mCursor.moveToNext());
                    }
                }
            } catch (Exception e) {

            } finally {
                if (mCursor != null)
                    mCursor.close();
                mCursor = null;
            }
        }
        return infoDOList;
    }

    /**
     * Updates every row with that name; an unknown name changes nothing and no row is inserted,
     * and the outcome is not reported.
     */
    public void updateLoadTime(final String userName) {
        mDb = myDbHelper.getDb();
        if (mDb != null) {
            ContentValues cValue = new ContentValues();

            Date date = new Date();

            SimpleDateFormat df = new SimpleDateFormat("yyyy.MM.dd HH:mm:ss");

            String time = df.format(date);

            cValue.put("last_load_time", time);

            try {
                mDb.update(DATABASE_TABLE, cValue, "username=?", new String[]{userName});

            } catch (Exception e) {

            }
        }
    }
}
