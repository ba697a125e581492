/*
 * Tests the info screen dialogs under Robolectric: that every INFO_ screen shows its own string
 * resource and an image, that a screen shows once per selected user unless it is forced or the
 * debug flag is set, and that the demo screen's market button starts a view intent. Each test
 * drives real activities and reads the newest dialog from ShadowDialog, closing it with its OK
 * button. The seen state and the selected user come from the menu helpers of MainMenuActivityTest
 * and UsersMenuActivityTest.
 */
package com.tallator.barrrfull.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import com.tallator.barrrfull.BarrrApplication;
import com.tallator.barrrfull.R;
import com.tallator.barrrfull.UserInfo;
import com.tallator.barrrfull.infoscreen.InfoScreenManager;
import com.tallator.barrrfull.infoscreen.InfoScreenOnClickListener;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class InfoScreenActivityTest {

	/**
	 * Both flags are static and some tests set them, so they are turned off after each test to
	 * keep later tests on the normal rules.
	 */
	@After
	public void resetFlags() {
		BarrrApplication.isDemo = false;
		InfoScreenManager.debugAlwaysShow = false;
	}

	private static String text(Dialog d) {
		return ((TextView) d.findViewById(R.id.infoscreen_text)).getText().toString();
	}

	/** Shows the screen without alwaysShow; gives whether it appeared, and closes it. */
	private static boolean shows(InfoScreenActivity a, String id) {
		// This is the one-argument form, so the screen shows only if the rules allow it.
		a.showInfoScreen(id);
		Dialog d = ShadowDialog.getLatestDialog();
		// A null dialog means nothing was ever shown, and a closed one means the newest dialog is
		// an earlier one; either way this call showed nothing.
		if (d == null || !d.isShowing()) return false;
		// Pressing OK ends this showing, so a later check sees only whether a later call showed
		// something.
		d.findViewById(R.id.infoscreen_ok).performClick();
		return true;
	}

	@Test
	public void everyScreenShowsItsTextAndImage() throws Exception {
		// getFields gives the public fields; the INFO_TEST ones are skipped, and every other INFO_
		// field is read as a static String id.
		for (Field f : InfoScreenManager.class.getFields()) {
			if (!f.getName().startsWith("INFO_") || f.getName().startsWith("INFO_TEST")) continue;
			String id = (String) f.get(null);
			// Robolectric prepares a reused dialog only once (Android does it at each show): one activity per screen
			InfoScreenActivity a = Robolectric.buildActivity(InfoScreenActivity.class).setup().get();
			// Passing true forces the show, so a screen appears whatever the seen list holds.
			a.showInfoScreen(id, true);
			Dialog d = ShadowDialog.getLatestDialog();
			assertTrue(id, d.isShowing());
			// The shown text must be the string resource whose name is exactly the screen id,
			// found with getIdentifier.
			assertEquals(id, a.getString(a.getResources().getIdentifier(id, "string", a.getPackageName())), text(d));
			assertNotNull(id, ((ImageView) d.findViewById(R.id.infoscreen_image)).getDrawable());
			d.findViewById(R.id.infoscreen_ok).performClick();
		}
	}

	@Test
	public void aScreenShowsOncePerUserUnlessAskedAlways() {
		Activity menu = MainMenuActivityTest.firstLaunch("Anne").get();
		long anne = UserInfo.getSelectedUserId();
		InfoScreenActivity a = Robolectric.buildActivity(InfoScreenActivity.class).setup().get();
		// A one-element array lets the anonymous listener change a count that it captures as
		// final.
		final int[] clicks = { 0 };
		a.mInfoscreenOnClickListener = new InfoScreenOnClickListener() {
			public void onClick() {
				clicks[0]++;
			}
		};
		String id = InfoScreenManager.INFO_GAME_PIRATE_ENTERS;
		// An id with no screen behind it shows nothing, so no OK is pressed and the listener is
		// not called.
		assertFalse(shows(a, "info_no_such_screen"));
		assertTrue(shows(a, id));
		// Only the OK of the real screen has reached the listener so far.
		assertEquals(1, clicks[0]);
		assertEquals(a.getString(R.string.info_game_pirate_enters), text(ShadowDialog.getLatestDialog()));
		// A second normal show of the same screen for the same user is refused.
		assertFalse(shows(a, id));

		// shown always: does not count as seen
		String other = InfoScreenManager.INFO_GAME_PIRATE_PEES;
		a.showInfoScreen(other, true);
		ShadowDialog.getLatestDialog().findViewById(R.id.infoscreen_ok).performClick();
		// The forced show above did not mark the screen as seen, so it still shows normally once.
		assertTrue(shows(a, other));

		// the debug setting shows seen screens again
		InfoScreenManager.debugAlwaysShow = true;
		assertTrue(shows(a, id));
		// The flag goes off at once so the per-user checks below run under the normal rule.
		InfoScreenManager.debugAlwaysShow = false;

		// another user has not seen it; the first one's seen screens are kept in the database
		UsersMenuActivityTest.addUser(UsersMenuActivityTest.openUsersMenu(menu), "Bess");
		assertTrue(shows(a, id));
		// Selecting the first user again brings her seen screens back.
		UserInfo.setNewSelectedUserId(a, anne);
		assertFalse(shows(a, id));
	}

	@Test
	public void demoScreenLeadsToTheMarket() {
		// With the demo flag on, the online scores button shows the demo endless screen.
		BarrrApplication.isDemo = true;
		ScoresActivity scores = Robolectric.buildActivity(ScoresActivity.class).setup().get();
		scores.findViewById(R.id.scores_online).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		assertEquals(scores.getString(R.string.info_demo_endless), text(d));
		d.findViewById(R.id.infoscreen_gotomarket).performClick();
		assertFalse(d.isShowing());
		Intent market = shadowOf(scores).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, market.getAction());
		// The market link is built from the package id.
		assertEquals("market://details?id=com.tallator.barrrfull", market.getDataString());
		// Going to the market closes the dialog but leaves the scores screen open.
		assertFalse(scores.isFinishing());
	}
}
