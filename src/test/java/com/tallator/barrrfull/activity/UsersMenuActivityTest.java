/*
 * Exercises the profiles screen: adding users through the edit screen, selecting a row, deleting
 * with a confirmation, and the buttons that lead on to the game, the online name and its help.
 * openUsersMenu() and addUser() repeat the main menu's and the edit screen's steps, and
 * ScoresActivityTest uses both to set up its profiles. rows() reads the list as names with a star
 * on the selected one, so each assertion sees both the profiles and the selection.
 */
package com.tallator.barrrfull.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.tallator.barrrfull.R;
import com.tallator.barrrfull.UserDbAdapter;
import com.tallator.barrrfull.UserInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class UsersMenuActivityTest {

	/** Opens the users menu the way the main menu does. */
	static UsersMenuActivity openUsersMenu(Activity mainMenu) {
		mainMenu.findViewById(R.id.menu_main_users).performClick();
		// The menu is built from the intent the main menu started, as the app would open it.
		return Robolectric.buildActivity(UsersMenuActivity.class, shadowOf(mainMenu).getNextStartedActivity()).setup().get();
	}

	/** Adds a user through the users menu's Add button and the user edit screen. */
	static void addUser(UsersMenuActivity users, String name) {
		users.findViewById(R.id.menu_user_add_user).performClick();
		// Add must ask for a result from UserEditActivity; the intent is kept so the result can be
		// handed back.
		ShadowActivity.IntentForResult asked = shadowOf(users).getNextStartedActivityForResult();
		assertEquals(UserEditActivity.class.getName(), asked.intent.getComponent().getClassName());
		ActivityController<UserEditActivity> edit = Robolectric.buildActivity(UserEditActivity.class, asked.intent).setup();
		((EditText) edit.get().findViewById(R.id.name)).setText(name);
		edit.get().findViewById(R.id.ok).performClick();
		// The edit screen is torn down before its result code is handed back to the menu, which
		// then reloads the list.
		edit.pause().stop().destroy();
		shadowOf(users).receiveResult(asked.intent, shadowOf(edit.get()).getResultCode(), null);
	}

	private static String rows(ListView list) {
		// Creates the rows' child views, which the list would otherwise only make when laid out.
		shadowOf(list).populateItems();
		StringBuilder s = new StringBuilder();
		for (int i = 0; i < list.getChildCount(); i++) {
			View row = list.getChildAt(i);
			boolean marked = ((ColorDrawable) row.getBackground()).getColor() == Color.parseColor("#efcd7b");
			s.append(((TextView) row.findViewById(R.id.text1)).getText()).append(marked ? "* " : " ");
		}
		// Each name is followed by "* " or " ", so the trailing space is trimmed.
		return s.toString().trim();
	}

	@Test
	public void addSelectAndDeleteProfiles() {
		UsersMenuActivity users = openUsersMenu(MainMenuActivityTest.firstLaunch("Anne").get());
		ListView list = users.getListView();
		View delete = users.findViewById(R.id.menu_user_delete_user);
		assertEquals("Anne*", rows(list));
		// With a single profile the delete button is hidden.
		assertEquals(View.GONE, delete.getVisibility());

		addUser(users, "Bess");
		// A newly added user becomes the selected one.
		assertEquals("Anne Bess*", rows(list));
		assertEquals("Bess", UserInfo.getUsername());
		assertEquals(View.VISIBLE, delete.getVisibility());
		addUser(users, "Cid");
		assertEquals("Anne Bess Cid*", rows(list));

		// tapping a row selects it
		shadowOf(list).performItemClick(1);
		// Row 1 is Bess, who is now selected.
		assertEquals("Anne Bess* Cid", rows(list));
		UserDbAdapter db = new UserDbAdapter(users).open();
		// A level-1 normal score for Bess, used below to see that deleting a profile takes its
		// scores with it.
		db.createScore(UserInfo.getSelectedUserId(), false, 1, 10, 70);

		// deleting asks first; "No" keeps the profile
		delete.performClick();
		// The negative button keeps the profile and its selection.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Anne Bess* Cid", rows(list));
		delete.performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Deleting the selected Bess moves the selection to Anne.
		assertEquals("Anne* Cid", rows(list));
		assertEquals("Anne", UserInfo.getUsername());
		Cursor scores = db.fetchScores(1, false, 10);
		// Bess's level-1 score was the only one, so no row left means her scores were deleted with
		// her.
		assertEquals(0, scores.getCount());
		scores.close();
		assertEquals(View.VISIBLE, delete.getVisibility());
		// Deleting the selected Anne leaves only Cid, who becomes selected.
		delete.performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Cid*", rows(list));
		// With one profile left, delete is hidden again.
		assertEquals(View.GONE, delete.getVisibility());
		db.close();
	}

	@Test
	public void playAndOnlineButtonsOpenTheirScreens() {
		UsersMenuActivity users = openUsersMenu(MainMenuActivityTest.firstLaunch("Jack").get());
		// Play opens the level map, and online opens the online name screen.
		users.findViewById(R.id.menu_user_play).performClick();
		assertEquals(LevelMapActivity.class.getName(), shadowOf(users).getNextStartedActivity().getComponent().getClassName());
		users.findViewById(R.id.menu_user_online).performClick();
		assertEquals(OnlineUserEditActivity.class.getName(), shadowOf(users).getNextStartedActivity().getComponent().getClassName());

		// the help button explains the online name, each time it is pressed
		for (int i = 0; i < 2; i++) {
			// The help dialog must open again after its OK closed it.
			users.findViewById(R.id.menu_user_online_help).performClick();
			Dialog info = ShadowDialog.getLatestDialog();
			assertTrue(info.isShowing());
			assertEquals(users.getString(R.string.info_menu_user_onlinename),
					((TextView) info.findViewById(R.id.infoscreen_text)).getText().toString());
			info.findViewById(R.id.infoscreen_ok).performClick();
			assertTrue(!info.isShowing());
		}

		// returning from the level map closes the users menu
		shadowOf(users).receiveResult(new Intent(users, LevelMapActivity.class), Activity.RESULT_OK, null);
		// A result from the level map finishes the users menu.
		assertTrue(users.isFinishing());
	}
}
