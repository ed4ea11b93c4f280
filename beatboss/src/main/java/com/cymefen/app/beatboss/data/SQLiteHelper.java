/*
 * Creates the game's SQLite schema on first open and seeds its rows. `onUpgrade` changes nothing.
 */
package com.cymefen.app.beatboss.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.cymefen.app.beatboss.GameLevel;

public class SQLiteHelper extends SQLiteOpenHelper {
	public SQLiteHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
			int version) {
		super(context, name, factory, version);
		System.out.println("----------------SQLiteHelper------------");
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		System.out.println("----------------SQLiteHelper onCreate------------");
		// "level" is the primary key, so each level has exactly one row.
		String sql = "create table if not exists "
				+ SQLiteData.TABLE_EFFORT_NAME + " ("
				+ "id integer auto_increment,"
				+ SQLiteData.EFFORT_LEVEL + " integer not null,"
				+ SQLiteData.EFFORT_SWITCH + " integer not null default 0,"
				+ SQLiteData.EFFORT_SALARY + " integer not null default 0,"
				+ SQLiteData.PASS_COUNT + " integer not null default 0,"
				+ SQLiteData.EFFORT_USER_ID + " integer default 1, "
				+ "PRIMARY KEY(" + SQLiteData.EFFORT_LEVEL + ")"
				+ ");";
		db.execSQL(sql);

		// Seeds rows from -1 to `LEVEL_MAX_COUNT`. Rows -1, 0 and 1 start switched on and the rest
		// off, with salary 0. Rows -1 and 0 serve as the deposit and the salary total.
		for(int i = -1; i <= GameLevel.LEVEL_MAX_COUNT; i++) {
			db.execSQL("insert into " + SQLiteData.TABLE_EFFORT_NAME + " (" +  SQLiteData.EFFORT_LEVEL  + ", "+ SQLiteData.EFFORT_SWITCH  +", "+  SQLiteData.EFFORT_SALARY  +", " + SQLiteData.EFFORT_USER_ID +") " 
						+ " values (" + i + ", " + (i > 1 ? 0 : 1) + ", 0, 1);");
		}


		//用户配置表
		sql = "create table if not exists "
				+ SQLiteData.TABLE_SET_NAME + " ("
				+ "id integer auto_increment,"
				+ SQLiteData.PAY_DATE + " varchar(16),"
				+ SQLiteData.DEPOSIT_PRE_PAY + " integer,"
				+ SQLiteData.SOUND_SET + " integer not null default 0"
				+ ");";
		db.execSQL(sql);
		
		// The single settings row uses id 1, which every `SQLiteData` query and update targets. It
		// starts with sound on and a pre-pay of 0.
		db.execSQL("insert into " + SQLiteData.TABLE_SET_NAME + " (id, " + SQLiteData.SOUND_SET +
				", " + SQLiteData.PAY_DATE+", "+ SQLiteData.DEPOSIT_PRE_PAY	+") " 
				+ " values ( 1, 1, '2000-01-01', 0);");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		System.out.println("----------------SQLiteHelper onUpgrade------------");
		// Java assertions run only when enabled, so otherwise an upgrade passes silently.
		assert (newVersion == oldVersion);
	}
};
