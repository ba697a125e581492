/*
 * Opens the credits screen the way a player does, from the main menu's credits button, and checks
 * that exactly one visible view carries the text Tallator.
 */
package com.tallator.barrrfull.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;

import com.tallator.barrrfull.R;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CreditsActivityTest {

	@Test
	public void mainMenuOpensTheCredits() {
		Activity menu = MainMenuActivityTest.firstLaunch("Anne").get();
		menu.findViewById(R.id.menu_main_credits).performClick();
		// The credits activity is built from the intent the click started, as the menu would
		// launch it.
		Activity credits = Robolectric.buildActivity(CreditsActivity.class, shadowOf(menu).getNextStartedActivity()).setup().get();
		ArrayList<View> found = new ArrayList<>();
		credits.getWindow().getDecorView().findViewsWithText(found, "Tallator", View.FIND_VIEWS_WITH_TEXT);
		assertEquals(1, found.size());
		assertEquals(View.VISIBLE, found.get(0).getVisibility());
	}
}
