package com.tallator.barrrfull;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.ArrayList;

public class UserDbAdapter {
	public static final String KEY_USER_ROWID = "_id";
	public static final String KEY_USER_NAME = "name";
	public static final String KEY_USER_BUDGET = "budget";

	public static final String KEY_SCORE_USERID = "user_id";
	public static final String KEY_SCORE_SETID = "set_id";
	public static final String KEY_SCORE_LEVELID = "level_id";
	public static final String KEY_SCORE_SCORE = "score";
	public static final String KEY_SCORE_ENDLESS = "endless";
	public static final String KEY_SCORE_SPEED = "speed";

	public static final String KEY_UPGRADE_ROWID = "_id";
	public static final String KEY_UPGRADE_USERID = "user_id";
	public static final String KEY_UPGRADE_SETID = "set_id";
	public static final String KEY_UPGRADE_UPGRADEID = "upgrade_id";
	public static final String KEY_UPGRADE_ACTIVE = "active";

	public static final String KEY_INFOSEEN_ROWID = "_id";
	public static final String KEY_INFOSEEN_USERID = "user_id";
	public static final String KEY_INFOSEEN_INFOSCREENID = "infoscreen_id";
	public static final String KEY_INFOSEEN_INFOSCREENSTRING = "infoscreen_string";


	
	private static final String TAG = "UserDbAdapter";
	private DatabaseHelper mDbHelper;
	private SQLiteDatabase mDb;

	/**
	 * Database creation sql statement
	 */
	private static final String DATABASE_USERS_CREATE =
		"create table users (_id integer primary key autoincrement, "
		+ "name varchar(32) not null, budget integer default 0);";
	private static final String DATABASE_SCORES_CREATE =
		"create table scores (_id integer primary key autoincrement, " + 
		"user_id integer not null, level_id integer not null, set_id integer not null DEFAULT 1, speed integer not null, score integer not null, endless TINYINT);";
	private static final String DATABASE_UPGRADES_CREATE =
		"create table upgrades (_id integer primary key autoincrement, " +
		"user_id integer not null, set_id integer not null, upgrade_id integer not null, " +
		"active TINYINT);";
	private static final String DATABASE_INFOSEEN_CREATE =
		"create table infoseen (_id integer primary key autoincrement, " +
		"user_id integer not null, infoscreen_string tinytext not null);";
	
	
	private static final String DATABASE_NAME = "userdata.db";
	private static final String DATABASE_TABLE_USERS = "users";
	private static final String DATABASE_TABLE_SCORES = "scores";
	private static final String DATABASE_TABLE_UPGRADES = "upgrades";
	private static final String DATABASE_TABLE_INFOSEEN = "infoseen";
	
	private static final int DATABASE_VERSION = 14;

	private final Context mCtx;

	private static class DatabaseHelper extends SQLiteOpenHelper {

		DatabaseHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// Fresh installs get the full current schema directly; onUpgrade only runs for
			// existing databases.
			db.execSQL(DATABASE_USERS_CREATE);
			db.execSQL(DATABASE_SCORES_CREATE);
			db.execSQL(DATABASE_UPGRADES_CREATE);
			db.execSQL(DATABASE_INFOSEEN_CREATE);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			Log.w(TAG, "Upgrading database from version " + oldVersion + " to "
					+ newVersion);
			
			// apply necessary migrations
			// start with oldVersion + 1
			for (int i = oldVersion + 1; i <= newVersion; ++i) {
				Log.w(TAG, "i is " + i);
				switch (i) {
				case 6:
					upgradeToVersion6(db);
					break;
				case 7:
					upgradeToVersion7(db);
					break;
				case 8:
					upgradeToVersion8(db);
					break;
				case 9:
					upgradeToVersion9(db);
					break;
				case 10:
					upgradeToVersion10(db);
					break;
				case 11:
					upgradeToVersion11(db);
					break;
				case 14:
					upgradeToVersion14(db);
					break;
				}
			}
		}
		
		private void upgradeToVersion6(SQLiteDatabase db) {
			db.execSQL("ALTER TABLE scores ADD COLUMN endless TINYINT");			
		}
		
		private void upgradeToVersion7(SQLiteDatabase db) {
			db.execSQL("ALTER TABLE users ADD COLUMN budget integer default 0");			
		}
		
		private void upgradeToVersion8(SQLiteDatabase db) {
			db.execSQL("ALTER TABLE scores ADD COLUMN set_id integer default 1");			
		}		
		
		private void upgradeToVersion9(SQLiteDatabase db) {
			db.execSQL("create table upgrades (_id integer primary key autoincrement, " +
					"user_id integer not null, set_id integer not null, upgrade_id integer not null, " +
					"active TINYINT);");
		}	
		
		private void upgradeToVersion10(SQLiteDatabase db) {
			db.execSQL("create table infoseen (_id integer primary key autoincrement, " +
					"user_id integer not null, infoscreen_string tinytext not null);");
		}
		
		private void upgradeToVersion11(SQLiteDatabase db) {
			
		}
		
		/**
		 * Rebuilds infoseen empty, so every stored seen-infoscreen row is lost on this step.
		 */
		private void upgradeToVersion14(SQLiteDatabase db) {
			db.execSQL("DROP TABLE infoseen");
			db.execSQL("create table infoseen (_id integer primary key autoincrement, " +
					"user_id integer not null, infoscreen_string tinytext not null);");			
			
			
			// The scores changes here run only when BarrrApplication.isDemo is set, so the scores
			// schema after this step depends on that flag.
			if (BarrrApplication.isDemo) {
				db.execSQL("ALTER TABLE scores ADD COLUMN speed integer default 10");
				// Remaps run from the highest level down so a row already moved is not matched
				// again; 10 goes to 15 before 8 goes to 10, and 8 goes to 10 before 7 goes to 8.
				db.execSQL("UPDATE scores SET level_id=15 WHERE level_id=10");
				db.execSQL("UPDATE scores SET level_id=12 WHERE level_id=9");
				db.execSQL("UPDATE scores SET level_id=10 WHERE level_id=8");
				db.execSQL("UPDATE scores SET level_id=8 WHERE level_id=7");				
				db.execSQL("UPDATE scores SET set_id=1 WHERE 1");
				db.execSQL("UPDATE scores SET speed=10 WHERE 1");
				db.execSQL("UPDATE scores SET endless=0 WHERE 1");				
			}
		}		
	}

	/**
	 * Constructor - takes the context to allow the database to be
	 * opened/created
	 * 
	 * @param ctx the Context within which to work
	 */
	public UserDbAdapter(Context ctx) {
		this.mCtx = ctx;
	}

	/**
	 * Open the users database. If it cannot be opened, try to create a new
	 * instance of the database. If it cannot be created, throw an exception to
	 * signal the failure
	 * 
	 * @return this (self reference, allowing this to be chained in an
	 *         initialisation call)
	 * @throws SQLException if the database could be neither opened or created
	 */
	public UserDbAdapter open() throws SQLException {
		mDbHelper = new DatabaseHelper(mCtx);
		// Opening the writable database is what triggers onCreate or onUpgrade when the stored
		// version differs from DATABASE_VERSION.
		mDb = mDbHelper.getWritableDatabase();
		return this;
	}

	public void close() {
		mDbHelper.close();
	}


	/**
	 * Create a new user using the given name. If the user is
	 * successfully created return the new rowId for that user, otherwise return
	 * a -1 to indicate failure.
	 * 
	 * @param name the name of the user
	 * @return rowId or -1 if failed
	 */
	public long createUser(String name) {
		ContentValues initialValues = new ContentValues();
		// An empty name is stored as "empty" so the not-null name column always gets readable
		// text.
		if (name.length() == 0) name = "empty";
		initialValues.put(KEY_USER_NAME, name);

		return mDb.insert(DATABASE_TABLE_USERS, null, initialValues);
	}

	/**
	 * Create a new score using user id and score. If the score is
	 * successfully created return the new rowId for that score, otherwise return
	 * a -1 to indicate failure.
	 * 
	 * @return rowId or -1 if failed
	 */
	public long createScore(long usersId, boolean isEndless, int levelId, int speed, int score) {
		ContentValues initialValues = new ContentValues();
		
		int endless = 0;
		
		if (isEndless) endless = 1;
		
		// level_id 1-15 => set_id 1
		int setId = (int)Math.ceil(levelId / 15.0d);
		
		initialValues.put(KEY_SCORE_USERID, usersId);
		initialValues.put(KEY_SCORE_SETID, setId);
		initialValues.put(KEY_SCORE_LEVELID, levelId);
		initialValues.put(KEY_SCORE_SCORE, score);
		initialValues.put(KEY_SCORE_SPEED, speed);
		initialValues.put(KEY_SCORE_ENDLESS, endless);
		
		
		return mDb.insert(DATABASE_TABLE_SCORES, null, initialValues);
	}
	
	public int getBudget(long userId, int setId, int speed) {
		// Levels are grouped fifteen to a set, so set 2 covers levels 16 to 30 (2*15-14 = 16, 2*15
		// = 30).
		int min_level = setId * 15 - 14;
		int max_level = setId * 15;
		
		int budget = 0;
		
		for (int levelId=min_level;levelId <= max_level;levelId++) {
			
			// Only normal-mode scores at speed 10 count towards the budget, whatever speed is
			// passed in; a level with no score adds 0.
			int score = getScore(userId, false, levelId, 10);			
			budget += score;
		}
		
		// divide all the scores by one
		budget = budget / UserInfo.SCORE_TO_BUDGET_DIVIDER;
		
		return budget;
	}

	/**
	 * Return a Cursor over all scores for the given level, mode and speed,
	 * highest first, joined with the user names
	 * 
	 * @return Cursor over the matching scores
	 */
	public Cursor fetchScores(int levelId, boolean endless, int speed) {
		String query = "SELECT scores.score, users._id, users.name" +
				" FROM scores" + 
				" LEFT JOIN users ON users._id = scores.user_id" +
				" WHERE scores.level_id = " + levelId +
				" AND scores.endless = " + (endless ? "1" : "0") +
				" AND scores.speed = " + speed +
				" ORDER BY scores.score DESC";
		
		return mDb.rawQuery(query, null);
	}	
	
	/**
	 * Return a Cursor over the list of all scores for the set in the database
	 * 
	 * @return Cursor over the scores of the set
	 */
	public Cursor fetchScoresForSet(long usersId, int setId, int speed) {
		String query = "SELECT scores.level_id, scores.score" +
				" FROM scores" +
				" WHERE scores.user_id = " + usersId +
				" AND scores.set_id = " + setId +
				" AND scores.endless = 0" +
				" AND scores.speed = " + speed +
				" ORDER BY scores.level_id ASC";
		return mDb.rawQuery(query, null);
	}	

	/**
	 * Return score for given user on given level with the given endless mode
	 * or 0 if no score exists
	 * @return Returns the score or 0 if score doesn't exists
	 */
	public int getScore(long usersId, boolean endless, int levelId, int speed) {
		// MAX over no rows still returns one row holding NULL, which getInt reads as 0, so a
		// missing score comes back as 0.
		String query = "SELECT MAX(scores.score) AS max_score FROM scores" +
				" WHERE scores.level_id = " + levelId +
				" AND scores.endless = " + (endless ? 1 : 0) +
				" AND scores.user_id = " + usersId +
				" AND scores.speed = " + speed +
				" LIMIT 1";
		Cursor c = mDb.rawQuery(query, null);
		int score = 0;
		if (c.getCount() == 0) {
			score = 0;
			c.close();
		} else {
			c.moveToFirst();
			score = c.getInt(c.getColumnIndex("max_score"));
			c.close();
		}
		return score;
	}

	/**
	 * Return upgrade active flag
	 * @return Returns true or false
	 */
	public boolean getUpgradeActive(long usersId, int setId, int upgradeId) {
		String query = "SELECT active FROM upgrades" +
				" WHERE user_id = " + usersId +
				" AND set_id = " + setId +
				" AND upgrade_id = " + upgradeId;

		Cursor c = mDb.rawQuery(query, null);
		boolean upgradeActive = false;
		if (c.getCount() == 0) {
			upgradeActive = false;
			c.close();
		} else {
			c.moveToFirst();
			upgradeActive = (c.getInt(c.getColumnIndex("active")) > 0);
			c.close();
		}
		return upgradeActive;
	}	

	/**
	 * Inserts new upgrade or updates existing one with new active status
	 */
	public void setUpgradeActive(long usersId, int setId, int upgradeId, boolean active) {
		ContentValues args = new ContentValues();
		
		args.put(KEY_UPGRADE_USERID, usersId);
		args.put(KEY_UPGRADE_SETID, setId);
		args.put(KEY_UPGRADE_UPGRADEID, upgradeId);
		
		args.put(KEY_UPGRADE_ACTIVE, (active ? 1 : 0));
	
		// if it exist => update
		String query = "SELECT _id, active FROM upgrades" +
		" WHERE user_id = " + usersId +
		" AND set_id = " + setId +
		" AND upgrade_id = " + upgradeId;
	
		Cursor c = mDb.rawQuery(query, null);
		
		// Update-or-insert: at most one row per user, set and upgrade is kept as long as all
		// writes go through here.
		if (c.getCount() == 0) {
			// upgrade wasn't stored before
			c.close();
			mDb.insert(DATABASE_TABLE_UPGRADES, null, args);
		} else {
			// update the existing row
            c.moveToFirst();
            int existingRecordId = c.getInt(c.getColumnIndex(KEY_UPGRADE_ROWID));
            c.close();
                
			mDb.update(DATABASE_TABLE_UPGRADES, args, KEY_UPGRADE_ROWID + "=" + existingRecordId, null);
		}
	}

	/**
	 * Inserts new infoscreen seen row in db if not yet there
	 */
	public void setInfoscreenSeen(long usersId, String infoscreenString) {
		ContentValues args = new ContentValues();
		
		args.put(KEY_INFOSEEN_USERID, usersId);
		args.put(KEY_INFOSEEN_INFOSCREENSTRING, infoscreenString);
	
		// only insert if it doesn't exist yet
		String query = "SELECT _id FROM infoseen" +
		" WHERE user_id = " + usersId +
		" AND infoscreen_string = ?";
	
		// The infoscreen string is passed as a bound argument rather than concatenated into the
		// SQL text.
		Cursor c = mDb.rawQuery(query, new String[] {String.valueOf(infoscreenString)});
		
		// Duplicates are skipped, so each user has each infoscreen string at most once.
		if (c.getCount() == 0) {
			// infoscreen wasn't stored before
			c.close();
			mDb.insert(DATABASE_TABLE_INFOSEEN, null, args);
		} else {
			// do nothing (already in db)
			c.close();
		}

	}	
	
	/**
	 * Returns a data structure with all the seen infoscreens for a user
	 */
	public ArrayList<String> getInfoscreenSeens(long usersId) {
		ArrayList<String> foundSeen = new ArrayList<String>();
		
		String query = "SELECT * FROM infoseen" +
		" WHERE user_id = " + usersId;
	
		Cursor c = mDb.rawQuery(query, null);
		
		if (c.getCount() > 0) {
			c.moveToFirst();
            while (c.isAfterLast() == false) {
            	String infoscreenString = c.getString(c.getColumnIndex(KEY_INFOSEEN_INFOSCREENSTRING));
            	
            	foundSeen.add(infoscreenString);
            	c.moveToNext();
            }			
		}		
		
		c.close();
		
		return foundSeen;
	}
	
	/**
	 * Get his max level played
	 * @param usersId
	 * @param speed
	 * @return the highest level id with a score, or 0
	 */
	public int maxLevelForUser(long usersId, int speed) {
		// Counts scores of both modes; with no rows MAX yields NULL, read as 0.
		String query = "SELECT MAX(scores.level_id) AS max_level FROM scores" +
		" WHERE scores.user_id = " + usersId +
		" AND scores.speed = " + speed +
		" LIMIT 1";	
		
		Cursor c = mDb.rawQuery(query, null);
		int maxLevel = 0;
		
		if (c.getCount() > 0) {
			c.moveToFirst();
			maxLevel = c.getInt(c.getColumnIndex("max_level"));			
		}
		
		c.close();
		
		return maxLevel;
	}
	
	
	/**
	 * Delete the user with the given rowId, together with his scores
	 * 
	 * @param rowId id of user to delete
	 * @return true if deleted, false otherwise
	 */
	public boolean deleteUser(long rowId) {
		// find score(s) and delete them
		int deletedRows = mDb.delete(DATABASE_TABLE_SCORES, KEY_SCORE_USERID + "=" + rowId, null);
		Log.d(TAG, deletedRows + " scores deleted");
		
		return mDb.delete(DATABASE_TABLE_USERS, KEY_USER_ROWID + "=" + rowId, null) > 0;
	}

	/**
	 * Return a Cursor over the list of all users in the database
	 * 
	 * @return Cursor over all user
	 */
	public Cursor fetchAllUsers() {
		return mDb.query(DATABASE_TABLE_USERS, new String[] {KEY_USER_ROWID,
				KEY_USER_NAME}, null, null, null, null, null);
	}
	
	public int getPositionAtId(long id) {
		// put cursor on first
		 Cursor cursor = mDb.query(DATABASE_TABLE_USERS, new String[] {KEY_USER_ROWID,
					KEY_USER_NAME}, null, null, null, null, null);
		 cursor.moveToFirst();
		 
		 // position zero
		 while(cursor.getCount() > 0 && !cursor.isLast()) {
			 // read id, check if on this position
			 long cursorId = cursor.getLong(cursor.getColumnIndex(KEY_USER_ROWID));
			 if (cursorId == id) break;
			 	// scroll to next
			 	cursor.moveToNext();
		 }
		 
		 int position = cursor.getPosition();
		 cursor.close();
		 
		 return position;
		
	}

	/**
	 * Return a Cursor positioned at the user that matches the given rowId
	 * 
	 * @param rowId id of user to retrieve
	 * @return Cursor positioned to matching user, if found
	 * @throws SQLException if user could not be found/retrieved
	 */
	public Cursor fetchUser(long rowId) throws SQLException {
		Cursor c = mDb.query(true, DATABASE_TABLE_USERS, new String[] {KEY_USER_ROWID,
				KEY_USER_NAME,KEY_USER_BUDGET}, null, null, null, null, null,
				null);
		int r = c.getCount();
		// if there is only a single user, always use that one
		if (r == 1) {
			c.moveToFirst();
			rowId = c.getInt(0);
		}
		c.close();

		
		c = mDb.query(true, DATABASE_TABLE_USERS, new String[] {KEY_USER_ROWID,
				KEY_USER_NAME,KEY_USER_BUDGET}, KEY_USER_ROWID + "=" + rowId, null,
				null, null, null, null);
		if (c != null) {
			// If no user matches, the returned cursor is empty and reads from it fail.
			c.moveToFirst();
		}
		return c;
	}

	/**
	 * Update the user using the details provided. The user to be updated is
	 * specified using the rowId, and it is altered to use the name
	 * values passed in
	 * 
	 * @param rowId id of user to update
	 * @param name value to set user name to
	 * @return true if the user was successfully updated, false otherwise
	 */
	public boolean updateUser(long rowId, String name) {
		ContentValues args = new ContentValues();
		if (name.length() == 0) name = "empty";
		args.put(KEY_USER_NAME, name);

		return mDb.update(DATABASE_TABLE_USERS, args, KEY_USER_ROWID + "=" + rowId, null) > 0;
	}

}
