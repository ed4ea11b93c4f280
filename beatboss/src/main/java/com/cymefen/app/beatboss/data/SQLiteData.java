/*
 * Keeps game progress and settings in a local SQLite database through static methods. Every method
 * needs `initDatabase` to have opened the connection and falls back to a default value when it is
 * closed. In the effort table, level rows above 0 hold each level's switch, salary and pass count.
 * The level 0 row holds the salary total, and the level -1 row holds the deposit. The single
 * user_set row with id 1 holds the sound flag, the pay date and the pre-pay deposit. Reads are
 * cached in static fields (one level's row, the highest unlocked level and the sound flag), and
 * the setters update or invalidate those caches.
 */
package com.cymefen.app.beatboss.data;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.cymefen.app.beatboss.ui.GameActivity;

import java.text.SimpleDateFormat;
import java.util.Date;

public class SQLiteData {
	public static final String TABLE_EFFORT_NAME = "effort";
	public static final String TABLE_SET_NAME = "user_set";
	
	public static final String EFFORT_LEVEL = "level";
	public static final String EFFORT_SWITCH = "lswitch";
	public static final String EFFORT_SALARY = "salary";
	public static final String EFFORT_USER_ID = "user_id";
	public static final String PASS_COUNT = "pass_count";
	
	public static final String PAY_DATE = "pay_date";
	public static final String DEPOSIT_PRE_PAY = "deposit_pre_pay";
	public static final String SOUND_SET = "sound";

	/**
	 * One connection shared by every method; each checks that it is open before use.
	 */
	private static SQLiteDatabase db = null;
	
	/**
	 * Cache of one level's row; a level of -1 marks it as invalid.
	 */
	private static LevelData levelData = null;

	/**
	 * 0 means the highest unlocked level has not been queried yet.
	 */
	private static int openedMaxLevel = 0;

	private static Context context = null;
	static class LevelData {
		int level = -1;
		boolean lswitch = false;
		int salary = 0;
		int passCount = 0;
	}

	/**
	 * Cached sound flag, valid only while `soundSet` is false.
	 */
	private static boolean soundOpened = true;
	/**
	 * True means the cached sound flag is stale and must be reread from the table.
	 */
	private static boolean soundSet = true;

	/**
	 * Reopens only when there is no open connection. The stored context is later cast to
	 * `GameActivity` by `plusDeposit`.
	 */
	public static void initDatabase(Context context) {
		SQLiteData.context = context;
		if (null == db || !db.isOpen())
			db = new SQLiteHelper(context, "beat_boss", null, 1)
					.getWritableDatabase();
		
		if(null == levelData) {
			levelData = new LevelData();
		}
	}

	public static void closDatabase() {
		if (null != db && db.isOpen())
			db.close();
	}

	/**
	 * Returns at once if the cache already holds this level. If no row matches, the cache is left
	 * unchanged.
	 */
	public static void getLevelData(int level) {
		if ( null != db && db.isOpen()) {
			
			if(levelData.level == level) {
				return;
			}
			
			Cursor result = db.rawQuery("select " + EFFORT_LEVEL + ", " + EFFORT_SWITCH + ", " + EFFORT_SALARY + ", " + PASS_COUNT + " from " + TABLE_EFFORT_NAME + " where " + EFFORT_LEVEL + "=" + level + ";", null);
			if(null != result) {
				// At most the first row is read; the loop breaks after one pass.
				result.moveToFirst();
				while(!result.isAfterLast())
				{
					int rLevel = result.getInt(0);
					int rLSwitch = result.getInt(1);
					int rSalary = result.getInt(2);
					int rPassCount = result.getInt(3);
					
					levelData.level = rLevel;
					levelData.lswitch = rLSwitch == 1;
					levelData.salary = rSalary;
					levelData.passCount = rPassCount;
					
					break;
				} 
				result.close();
			}
		}
	}
	
	/**
	 * Queried once, then served from `openedMaxLevel`. A fresh database switches on levels -1 to
	 * 1, so the maximum starts at 1. Example: levels up to 3 unlocked means level 4 returns false.
	 */
	public static boolean levelOpened(int level) {
		boolean opened = level == 1;
		if ( null != db && db.isOpen()) {
			if(openedMaxLevel == 0) {
				Cursor result = db.rawQuery("select max(" + EFFORT_LEVEL + ") from " + TABLE_EFFORT_NAME + " where " + EFFORT_SWITCH + "=1;", null);
				if(null != result) {
					result.moveToFirst();
					while(!result.isAfterLast())
					{
						openedMaxLevel = result.getInt(0);
						break;
					} 
					result.close();
				}
			}
			
			opened = level <= openedMaxLevel;
		}
		
		return opened;
	}
	
	public static boolean getLevelSwitch(int level) {
		if ( null != db && db.isOpen()) {		
			getLevelData(level);
			return levelData.lswitch;
		}
		
		// With no open database, only level 1 counts as unlocked.
		return level == 1;
	}
	
	public static int getLevelSalary(int level) {
		if ( null != db && db.isOpen()) {
			getLevelData(level);
			return levelData.salary;
		}
		return 0;
	}
	
	public static int getCurrentSalary() {
		if ( null != db && db.isOpen()) {
			int ret = 0;
			// The level 0 row holds the total that `setLevelSalary` keeps up to date.
			Cursor result = db.rawQuery("select " + EFFORT_SALARY +" from " + TABLE_EFFORT_NAME + " where " + EFFORT_LEVEL + "=0;", null);
			if(null != result) {
				result.moveToFirst();
				while(!result.isAfterLast())
				{
				 ret = result.getInt(0);
					break;
				} 
				result.close();
			}
			
			return ret;
		}
		return 0;
	}
	
	public static int getDeposit() {
		if ( null != db && db.isOpen()) {
			int ret = 0;
			// The level -1 row holds the deposit written by `plusDeposit`.
			Cursor result = db.rawQuery("select " + EFFORT_SALARY +" from " + TABLE_EFFORT_NAME + " where " + EFFORT_LEVEL + "=-1;", null);
			if(null != result) {
				result.moveToFirst();
				while(!result.isAfterLast())
				{
				 ret = result.getInt(0);
					break;
				} 
				result.close();
			}
			
			return ret;
		}
		return 0;
	}

	public static void setLevelSwitch(int level, boolean opened) {
		if ( null != db && db.isOpen()) {
			
			// Only raises the cached maximum; switching a level off does not lower it.
			if(opened && level >= openedMaxLevel) {
				openedMaxLevel = level;
			}
			
			if(level == levelData.level) {
				levelData.lswitch = opened;
			} else {
				// Another level is cached, so the cache is invalidated to force a reread.
				levelData.level = -1;
			}
			int i = opened ? 1 : 0;
			db.execSQL("update " + TABLE_EFFORT_NAME + " set " + EFFORT_SWITCH + "=" + i + " where " + EFFORT_LEVEL + "=" + level + ";");
		}
	}
	
	public static void setLevelSalary(int level, int salary) {
		if ( null != db && db.isOpen()) {
			if(level == levelData.level) {
				levelData.salary = salary;
			} else {
				levelData.level = -1;
			}
			
			db.execSQL("update " + TABLE_EFFORT_NAME + " set " + EFFORT_SALARY + "=" + salary + " where " + EFFORT_LEVEL + "=" + level + ";");
			// Recomputes the level 0 total from all rows above 0; e.g. salaries 100 and 50 make
			// the total 150.
			db.execSQL("update " + TABLE_EFFORT_NAME + " set " +EFFORT_SALARY + "=(select sum(" + EFFORT_SALARY + ") from " + TABLE_EFFORT_NAME + " where " + EFFORT_LEVEL + ">0) where " + EFFORT_LEVEL + "=0;");
		}
	}

	public static void unlockLevel(int level) {
		setLevelSwitch(level, true);
	}
	
	public static int getPassCount(int level) {
		if ( null != db && db.isOpen()) {
			getLevelData(level);
			return levelData.passCount;
		}
		
		return 0;
	}
	
	public static void addPassCount(int level) {
		// Reads through the cache, so the new count is the stored count plus one.
		int count = getPassCount(level);
		++count;
		
		if ( null != db && db.isOpen()) {
			db.execSQL("update " + TABLE_EFFORT_NAME + " set " + PASS_COUNT + "=" + count + " where " + EFFORT_LEVEL + "=" + level + ";");
			if(level == levelData.level) {
				levelData.passCount = count;
			} else {
				levelData.level = -1;
			}
		}
	}
	
	/**
	 * Reset rule: when today sorts after the stored pay date, the pre-pay is reset to the
	 * activity's start deposit. Write rule: only once the session has lasted at least 20 minutes
	 * is the deposit row set to pre-pay plus the salary total and the pay date moved to today.
	 * Example: pre-pay 500 and total 150 store 650.
	 */
	public static void plusDeposit() {
		if ( null != db && db.isOpen()) {
			int deposit = ((GameActivity)context).getStartDeposity();
			
			final SimpleDateFormat formatter = new SimpleDateFormat(
					"yyyy-MM-dd");

			Date curDate = new Date();
			// The yyyy-MM-dd form lets string comparison follow calendar order.
			String today = formatter.format(curDate);
			
			String payDay = getPayDate();
			
			if(today.compareTo(payDay) > 0) {
				setDepositPrePay(deposit);
			}
			
			deposit = getDepositPrePay();
			
			//设置最小计费时间
			long validTime = 20 * 60 * 1000;
			// 20 * 60 * 1000 = 1,200,000 ms, measured from the activity's start time.
			long gameTime = System.currentTimeMillis() - ((GameActivity)context).getStartTime();
			if(gameTime >= validTime) {
				deposit += getCurrentSalary();
				db.execSQL("update " + TABLE_EFFORT_NAME + " set " + EFFORT_SALARY + "=" + (deposit) + " where " + EFFORT_LEVEL + "=-1;");
				if(today.compareTo(payDay) > 0) {
					setPayDate(today);
				}
			}
		}
	}
	
	/**
	 * Reads the table only when the cache is stale; with no open database, sound counts as on.
	 */
	public static boolean soundOpened() {
		if ( null != db && db.isOpen()) {
			if(soundSet) {
				int open = 0;				
				Cursor result = db.rawQuery("select " + SOUND_SET +" from " + TABLE_SET_NAME + " where id=1;", null);
				if(null != result) {
					result.moveToFirst();
					while(!result.isAfterLast())
					{
						open = result.getInt(0);
						break;
					} 
					result.close();
				}
				soundSet = false;
				soundOpened = open == 1;
			} 
			return soundOpened;
		}
		return true;
	}
	
	public static void openSound() {
		if ( null != db && db.isOpen()) {
			// Marks the cache stale, so the next `soundOpened()` rereads the stored value.
			soundSet = true;
			db.execSQL("update " + TABLE_SET_NAME + " set " + SOUND_SET + "=1 where id = 1;");
		}
	}
	
	public static void closeSound() {
		if ( null != db && db.isOpen()) {
			soundSet = true;
			db.execSQL("update " + TABLE_SET_NAME + " set " + SOUND_SET + "=0 where id = 1;");
		}
	}
	
	/**
	 * Uses the current flag to decide the direction of the switch.
	 */
	public static void switchSoundSet() {
		if(soundOpened()) {
			closeSound();
		} else {
			openSound();
		}
	}
	
	public static int getDepositPrePay() {
		if ( null != db && db.isOpen()) {
			int ret = 0;
			Cursor result = db.rawQuery("select " + DEPOSIT_PRE_PAY+" from " + TABLE_SET_NAME + " where id=1;", null);
			if(null != result) {
				result.moveToFirst();
				while(!result.isAfterLast())
				{
					ret = result.getInt(0);
					break;
				} 
				result.close();
			}
			
			return ret;
		}
		
		return 0;
	}
	
	public static String getPayDate() {
		if ( null != db && db.isOpen()) {
			// This default is returned when there is no row or no open database.
			String ret = "2000-01-01";
			Cursor result = db.rawQuery("select " + PAY_DATE +" from " + TABLE_SET_NAME + " where id=1;", null);
			if(null != result) {
				result.moveToFirst();
				while(!result.isAfterLast())
				{
					ret = result.getString(0);
					break;
				} 
				result.close();
			}
			
			return ret;
		}
		
		return "2000-01-01";
	}
	
	public static void setPayDate(String date) {
		if ( null != db && db.isOpen()) {
			// The date is passed as a bound argument rather than spliced into the SQL.
			db.execSQL("update " + TABLE_SET_NAME + " set " + PAY_DATE + "=? where id=1;", new Object[] { date });
		}
	}
	
	public static void setDepositPrePay(int deposit) {
		if ( null != db && db.isOpen()) {
			db.execSQL("update " + TABLE_SET_NAME + " set " + DEPOSIT_PRE_PAY + "='" + deposit + "' where id=1;");
		}
	}
}
