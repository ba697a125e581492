/*
 * Walks the local high-score screen through its levels, its normal, turbo and endless modes and
 * its set buttons, after creating two profiles and scores straight in the database. shown() turns
 * the screen into one line of title and rows with the selected user marked, and background() tells
 * active buttons from grey or highlighted ones by their drawable resource. One test follows the
 * path from the main menu through every control in turn, so each assertion depends on the level
 * and mode the clicks before it left.
 */
package com.tallator.barrrfull.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.tallator.barrrfull.R;
import com.tallator.barrrfull.UserDbAdapter;
import com.tallator.barrrfull.UserInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ScoresActivityTest {

	/** The resource a button's background was made from. */
	static int background(Activity activity, int id) {
		return shadowOf(activity.findViewById(id).getBackground()).getCreatedFromResId();
	}

	/** The screen's title and rows, e.g. "Grand Opening: Bess 80*, Anne 50" (* marks the selected user). */
	private static String shown(ScoresActivity scores) {
		ListView list = scores.getListView();
		// The list's child views exist only once the shadow populates them; without this
		// getChildCount() would stay 0.
		shadowOf(list).populateItems();
		StringBuilder s = new StringBuilder(((TextView) scores.findViewById(R.id.menu_scores_title)).getText() + ":");
		for (int i = 0; i < list.getChildCount(); i++) {
			View row = list.getChildAt(i);
			// A row counts as marked when its background is the colour the screen gives the
			// selected user.
			boolean marked = ((ColorDrawable) row.getBackground()).getColor() == Color.parseColor("#efcd7b");
			s.append(i == 0 ? " " : ", ").append(((TextView) row.findViewById(R.id.name)).getText()).append(' ')
					.append(((TextView) row.findViewById(R.id.score)).getText()).append(marked ? "*" : "");
		}
		return s.toString();
	}

	private static void click(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	@Test
	public void browsesTheBestScoresBySetModeAndLevel() {
		// The first launch creates and selects Anne; adding Bess then makes Bess the selected
		// user.
		Activity menu = MainMenuActivityTest.firstLaunch("Anne").get();
		long anne = UserInfo.getSelectedUserId();
		UsersMenuActivity users = UsersMenuActivityTest.openUsersMenu(menu);
		UsersMenuActivityTest.addUser(users, "Bess");
		long bess = UserInfo.getSelectedUserId();
		UserDbAdapter db = new UserDbAdapter(menu).open();
		// Arguments are user, endless, level, speed and score: speed 10 is normal and 15 turbo.
		db.createScore(anne, false, 1, 10, 50);
		db.createScore(bess, false, 1, 10, 80);
		db.createScore(anne, false, 2, 10, 10);
		db.createScore(anne, false, 1, 15, 30);
		// Bess's 999 is an endless score and only shows in endless mode.
		db.createScore(bess, true, 1, 10, 999);
		// Level 16 is the first level of set 2.
		db.createScore(bess, false, 16, 10, 60);
		db.close();

		click(menu, R.id.menu_main_hiscore);
		ScoresActivity scores = Robolectric.buildActivity(ScoresActivity.class, shadowOf(menu).getNextStartedActivity()).setup().get();
		// Level 1 in normal mode, best first: Bess's 80 above Anne's 50, with Bess marked as
		// selected.
		assertEquals("Grand Opening: Bess 80*, Anne 50", shown(scores));
		assertEquals(R.drawable.button_prev_gray, background(scores, R.id.scores_prev));
		assertEquals(R.drawable.button_next, background(scores, R.id.scores_next));

		click(scores, R.id.scores_prev); // nothing before the first level
		assertEquals("Grand Opening: Bess 80*, Anne 50", shown(scores));
		click(scores, R.id.scores_next);
		// Level 2 in normal mode holds only Anne's 10.
		assertEquals("First Thirst: Anne 10", shown(scores));
		assertEquals(R.drawable.button_prev, background(scores, R.id.scores_prev));

		click(scores, R.id.mode_turbo);
		// Level 2 has no turbo score, so the title shows with no rows.
		assertEquals("First Thirst:", shown(scores));
		assertEquals(R.drawable.button_orange, background(scores, R.id.mode_turbo));
		assertEquals(R.drawable.button_green, background(scores, R.id.mode_normal));
		click(scores, R.id.scores_prev);
		// Anne's level-1 score at speed 15 is the turbo row.
		assertEquals("Grand Opening: Anne 30", shown(scores));

		// endless has one level a set, 4 in all, starting at the set's first
		click(scores, R.id.scores_next);
		// Switching to endless from level 2 goes to level 1, the set's first.
		click(scores, R.id.mode_endless);
		assertEquals("Grand Opening: Bess 999*", shown(scores));
		for (int i = 0; i < 4; i++) click(scores, R.id.scores_next);
		assertEquals("Salty Sailors:", shown(scores));
		assertEquals(R.drawable.button_next_gray, background(scores, R.id.scores_next));

		// a set button goes to the set's first level and marks the set
		click(scores, R.id.mode_normal);
		// Set 2 starts at level 16, where Bess's 60 is the only normal score.
		click(scores, R.id.mode_1);
		assertEquals("New Harbour: Bess 60*", shown(scores));
		// The set buttons' wrappers mark the chosen set with translucent white and leave the
		// others transparent.
		assertEquals(0, ((ColorDrawable) scores.findViewById(R.id.mode_0_wrapper).getBackground()).getColor());
		assertEquals(Color.parseColor("#AAFFFFFF"), ((ColorDrawable) scores.findViewById(R.id.mode_1_wrapper).getBackground()).getColor());
		// From level 16 fourteen clicks reach level 30, the last of the set; the fifteenth changes
		// nothing and next stays grey.
		for (int i = 0; i < 15; i++) click(scores, R.id.scores_next);
		assertEquals(scores.getString(R.string.level_30_name) + ":", shown(scores));
		assertEquals(R.drawable.button_next_gray, background(scores, R.id.scores_next));

		click(scores, R.id.scores_online);
		// The online button starts OnlineScoresActivity and finishes this screen.
		assertEquals(OnlineScoresActivity.class.getName(), shadowOf(scores).getNextStartedActivity().getComponent().getClassName());
		assertTrue(scores.isFinishing());
	}
}
