/*
 * Checks the user database under Robolectric: which level a user still has to score, a user's list
 * position, and the upgrade of old database files. The old files are written by hand at the
 * adapter's file name with a set version, so opening the adapter runs its upgrade from that
 * version. Scores are read per user, level set, speed and endless flag.
 */
package com.tallator.barrrfull;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UserDbAdapterTest {
	private final Context context = RuntimeEnvironment.getApplication();

	/**
	 * isDemo is static and changes how the database upgrades, so it is cleared after each test.
	 */
	@After
	public void resetDemo() {
		BarrrApplication.isDemo = false;
	}

	/**
	 * Creates a user and makes it the selected one, whose scores UserInfo then reads.
	 */
	private long selectNewUser(UserDbAdapter db, String name) {
		long id = db.createUser(name);
		UserInfo.setNewSelectedUserId(context, id);
		return id;
	}

	@Test
	public void firstLevelWithoutScoreIsTheFirstGapOfTheSetInThatSpeed() {
		UserDbAdapter db = new UserDbAdapter(context).open();
		long anne = selectNewUser(db, "Anne");
		// With no scores, set 2 answers 16, which the later asserts show is its first level.
		assertEquals(16, UserInfo.getFirstlevelWithoutScore(context, 2, 10));
		for (int level : new int[] { 1, 1, 2, 4 }) db.createScore(anne, false, level, 10, 100);
		db.createScore(anne, false, 3, 15, 100); // turbo
		db.createScore(anne, true, 3, 10, 100); // endless
		// Level 1 scored twice counts once. Level 3 has only a turbo score (speed 15) and an
		// endless one, and neither counts at speed 10, so 3 is the first gap.
		assertEquals(3, UserInfo.getFirstlevelWithoutScore(context, 1, 10));
		db.createScore(anne, false, 3, 10, 100);
		// With 3 scored, and 4 already scored, the next gap is 5.
		assertEquals(5, UserInfo.getFirstlevelWithoutScore(context, 1, 10));
		for (int level = 5; level <= 16; level++) db.createScore(anne, false, level, 10, 100);
		// With levels 1 to 16 all scored, set 1 answers 16 and set 2 answers 17, the first gap
		// after set 2's first level.
		assertEquals(16, UserInfo.getFirstlevelWithoutScore(context, 1, 10));
		assertEquals(17, UserInfo.getFirstlevelWithoutScore(context, 2, 10));
		// another user's scores do not count
		selectNewUser(db, "Bess");
		assertEquals(1, UserInfo.getFirstlevelWithoutScore(context, 1, 10));
		db.close();
	}

	@Test
	public void aUsersPositionIsItsRowInTheListAndZeroWhileThereIsNone() {
		UserDbAdapter db = new UserDbAdapter(context).open();
		// With no users the position is 0. Bess, created second, sits at row 1, so rows count from
		// 0.
		assertEquals(0, db.getPositionAtId(1));
		db.createUser("Anne");
		long bess = db.createUser("Bess");
		assertEquals(1, db.getPositionAtId(bess));
		db.close();
	}

	/** A database of the given version, made by hand with the given statements. */
	private void oldDatabase(int version, String... sql) {
		// The adapter opens the same file name. The parent directory is made first because a fresh
		// test app may not have it yet.
		File file = context.getDatabasePath("userdata.db");
		file.getParentFile().mkdirs();
		SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(file, null);
		for (String s : sql) old.execSQL(s);
		// The version set here is the one the adapter upgrades from when it is opened.
		old.setVersion(version);
		old.close();
	}

	@Test
	public void upgradeFromVersion5KeepsUsersAndScoresAndAddsTheNewTables() {
		oldDatabase(5,
				"create table users (_id integer primary key autoincrement, name varchar(32) not null)",
				"create table scores (_id integer primary key autoincrement, user_id integer not null, level_id integer not null, speed integer not null, score integer not null)",
				"insert into users (name) values ('Anne')",
				"insert into scores (user_id, level_id, speed, score) values (1, 3, 10, 70)");
		// Opening runs the upgrade from version 5. Anne keeps her name and gets the new budget
		// column at 0, and her level 3 score at speed 10 survives.
		UserDbAdapter db = new UserDbAdapter(context).open();
		Cursor anne = db.fetchUser(1);
		assertEquals("Anne", anne.getString(anne.getColumnIndex("name")));
		assertEquals(0, anne.getInt(anne.getColumnIndex("budget")));
		anne.close();
		assertEquals(3, db.maxLevelForUser(1, 10));
		db.createScore(1, false, 4, 10, 90);
		// A new score of 90 on level 4 then reads as a budget of 90 for set 1 at speed 10.
		assertEquals(90, db.getBudget(1, 1, 10));
		db.setUpgradeActive(1, 2, 5, true);
		assertTrue(db.getUpgradeActive(1, 2, 5));
		db.setInfoscreenSeen(1, "info_demo");
		assertEquals("[info_demo]", db.getInfoscreenSeens(1).toString());
		db.close();
	}

	@Test
	public void demoUpgradeTo14MovesTheOldLevelsAndForgetsSeenScreens() {
		oldDatabase(13,
				"create table users (_id integer primary key autoincrement, name varchar(32) not null, budget integer default 0)",
				"create table scores (_id integer primary key autoincrement, user_id integer not null, level_id integer not null, score integer not null, endless TINYINT, set_id integer default 1)",
				"create table upgrades (_id integer primary key autoincrement, user_id integer not null, set_id integer not null, upgrade_id integer not null, active TINYINT)",
				"create table infoseen (_id integer primary key autoincrement, user_id integer not null, infoscreen_string tinytext not null)",
				"insert into users (name) values ('Anne')",
				"insert into scores (user_id, level_id, score) values (1, 7, 7), (1, 8, 8), (1, 9, 9), (1, 10, 10), (1, 2, 2)",
				"insert into infoseen (user_id, infoscreen_string) values (1, 'info_demo')");
		// isDemo is set before open because the upgrade to 14 runs there.
		BarrrApplication.isDemo = true;
		UserDbAdapter db = new UserDbAdapter(context).open();
		// Each pair is a new level and the score expected at it. Old level 2 stays put, while 7,
		// 8, 9 and 10 move to 8, 10, 12 and 15. The scores were written without a speed, yet they
		// read back at speed 10.
		int[][] moved = { { 2, 2 }, { 8, 7 }, { 10, 8 }, { 12, 9 }, { 15, 10 } };
		for (int[] m : moved) assertEquals("level " + m[0], m[1], db.getScore(1, false, m[0], 10));
		// Levels 7 and 9 hold no score after the move, and all seen info screens are forgotten.
		assertEquals(0, db.getScore(1, false, 7, 10) + db.getScore(1, false, 9, 10));
		assertEquals(0, db.getInfoscreenSeens(1).size());
		db.close();
	}
}
