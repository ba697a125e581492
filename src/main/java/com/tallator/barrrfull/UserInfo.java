package com.tallator.barrrfull;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;

import java.util.ArrayList;

public class UserInfo {
	private static final String TAG = "UserInfo";
	public static final String PREFS_NAME = "GamePrefsFile";
	private static long selectedUserId;
	private static String username = "undef";
	private static boolean loaded = false;
	// if 5 scores equal 1 budget => divider is 5
	public static final int SCORE_TO_BUDGET_DIVIDER = 1;
	private static ArrayList<String> seenInfoscreens;
	
	/**
	 * Max levels are cached only for the two speeds 10 and 15 that getMaxLevel answers for.
	 */
	private static int maxLevel10 = 0;
	private static int maxLevel15 = 0;
	
	public static Boolean perk_test1 = false;
	public static Boolean perk_test2 = false;

	
	public static void loadUserConditionally(Context context) {
		if (!loaded) {
			loadUser(context);
			loaded = true;
		}
	}
	
	public static void forceLoad(Context context) {
		loadUser(context);
		loaded = true;
	}
	
	
	private static void loadUser(Context context) {
		// Restore preferences
		SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, 0);
		
		UserDbAdapter dbHelper = new UserDbAdapter(context);
		dbHelper.open();

		// set username
		if (settings.contains("selectedUserId")) {
			// stored preference selectedUserId
			selectedUserId = settings.getLong("selectedUserId", 1);
			// look for a user with this id
			Cursor cursor = dbHelper.fetchUser(selectedUserId);
			String newName = cursor.getString(cursor.getColumnIndex("name"));
			username = newName;
			// also store max levels
			maxLevel10 = dbHelper.maxLevelForUser(selectedUserId, 10);
			maxLevel15 = dbHelper.maxLevelForUser(selectedUserId, 15);
			// read seen infoscreens
			seenInfoscreens = dbHelper.getInfoscreenSeens(selectedUserId);
			
			cursor.close();
		}
		
		dbHelper.close();
	}
	
	public static void setNewSelectedUserId(Context context, long newId) {
		SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, 0);
		SharedPreferences.Editor editor = settings.edit();
		editor.putLong("selectedUserId", newId);
		// commit writes synchronously, so loadUser below reads the new id.
		editor.commit();
		
		// reload
		loadUser(context);
	}
	
	public static String getUsername() {
		return username;
	}
	
	public static long getSelectedUserId() {
		return selectedUserId;
	}
	
	public static ArrayList<String> getSeenInfoscreens() {
		return seenInfoscreens;
	}
	
	public static int getMaxLevel(int speed) {
		if (speed == 10) {
			return maxLevel10;
		}
		if (speed == 15) {
			return maxLevel15;
		}
		return 0;
	}
	
	/**
	 * Gives back the first level id in the set where the user hasn't got a score yet
	 * @param context
	 * @param setId
	 * @param speed
	 * @return the first level id without a score
	 */
	public static int getFirstlevelWithoutScore(Context context, int setId, int speed) {
		// nothing yet
		int firstLevelWithoutScore = 0;
		
		UserDbAdapter dbHelper = new UserDbAdapter(context);
		dbHelper.open();
		// get scores for this set (and this only)
		// the result is sorted by level id, lowest first
		Cursor c = dbHelper.fetchScoresForSet(getSelectedUserId(), setId, speed);
		
		int lastLevelId = 0;
		// if found
		if (c.getCount() > 0) {
			c.moveToFirst();
			
			while(!c.isAfterLast()) {
				// The column is looked up as "scores.level_id"; the query selects that qualified
				// name.
				int thisLevelId = c.getInt(c.getColumnIndex("scores.level_id"));
				
				// initialise at first score
				if (lastLevelId == 0) {
					lastLevelId = thisLevelId;
				}
								
				// if distance to last level is larger than 1, we have found our level
				if ((thisLevelId - lastLevelId) > 1) {
					// first level without score is found
					firstLevelWithoutScore = lastLevelId + 1;
					break;
				}
				
				firstLevelWithoutScore = thisLevelId + 1;
				lastLevelId = thisLevelId;
				
				c.moveToNext();
			}
			c.close();
		} else {
			// No scores in the set yet: start at its first level, e.g. set 2 gives 16.
			firstLevelWithoutScore = ((setId - 1) * 15) + 1;
			c.close();
		}
		
		dbHelper.close();
		
		return firstLevelWithoutScore;
	}
	
	/**
	 * Saves seen infoscreen in the database
	 * @param context
	 */
	public static void setInfoscreenSeen(Context context, String event) {
		UserDbAdapter dbHelper = new UserDbAdapter(context);
		dbHelper.open();
		
		// set
		dbHelper.setInfoscreenSeen(selectedUserId, event);

		dbHelper.close();
		
		// and add to internal list
		seenInfoscreens.add(event);
	}	
}
