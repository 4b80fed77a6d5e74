/*
 * Runs the app's SQLite queries on the database file managed by DataBaseHelper. It serves location
 * lookups by country, state and city, and creates and reads the CHAT_LOG and BLOCKED_CHAT tables.
 * Every method opens its own handle with openDataBase and closes it in finally, so no handle from
 * these methods stays open between calls. Exceptions are caught and ignored: read methods then
 * return whatever rows were collected, often an empty list, and write methods simply have no
 * effect.
 */
package com.melrezo.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class QueryHelper extends DataBaseHelper {

	private final Context context;

	public QueryHelper(Context context) {
		super(context);
		this.context =context;
	}

	/**
	 * Creates both chat tables. IF NOT EXISTS makes repeated calls harmless, and neither step
	 * depends on the other.
	 */
	public void init() {
		createChatTable();
        createBlockChatTable();
    }

	public List<String> retrieveListOfCountry() {
		List<String> list = new ArrayList<String>();
		// The alias keeps the result column named country so getColumnIndex can find it. With no
		// ORDER BY, the list comes back in whatever order SQLite returns.
		String sql = "select distinct(country) as country from location";
		Cursor cursor = null;
		SQLiteDatabase db = null;
		try {
			db = this.openDataBase();
			cursor = db.rawQuery(sql, new String[]{});
			if (cursor != null && cursor.moveToFirst()) {
				do {
					list.add(cursor.getString(cursor.getColumnIndex("country")));
				} while (cursor.moveToNext());
			}

		} catch (Exception e) {
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (db != null) {
				db.close();
			}
		}
		return list;
	}

	/**
	 * Lists cities for an exact state match, sorted ascending. Without DISTINCT, a city repeated
	 * in the location table appears more than once.
	 */
	public List<String> retrieveCityFromState(String state) {

		String sql = new StringBuffer().append(
				"select city from location where state=? order by city asc")
				.toString();
		List<String> list = new ArrayList<String>();
		Cursor cursor = null;
		SQLiteDatabase db = null;
		try {
			db = this.openDataBase();
			cursor = db.rawQuery(sql, new String[]{state});

			if (cursor != null && cursor.moveToFirst()) {
				do {
					list.add(cursor.getString(cursor.getColumnIndex("city")));
				} while (cursor.moveToNext());
			}
		} catch (Exception e) {
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (db != null) {
				db.close();
			}
		}
		return list;
	}

	/**
	 * Distinct states of one country in ascending order; an unknown country gives an empty list.
	 */
	public List<String> retrieveStateForCountry(String country) {

		String sql = new StringBuffer()
				.append("select distinct(state) as state from location where country=? order by state asc")
				.toString();
		List<String> list = new ArrayList<String>();
		Cursor cursor = null;
		SQLiteDatabase db = null;
		try {
			db = this.openDataBase();
			cursor = db.rawQuery(sql, new String[] { country });

			if (cursor != null && cursor.moveToFirst()) {
				do {
					list.add(cursor.getString(cursor.getColumnIndex("state")));
				} while (cursor.moveToNext());
			}

		} catch (Exception e) {
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (db != null) {
				db.close();
			}
		}
		return list;
	}

    /**
     * Each BLOCKED_CHAT row pairs a username with one blocked name; retrieveBlockedChatList reads
     * them back by username.
     */
    public void createBlockChatTable() {

        String sql = new StringBuffer()
                .append("CREATE TABLE IF NOT EXISTS  BLOCKED_CHAT(id integer primary key autoincrement, username text not null, blocked text not null) ")
                .toString();
        SQLiteDatabase db = null;
        try {
            db = this.openDataBase();
            db.execSQL(sql);

        } catch (Exception e) {
        } finally {
            if (db != null) {
                db.close();
            }
        }
    }
	public void createChatTable() {
	
		String sql = new StringBuffer()
				.append("CREATE TABLE IF NOT EXISTS  CHAT_LOG(id integer primary key autoincrement, to_user text not null, from_user text not null,message text not null,status text not null,date_received INTEGER not null) ")
				.toString();
		

		SQLiteDatabase db = null;
		try {
			db = this.openDataBase();
			db.execSQL(sql);

		} catch (Exception e) {
		} finally {
			if (db != null) {
				db.close();
			}
		}
	}

    /**
     * date_received is stored as milliseconds since the epoch at insert time. All four arguments
     * feed NOT NULL columns, so a null makes the insert fail, and that failure is caught and
     * ignored.
     */
    public void insertChatTable(String to_user, String from_user, String message, String status) {
        String sql = "INSERT INTO CHAT_LOG (to_user,from_user,message,status,date_received) values (?,?,?,?,?)";


        SQLiteDatabase db = null;
        try {
            db = this.openDataBase();
            db.execSQL(sql, new Object[] {to_user, from_user, message, status, new Date().getTime()});

        } catch (Exception e) {
        } finally {
            if (db != null) {
                db.close();
            }
        }
    }


	/**
	 * Returns every blocked name recorded for currentUser, including duplicates if the same pair
	 * was stored twice. No rows or a failure gives an empty list.
	 */
	public List<String> retrieveBlockedChatList(String currentUser) {
        List<String> data = new ArrayList<>();
        String sql = new StringBuffer()
                .append("select blocked from BLOCKED_CHAT where username=?")
                .toString();

        Cursor cursor = null;
        SQLiteDatabase db = null;
        try {

            db = this.openDataBase();
            cursor = db.rawQuery(sql,new String[] {currentUser});
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    data.add(cursor.getString(cursor.getColumnIndex("blocked")));

                } while (cursor.moveToNext());
            }

        } catch (Exception e) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
        }

        return data;
	}
}
