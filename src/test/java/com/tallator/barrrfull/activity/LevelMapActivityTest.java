package com.tallator.barrrfull.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.tallator.barrrfull.R;
import com.tallator.barrrfull.UserDbAdapter;
import com.tallator.barrrfull.UserInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class LevelMapActivityTest {

	/** A new pirate's level map, opened with the play button of the main menu. */
	static ActivityController<LevelMapActivity> openMap(String name) {
		MainMenuActivity menu = MainMenuActivityTest.firstLaunch(name).get();
		menu.findViewById(R.id.menu_main_play).performClick();
		Intent toMap = shadowOf(menu).getNextStartedActivity();
		// Leaves the menu's started list empty for callers.
		shadowOf(menu).clearNextStartedActivities();
		return Robolectric.buildActivity(LevelMapActivity.class, toMap).setup();
	}

	/** Stores a (not endless) score at the speed for each level, for the selected pirate, as a finished game does. */
	static void score(Activity a, int speed, int score, int... levels) {
		// Writes straight to the database without playing. The map only sees the scores after it
		// resumes, hence the pause().resume() calls that follow.
		UserDbAdapter db = new UserDbAdapter(a).open();
		for (int level : levels) db.createScore(UserInfo.getSelectedUserId(), false, level, speed, score);
		db.close();
	}

	/** The text of the info screen on show (then closes it), or null if none shows. */
	static String takeInfo(Activity a) {
		Integer id = shadowOf(a).getLastShownDialogId();
		// If no dialog was ever shown, the id is null.
		Dialog d = id == null ? null : shadowOf(a).getDialogById(id);
		if (d == null || !d.isShowing()) return null;
		d.dismiss();
		// Android prepares a kept dialog at every show, Robolectric only at its first: let the next show build a new one
		a.removeDialog(id);
		// The views of a dismissed dialog can still be read.
		return ((TextView) d.findViewById(R.id.infoscreen_text)).getText().toString();
	}

	static String string(Activity a, String name) {
		return a.getString(a.getResources().getIdentifier(name, "string", a.getPackageName()));
	}

	private static int background(Activity a, int id) {
		return shadowOf(a.findViewById(id).getBackground()).getCreatedFromResId();
	}

	private static Intent click(Activity a, int id) {
		a.findViewById(id).performClick();
		return shadowOf(a).getNextStartedActivity();
	}

	/** Which of the four sets open a screen in the current mode, e.g. "1100"; a locked one shows its info screen. */
	private static String openSets(Activity map, String lockedInfo) {
		// The order of the ids gives the order of the digits in the returned string.
		int[] sets = { R.id.levelset_1, R.id.levelset_2, R.id.levelset_3, R.id.levelset_4 };
		StringBuilder open = new StringBuilder();
		for (int set : sets) {
			Intent next = click(map, set);
			open.append(next == null ? "0" : "1");
			// Pass null only when every set is expected open; a locked set would look up a null
			// name.
			if (next == null) assertEquals(string(map, lockedInfo), takeInfo(map));
		}
		return open.toString();
	}

	@Test
	public void modesSetsAndUnlockNotices() {
		ActivityController<LevelMapActivity> c = openMap("Morgan");
		LevelMapActivity map = c.get();
		// a new pirate: turbo, endless and set 2 are locked (grey) and say so
		assertEquals(R.drawable.button_orange, background(map, R.id.mode_normal));
		assertEquals(R.drawable.button_gray, background(map, R.id.mode_turbo));
		assertEquals(R.drawable.levelmap_icon1, background(map, R.id.levelset_1));
		assertEquals(R.drawable.levelmap_icon_level2_gray, background(map, R.id.levelset_2));
		assertNull(click(map, R.id.mode_turbo));
		assertEquals(string(map, "info_levelmap_turbo_mode_unavailable"), takeInfo(map));
		assertNull(click(map, R.id.mode_endless));
		assertEquals(string(map, "info_levelmap_endless_mode_unavailable"), takeInfo(map));
		assertNull(click(map, R.id.levelset_2));
		assertEquals(string(map, "info_levelmap_normal_set_unavailable"), takeInfo(map));
		Intent selection = click(map, R.id.levelset_1);
		assertEquals(LevelSelectionActivity.class.getName(), selection.getComponent().getClassName());
		assertEquals(1, selection.getIntExtra("set", 0));
		assertEquals(10, selection.getIntExtra("speed", 0));

		// set 1 cleared: back on the map the set 2 notice shows, once
		score(map, 10, 500, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15);
		c.pause().resume();
		assertEquals(string(map, "info_levelmap_set2_unlocked"), takeInfo(map));
		// The unlock notice shows on the first resume after the unlock only.
		c.pause().resume();
		assertNull(takeInfo(map));
		assertEquals(R.drawable.button_green, background(map, R.id.mode_turbo));
		assertEquals(R.drawable.levelmap_icon2, background(map, R.id.levelset_2));

		// turbo is open now, on set 1 only
		click(map, R.id.mode_turbo);
		assertNull(takeInfo(map));
		assertEquals("1000", openSets(map, "info_levelmap_turbo_set_unavailable"));
		// Turbo sends speed 15 where normal mode sends 10.
		assertEquals(15, click(map, R.id.levelset_1).getIntExtra("speed", 0));

		// endless mode opens the endless info screen of the set
		click(map, R.id.mode_endless);
		assertNull(takeInfo(map));
		Intent endless = click(map, R.id.levelset_1);
		assertEquals(EndlessInfoActivity.class.getName(), endless.getComponent().getClassName());
		assertTrue(endless.getBooleanExtra("endless", false));
		assertEquals(10, endless.getIntExtra("speed", 0));
		assertEquals(1, endless.getIntExtra("set", 0));
		// Endless mode starts at the set's first level.
		assertEquals(1, endless.getIntExtra("level", 0));
	}

	@Test
	public void normalProgressOpensTheNextSetAndTurboAndEndlessTheClearedOnes() {
		ActivityController<LevelMapActivity> c = openMap("Flint");
		LevelMapActivity map = c.get();
		// Level 14 alone leaves set 2 locked. With the highest normal level h, normal opens h / 15
		// + 1 sets (at most 4), while turbo and endless open h / 15. So 14 gives 1 and 0, and 30
		// gives 3 and 2.
		score(map, 10, 500, 14);
		c.pause().resume();
		assertEquals("1000", openSets(map, "info_levelmap_normal_set_unavailable"));
		assertNull(click(map, R.id.mode_turbo));
		assertEquals(string(map, "info_levelmap_turbo_mode_unavailable"), takeInfo(map));

		// the highest normal level played counts: 30 opens sets 1-3 in normal, 1-2 in turbo and endless
		score(map, 10, 500, 30);
		c.pause().resume();
		// Drops any unlock notice so it cannot answer a later takeInfo.
		takeInfo(map);
		click(map, R.id.mode_normal);
		assertEquals("1110", openSets(map, "info_levelmap_normal_set_unavailable"));
		click(map, R.id.mode_turbo);
		assertEquals("1100", openSets(map, "info_levelmap_turbo_set_unavailable"));
		click(map, R.id.mode_endless);
		assertEquals("1100", openSets(map, "info_levelmap_endless_set_unavailable"));

		// turbo scores unlock nothing; all 60 levels open the four sets in every mode
		score(map, 15, 500, 45);
		c.pause().resume();
		click(map, R.id.mode_normal);
		assertEquals("1110", openSets(map, "info_levelmap_normal_set_unavailable"));
		score(map, 10, 500, 60);
		c.pause().resume();
		assertEquals("1111", openSets(map, null));
		click(map, R.id.mode_turbo);
		assertEquals("1111", openSets(map, null));
	}
}
