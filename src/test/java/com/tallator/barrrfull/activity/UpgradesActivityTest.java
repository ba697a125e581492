/*
 * Checks the upgrade shop on its way between the level list and the game, and the budget it
 * spends. The first test scores levels through the level map helpers, opens set 2's level list,
 * lets a level without a score lead into the shop, buys, refuses and sells upgrades there, starts
 * the game and sees the bought upgrade on the level list. The second test builds scores straight
 * in the database to show which ones getBudget() adds up. stored() reads whether an upgrade is
 * active for the selected user in set 2 from the database, so purchases are checked where they are
 * kept, not only on screen.
 */
package com.tallator.barrrfull.activity;

import static com.tallator.barrrfull.activity.LevelMapActivityTest.openMap;
import static com.tallator.barrrfull.activity.LevelMapActivityTest.score;
import static com.tallator.barrrfull.activity.LevelMapActivityTest.string;
import static com.tallator.barrrfull.activity.LevelMapActivityTest.takeInfo;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Gallery;
import android.widget.TextView;

import com.tallator.barrrfull.R;
import com.tallator.barrrfull.UserDbAdapter;
import com.tallator.barrrfull.UserInfo;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class UpgradesActivityTest {

	private static final int BAR = 6, TATTOO = 7;  // the upgrades' database ids

	@Test
	public void set2LevelGoesThroughTheShopWhereTheBudgetBuysAndSells() {
		ActivityController<LevelMapActivity> mapController = openMap("Bonny");
		LevelMapActivity map = mapController.get();
		// Fills all fifteen levels of set 1 at speed 10, so set 2 can be played.
		score(map, 10, 100, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15);
		// Levels 16 and 17 in set 2 give the budget of 3000 + 2000 = 5000 the shop shows.
		score(map, 10, 3000, 16);
		score(map, 10, 2000, 17);
		// Pausing and resuming makes the map take in the new scores before the set button is
		// clicked.
		mapController.pause().resume();
		map.findViewById(R.id.levelset_2).performClick();
		ActivityController<LevelSelectionActivity> selectionController = Robolectric.buildActivity(
				LevelSelectionActivity.class, shadowOf(map).getNextStartedActivity()).setup();
		LevelSelectionActivity selection = selectionController.get();
		assertEquals(string(selection, "info_levelselection_shop_unlocked"), takeInfo(selection));
		assertEquals(View.VISIBLE, selection.findViewById(R.id.levelselection_shopbar).getVisibility());
		ViewGroup boughtIcons = (ViewGroup) selection.findViewById(R.id.levelselection_upgrades);
		// Nothing bought yet, so the shop bar on the level list holds no icons.
		assertEquals(0, boughtIcons.getChildCount());

		// level 18, the first without a score, opens the shop first
		shadowOf(selection.getListView()).performItemClick(2);
		// Item 2 of set 2 is level 18; the click starts the shop, not the game.
		Intent toShop = shadowOf(selection).getNextStartedActivity();
		assertEquals(UpgradesActivity.class.getName(), toShop.getComponent().getClassName());
		UpgradesActivity shop = Robolectric.buildActivity(UpgradesActivity.class, toShop).setup().get();
		assertEquals(string(shop, "level_18_name"), text(shop, R.id.levelname));
		assertEquals("5000", text(shop, R.id.budget));
		Gallery gallery = (Gallery) shop.findViewById(R.id.gallery);
		// The gallery offers six upgrades for set 2, the bar first.
		assertEquals(6, gallery.getAdapter().getCount());  // set 2 offers 6 of the 11 upgrades

		// the bar (4000 in set 2) fits the budget of 5000
		assertEquals("Bar", text(shop, R.id.name));
		assertEquals("4000", text(shop, R.id.price));
		shop.findViewById(R.id.buy).performClick();
		// Buying takes the price off the budget, 5000 - 4000 = 1000, stores the upgrade and swaps
		// the buy button for sell.
		assertEquals("1000", text(shop, R.id.budget));
		assertTrue(stored(shop, BAR));
		assertEquals(View.VISIBLE, shop.findViewById(R.id.sell).getVisibility());
		assertEquals(View.GONE, shop.findViewById(R.id.buy).getVisibility());

		// the tattoo (5000) is now over the budget: grey, and buying does nothing
		select(gallery, 1);
		// The shop shows a new selection only after select() has let its delay pass.
		assertEquals("Tattoo", text(shop, R.id.name));
		// A price over the budget shows the grey icon and grey buy button; 5000 is more than the
		// 1000 left.
		assertEquals(R.drawable.upgrade_tattoo_grey, drawable(gallery.getAdapter().getView(1, null, gallery).getBackground()));
		assertEquals(R.drawable.button_gray, drawable(shop.findViewById(R.id.buy).getBackground()));
		shop.findViewById(R.id.buy).performClick();
		assertEquals("1000", text(shop, R.id.budget));
		assertFalse(stored(shop, TATTOO));

		// selling the bar gives its price back
		select(gallery, 0);
		// Selling gives the 4000 back and clears the stored upgrade.
		shop.findViewById(R.id.sell).performClick();
		assertEquals("5000", text(shop, R.id.budget));
		assertFalse(stored(shop, BAR));
		// The bar is bought again, so the level list shows it after the game starts.
		shop.findViewById(R.id.buy).performClick();

		shop.findViewById(R.id.upgrade_shop_startbutton).performClick();
		Intent game = shadowOf(shop).getNextStartedActivity();
		assertEquals(GameActivity.class.getName(), game.getComponent().getClassName());
		// The game gets the level, speed and set that the shop was opened for.
		assertEquals(18, game.getIntExtra("level", 0));
		assertEquals(10, game.getIntExtra("speed", 0));
		assertEquals(2, game.getIntExtra("set", 0));

		// back on the level list, the shop bar shows the bought bar
		selectionController.pause().resume();
		// Resuming the level list rebuilds the shop bar, now with the bar's icon.
		assertEquals(1, boughtIcons.getChildCount());
	}

	@Test
	public void budgetIsTheSumOfTheSetsBestNormalModeScores() {
		UserDbAdapter db = new UserDbAdapter(RuntimeEnvironment.getApplication()).open();
		// Profiles are made straight in the database, with no screen open.
		long anne = db.createUser("Anne"), mary = db.createUser("Mary");
		db.createScore(anne, false, 16, 10, 1000);
		db.createScore(anne, false, 16, 10, 1500);   // only a level's best counts
		db.createScore(anne, false, 30, 10, 200);
		db.createScore(anne, false, 15, 10, 9000);   // set 1
		db.createScore(anne, false, 31, 10, 9000);   // set 3
		db.createScore(anne, false, 17, 15, 9000);   // turbo
		db.createScore(anne, true, 18, 10, 9000);    // endless
		db.createScore(mary, false, 16, 10, 9000);   // another pirate
		// Only Anne's best normal score on each set-2 level counts: 1500 on level 16 and 200 on
		// level 30 make 1700.
		assertEquals(1700, db.getBudget(anne, 2, 10));
		// Asking with speed 15 gives the same 1700, since Anne's turbo score is not part of the
		// sum.
		assertEquals(1700, db.getBudget(anne, 2, 15));  // the turbo shop spends the same
		// Anne has no scores in set 4, so its budget is 0.
		assertEquals(0, db.getBudget(anne, 4, 10));
		db.close();
	}

	private static void select(Gallery gallery, int position) {
		gallery.setSelection(position);
		// Idling 600 ms takes the looper past the 500 ms delay, so the name, price and buttons
		// match the new selection.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));  // the shop updates 500 ms after a selection
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static int drawable(android.graphics.drawable.Drawable d) {
		return shadowOf(d).getCreatedFromResId();
	}

	private static boolean stored(Activity a, int upgrade) {
		UserDbAdapter db = new UserDbAdapter(a).open();
		// Reads set 2, the set both tests shop in, for the user the app has selected.
		boolean active = db.getUpgradeActive(UserInfo.getSelectedUserId(), 2, upgrade);
		db.close();
		return active;
	}
}
