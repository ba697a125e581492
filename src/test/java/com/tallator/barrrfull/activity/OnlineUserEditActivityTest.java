/*
 * Drives the screen that changes the player's online name, checking that OK sends a trimmed name
 * and closes once the request succeeds, that cancel leaves the name as it was, and how failures
 * are shown. Each test starts from a board holding one score of 300 for the current user, so the
 * new name can be read back from the online list through OnlineScoresActivityTest.rows(). The
 * requests answer only when the main looper runs, so each test checks the progress dialog before
 * idling and the result after.
 */
package com.tallator.barrrfull.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Looper;
import android.widget.EditText;

import com.scoreloop.client.android.core.model.BoardFixture;
import com.scoreloop.client.android.core.model.Session;
import com.tallator.barrrfull.R;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class OnlineUserEditActivityTest {

	@Before
	public void emptyBoard() throws ReflectiveOperationException {
		BoardFixture.clear();
		// The score gives the user a row on the online list, which the OK test reads to see the
		// new name.
		BoardFixture.submit(Session.getCurrentSession().getUser(), 0, 300);
	}

	private static OnlineUserEditActivity open() {
		return Robolectric.buildActivity(OnlineUserEditActivity.class).setup().get();
	}

	private static EditText name(Activity edit) {
		return (EditText) edit.findViewById(R.id.name);
	}

	private static String alertShown() {
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		// Gives the showing alert's message, or null when there is no alert or it has been
		// dismissed, so tests can assert that no error appeared.
		return alert != null && alert.isShowing() ? shadowOf(alert).getMessage().toString() : null;
	}

	@Test
	public void okSubmitsTheTrimmedNameClosesAndTheListShowsIt() {
		OnlineUserEditActivity edit = open();
		// The name field starts filled with the current login.
		assertEquals("Player1", name(edit).getText().toString());

		name(edit).setText("  Calico Jack ");
		edit.findViewById(R.id.ok).performClick();
		// Until the looper runs, the request is pending: its dialog shows and the screen stays
		// open.
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		assertFalse(edit.isFinishing());
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(edit.isFinishing());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		// The row shows the name without its leading and trailing spaces, still with the 300 score
		// and the own-row mark.
		assertEquals(List.of("1 Calico Jack 300 *"), OnlineScoresActivityTest.rows(OnlineScoresActivityTest.open()));
	}

	@Test
	public void cancelClosesAndChangesNothing() {
		OnlineUserEditActivity edit = open();
		name(edit).setText("Davy Jones");
		edit.findViewById(R.id.cancel).performClick();
		// Cancel finishes at once with RESULT_CANCELED and sends no request; idling afterwards
		// confirms that nothing changes the login later.
		assertTrue(edit.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(edit).getResultCode());
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Player1", Session.getCurrentSession().getUser().getLogin());
		assertEquals("Player1", name(open()).getText().toString());
	}

	@Test
	public void failuresCloseTheProgressAndShowTheirErrorButACancelledRequestShowsNone() {
		// Gives the name to another user, so this player cannot take it.
		BoardFixture.join("Anne Bonny");
		OnlineUserEditActivity edit = open();

		// a name another pirate holds: the screen stays with the old name
		name(edit).setText("Anne Bonny");
		edit.findViewById(R.id.ok).performClick();
		// Taken before idling, while the request's progress dialog is still the latest one.
		Dialog progress = ShadowDialog.getLatestDialog();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(progress.isShowing());
		assertEquals(edit.getString(R.string.error_message_name_already_taken), alertShown());
		assertFalse(edit.isFinishing());
		// On failure the field goes back to the login still held, and the screen stays open for
		// another try.
		assertEquals("Player1", name(edit).getText().toString());
		assertEquals("Player1", Session.getCurrentSession().getUser().getLogin());
		// Dismissed so that the next alertShown() only sees the alert the next failure opens.
		ShadowAlertDialog.getLatestAlertDialog().dismiss();

		// the failures the stand-in never gives
		ScoreloopBaseActivity.UserGenericObserver observer = edit.new UserGenericObserver();
		// messages[i] is the error the i-th branch below must show, so the array order matches the
		// if-chain on i.
		int[] messages = { R.string.error_message_network, R.string.error_message_email_already_taken,
				R.string.error_message_invalid_email_format };
		for (int i = 0; i < messages.length; i++) {
			// The dialog opened by showDialog(12) is taken as the one each failure must close, so
			// every round starts with a showing dialog.
			edit.showDialog(12);
			progress = ShadowDialog.getLatestDialog();
			if (i == 0) observer.requestControllerDidFail(null, new Exception("no network"));
			if (i == 1) observer.userControllerDidFailOnEmailAlreadyTaken(null);
			if (i == 2) observer.userControllerDidFailOnInvalidEmailFormat(null);
			assertFalse(progress.isShowing());
			assertEquals(edit.getString(messages[i]), alertShown());
			ShadowAlertDialog.getLatestAlertDialog().dismiss();
		}

		// a second OK replaces the first request, whose cancellation shows no error
		ShadowAlertDialog.reset();
		// The previous alerts were reset above, so a null from alertShown() below means these
		// requests raised no error at all.
		name(edit).setText("Mary Read");
		edit.findViewById(R.id.ok).performClick();
		name(edit).setText("Jack Sparrow");
		// The second OK comes before the looper runs, while the first request is still pending.
		edit.findViewById(R.id.ok).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(alertShown());
		assertTrue(edit.isFinishing());
		// Only the second name is kept.
		assertEquals("Jack Sparrow", Session.getCurrentSession().getUser().getLogin());
	}
}
