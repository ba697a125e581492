/*
 * Checks the level list of set 1 for a new user who has scores for levels 1 to 3. For each row it
 * checks the level name, the lock, the score text and the star image. It then checks that a locked
 * row starts nothing, and that an open row starts GameActivity with its level, speed and set and
 * shows the loading screen. The list is opened from the intent that the map's set 1 button sends,
 * using openMap and score from LevelMapActivityTest.
 */
package com.tallator.barrrfull.activity;

import static com.tallator.barrrfull.activity.LevelMapActivityTest.openMap;
import static com.tallator.barrrfull.activity.LevelMapActivityTest.score;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.tallator.barrrfull.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LevelSelectionActivityTest {

	@Test
	public void listsTheSetsLevelsAndStartsAnOpenOne() {
		LevelMapActivity map = openMap("Kidd").get();
		score(map, 10, 780, 1);  // 3 stars
		score(map, 10, 864, 2);  // 80 % of 1080: 2 stars
		score(map, 10, 251, 3);  // under 20 % of 1260: no star
		map.findViewById(R.id.levelset_1).performClick();
		// The selection screen is built from the intent that the map click started, so it gets set
		// 1 and speed 10 from the map.
		LevelSelectionActivity selection = Robolectric.buildActivity(LevelSelectionActivity.class,
				shadowOf(map).getNextStartedActivity()).setup().get();
		ListView list = selection.getListView();
		// Set 1 holds 15 levels.
		assertEquals(15, list.getAdapter().getCount());
		assertEquals(View.GONE, selection.findViewById(R.id.levelselection_shopbar).getVisibility());

		// Levels 4 and 5 have no score, so their star entries are placeholders that are never
		// compared.
		String[] scores = { "780", "864", "251", null, null };
		int[] stars = { R.drawable.stars_3, R.drawable.stars_2, R.drawable.stars_0, 0, 0 };
		for (int i = 0; i < scores.length; i++) {
			// Passing a null convertView builds a fresh row for each position.
			View row = list.getAdapter().getView(i, null, list);
			assertEquals(LevelMapActivityTest.string(selection, "level_" + (i + 1) + "_name"), text(row, R.id.level_name));
			// levels 1-4 are open (4 is the first without a score), 5 is locked
			assertEquals(i < 4 ? View.INVISIBLE : View.VISIBLE, row.findViewById(R.id.level_locked).getVisibility());
			ImageView starsView = (ImageView) row.findViewById(R.id.stars);
			if (scores[i] == null) {
				assertEquals(View.INVISIBLE, row.findViewById(R.id.level_score).getVisibility());
				assertEquals(View.INVISIBLE, starsView.getVisibility());
			} else {
				assertEquals(scores[i], text(row, R.id.level_score));
				// The star drawable is identified by the resource it was created from.
				assertEquals(stars[i], shadowOf(starsView.getDrawable()).getCreatedFromResId());
			}
		}

		// a locked level does nothing; an open one starts the game (set 1 has no shop)
		shadowOf(list).performItemClick(4);
		assertNull(shadowOf(selection).getNextStartedActivity());
		shadowOf(list).performItemClick(3);
		Intent game = shadowOf(selection).getNextStartedActivity();
		assertEquals(GameActivity.class.getName(), game.getComponent().getClassName());
		assertEquals(4, game.getIntExtra("level", 0));
		assertEquals(10, game.getIntExtra("speed", 0));
		assertEquals(1, game.getIntExtra("set", 0));
		// Starting a level also shows the selection screen's own loading screen.
		assertEquals(View.VISIBLE, selection.findViewById(R.id.loading_screen).getVisibility());
	}

	static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}
}
