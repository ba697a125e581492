/*
 * Tests the main menu of a fresh install: first launch asks UserEditActivity for a name, the typed
 * name is stored and shown, and the sound and navigation buttons work. The firstLaunch helper
 * walks the whole exchange by hand. It reads the intent started for a result, fills in and
 * confirms the edit screen, hands its result code back to the menu, and resumes the menu. Other
 * test classes use it to get a menu with a selected user.
 */
package com.tallator.barrrfull.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.tallator.barrrfull.R;
import com.tallator.barrrfull.UserDbAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class MainMenuActivityTest {

	/** Starts the main menu of a fresh install and creates the first user with the given name. */
	static ActivityController<MainMenuActivity> firstLaunch(String name) {
		// setup() runs the menu through create to resume, and on a fresh install it starts
		// UserEditActivity for a result.
		ActivityController<MainMenuActivity> menu = Robolectric.buildActivity(MainMenuActivity.class).setup();
		ShadowActivity.IntentForResult asked = shadowOf(menu.get()).getNextStartedActivityForResult();
		// Robolectric also records a for-result start among the plain starts, so it is taken off
		// here; callers' getNextStartedActivity then sees only starts made after this.
		shadowOf(menu.get()).getNextStartedActivity();
		assertEquals(UserEditActivity.class.getName(), asked.intent.getComponent().getClassName());
		assertTrue(asked.intent.getBooleanExtra("firstTime", false));

		// The edit screen is built from the menu's own intent, so it gets the firstTime extra.
		ActivityController<UserEditActivity> edit = Robolectric.buildActivity(UserEditActivity.class, asked.intent).setup();
		((EditText) edit.get().findViewById(R.id.name)).setText(name);
		edit.get().findViewById(R.id.ok).performClick();
		edit.pause().stop().destroy();
		// This delivers the edit screen's result code to the menu's onActivityResult with no data
		// intent.
		shadowOf(menu.get()).receiveResult(asked.intent, shadowOf(edit.get()).getResultCode(), null);
		// Pausing and resuming runs the menu's resume step again, as when it comes back from the
		// edit screen.
		menu.pause().resume();
		return menu;
	}

	private static String shownName(Activity menu) {
		return ((TextView) menu.findViewById(R.id.menu_main_playername_textview)).getText().toString();
	}

	@Test
	public void firstLaunchSavesSelectsAndShowsTheTypedName() {
		ActivityController<MainMenuActivity> menu = firstLaunch("Blackbeard");
		assertEquals("Blackbeard", shownName(menu.get()));
		// The selected user's id is kept in the menu's private preferences.
		assertTrue(menu.get().getSharedPreferences(MainMenuActivity.PREFS_NAME, Context.MODE_PRIVATE).contains("selectedUserId"));
		// the next start is no first launch any more
		Activity again = Robolectric.buildActivity(MainMenuActivity.class).setup().get();
		// The second start opens no screen, because a user now exists.
		assertEquals(null, shadowOf(again).getNextStartedActivity());
		assertEquals("Blackbeard", shownName(again));
	}

	@Test
	public void aFirstLaunchPausedAndTurnedBeforeOkKeepsOneUserWithTheNameTypedLast() {
		ActivityController<MainMenuActivity> menu = Robolectric.buildActivity(MainMenuActivity.class).setup();
		Intent asked = shadowOf(menu.get()).getNextStartedActivityForResult().intent;
		ActivityController<UserEditActivity> edit = Robolectric.buildActivity(UserEditActivity.class, asked).setup();
		edit.pause().resume();
		// The edit screen is paused and rebuilt before OK, yet the test expects only one user,
		// holding the name typed last.
		edit.recreate();
		((EditText) edit.get().findViewById(R.id.name)).setText("Calico Jack");
		edit.get().findViewById(R.id.ok).performClick();
		edit.pause().stop().destroy();
		UserDbAdapter db = new UserDbAdapter(menu.get()).open();
		Cursor users = db.fetchAllUsers();
		assertEquals(1, users.getCount());
		users.moveToFirst();
		// Column 1 of the fetchAllUsers cursor is read as the name.
		assertEquals("Calico Jack", users.getString(1));
		users.close();
		db.close();
	}

	@Test
	public void anEmptyNameIsSavedAsEmpty() {
		assertEquals("empty", shownName(firstLaunch("").get()));
	}

	@Test
	public void soundButtonFlipsTheSettingAndShowsTheOtherButton() {
		MainMenuActivity menu = firstLaunch("Anne").get();
		View on = menu.findViewById(R.id.menu_main_soundon);
		View off = menu.findViewById(R.id.menu_main_soundoff);
		assertEquals(View.VISIBLE, on.getVisibility());
		on.performClick();
		// The default is the opposite of the expected value, so a missing key also fails the
		// check; the same holds for the check below with false.
		assertFalse(menu.getSharedPreferences(MainMenuActivity.PREFS_NAME, Context.MODE_PRIVATE).getBoolean("sound", true));
		assertEquals(View.INVISIBLE, on.getVisibility());
		assertEquals(View.VISIBLE, off.getVisibility());
		off.performClick();
		assertTrue(menu.getSharedPreferences(MainMenuActivity.PREFS_NAME, Context.MODE_PRIVATE).getBoolean("sound", false));
		assertEquals(View.VISIBLE, on.getVisibility());
	}

	@Test
	public void buttonsOpenTheirScreensAndQuitFinishes() {
		MainMenuActivity menu = firstLaunch("Jack").get();
		// The buttons and screens arrays are paired by index.
		int[] buttons = { R.id.menu_main_play, R.id.menu_main_users, R.id.menu_main_credits, R.id.menu_main_hiscore };
		Class<?>[] screens = { LevelMapActivity.class, UsersMenuActivity.class, CreditsActivity.class, ScoresActivity.class };
		for (int i = 0; i < buttons.length; i++) {
			menu.findViewById(buttons[i]).performClick();
			// Each call takes that click's start off the list, so the next loop reads only its own
			// screen.
			Intent next = shadowOf(menu).getNextStartedActivity();
			assertEquals(screens[i].getName(), next.getComponent().getClassName());
		}
		menu.findViewById(R.id.menu_main_quit).performClick();
		// Quit starts no screen; it only finishes the menu.
		assertTrue(menu.isFinishing());
	}
}
