/*
 * Drives the online high-score screen under Robolectric against a board filled through
 * BoardFixture. The tests check which rows each mode and range shows, the progress dialog, paging,
 * the jump to the player's own row and the 24-hour filter. Each test starts from an empty board,
 * fills it, opens the screen with open() and reads the list back as text through rows(), which
 * OnlineUserEditActivityTest also uses. Clicks that start a request go through click(), which runs
 * the main looper so the request's answer reaches the screen before the next assertion; tests that
 * check the state in between click the view directly.
 */
package com.tallator.barrrfull.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.scoreloop.client.android.core.model.BoardFixture;
import com.scoreloop.client.android.core.model.Session;
import com.scoreloop.client.android.core.model.User;
import com.tallator.barrrfull.R;
import com.tallator.barrrfull.ScoreManager;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class OnlineScoresActivityTest {

	/**
	 * The session's user, whose rows the list marks with " *" and whose login shows as Player1.
	 */
	private User me;

	@Before
	public void emptyBoard() throws ReflectiveOperationException {
		// The board is cleared before each test so rows and ranks come only from that test's own
		// submissions.
		BoardFixture.clear();
		me = Session.getCurrentSession().getUser();
	}

	/**
	 * setup() takes the activity through create, start and resume, so the first request for mode 0
	 * has already been sent when this returns.
	 */
	static OnlineScoresActivity open() {
		return Robolectric.buildActivity(OnlineScoresActivity.class).setup().get();
	}

	/** The list's rows as shown: "rank name score", with " *" on the player's own rows. */
	static List<String> rows(Activity activity) {
		ListView list = (ListView) activity.findViewById(R.id.list_view);
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// A null convertView makes the adapter build a fresh row for each position, so rows
			// are read even when the list has not laid them out.
			View row = list.getAdapter().getView(i, null, list);
			rows.add(text(row, R.id.score_rank) + " " + text(row, R.id.player_name) + " " + text(row, R.id.score_info)
					+ (row.findViewById(R.id.you).getVisibility() == View.VISIBLE ? " *" : ""));
		}
		return rows;
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	private static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
		// Running the main looper lets the answer posted for the request reach the screen before
		// the caller asserts on it.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static int background(Activity activity, int id) {
		// Compares backgrounds by the drawable resource they were created from, so the greyed and
		// active button images can be told apart.
		return shadowOf(activity.findViewById(id).getBackground()).getCreatedFromResId();
	}

	private static boolean progressShowing() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Only a ProgressDialog counts, so an alert left open by another step does not read as a
		// request in progress.
		return dialog instanceof ProgressDialog && dialog.isShowing();
	}

	@Test
	public void listsAModeBestFirstMarksOwnRowsAndGoesBackToLocal() {
		BoardFixture.submit(BoardFixture.join("Anne Bonny"), 0, 500);
		BoardFixture.submit(BoardFixture.join("Calico Jack"), 0, 100);
		// Two scores for the player in mode 0, so the list must show both of them, not only the
		// player's best.
		BoardFixture.submit(me, 0, 50, 300);
		BoardFixture.submit(me, 2, 700);
		OnlineScoresActivity online = open();

		assertFalse(progressShowing());
		// Sorted best first across all players: 500, 300, 100, 50, with each of the player's two
		// scores ranked on its own row.
		assertEquals(List.of("1 Anne Bonny 500", "2 Player1 300 *", "3 Calico Jack 100", "4 Player1 50 *"), rows(online));
		click(online, R.id.mode_2);
		assertEquals(List.of("1 Player1 700 *"), rows(online));
		// The chosen mode's wrapper gets the translucent white background and the others turn
		// transparent.
		assertEquals(Color.TRANSPARENT, ((ColorDrawable) online.findViewById(R.id.mode_0_wrapper).getBackground()).getColor());
		assertEquals(Color.parseColor("#AAFFFFFF"), ((ColorDrawable) online.findViewById(R.id.mode_2_wrapper).getBackground()).getColor());

		click(online, R.id.scores_local);
		// Going to the local scores starts ScoresActivity and finishes this screen, so the two
		// screens do not stack.
		assertEquals(ScoresActivity.class.getName(), shadowOf(online).getNextStartedActivity().getComponent().getClassName());
		assertTrue(online.isFinishing());
	}

	@Test
	public void theEndlessGamesSubmitButtonSendsTheScoreToTheListOfItsSet() {
		// as EndlessInfoActivity starts the endless game of set 2
		Intent endless = new Intent(RuntimeEnvironment.getApplication(), GameActivity.class)
				.putExtra("endless", true).putExtra("speed", 10).putExtra("level", 2).putExtra("set", 2);
		// The endless game is set up from the same extras EndlessInfoActivity puts on its intent,
		// with set 2 as the board to submit to.
		GameDriver game = new GameDriver(endless);
		// the score the game ended with; the button shows once it has ended
		ScoreManager.getInstance().score = 1234;
		game.view(R.id.menu_gameend_submitscore).performClick();
		// The first toast appears at once on click; the confirming toast only appears after the
		// looper delivers the answer.
		assertEquals("Submitting score", ShadowToast.getTextOfLatestToast());
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Score submitted", ShadowToast.getTextOfLatestToast());
		game.close();

		OnlineScoresActivity online = open();
		// An endless score from set 2 lands in mode 1, not mode 0: the set number minus one picks
		// the mode.
		assertEquals(List.of(), rows(online));
		click(online, R.id.mode_1);
		assertEquals(List.of("1 Player1 1234 *"), rows(online));
	}

	@Test
	public void aRequestShowsProgressAndANewOneWaitsForIt() {
		BoardFixture.submit(me, 1, 10);
		BoardFixture.submit(me, 2, 20);
		OnlineScoresActivity online = open();

		// A plain performClick without idling leaves the request unanswered, so the progress
		// dialog can be checked while it is still open.
		online.findViewById(R.id.mode_1).performClick();
		assertTrue(progressShowing());
		assertEquals(online.getString(R.string.progress_message_default),
				shadowOf((ProgressDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
		// This second click comes while the first request is still running.
		online.findViewById(R.id.mode_2).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(progressShowing());
		// the second click started nothing while the first request ran
		assertEquals(List.of("1 Player1 10 *"), rows(online));
		// Once nothing is running, the same click does load mode 2.
		click(online, R.id.mode_2);
		assertEquals(List.of("1 Player1 20 *"), rows(online));
	}

	@Test
	public void prevAndNextPageThroughRangesAndAreGreyAtTheEnds() {
		User crowd = BoardFixture.join("Crowd");
		for (int i = 1; i <= 30; i++) {
			// Thirty scores from 999 down to 970 give ranks 1 to 30 on one player, more than one
			// page holds.
			BoardFixture.submit(crowd, 0, 1000 - i);
		}
		OnlineScoresActivity online = open();
		// The first page holds 25 rows, and prev is grey because there is nothing before rank 1.
		assertEquals(25, rows(online).size());
		assertEquals(R.drawable.button_prev_gray, background(online, R.id.btn_load_prev));
		assertEquals(R.drawable.button_next, background(online, R.id.btn_load_next));

		// Prev at the start leaves the page at rank 1.
		click(online, R.id.btn_load_prev);
		assertEquals("1 Crowd 999", rows(online).get(0));
		click(online, R.id.btn_load_next);
		// The last page holds the remaining five ranks, 26 to 30; prev becomes active and next
		// turns grey.
		assertEquals(List.of("26 Crowd 974", "27 Crowd 973", "28 Crowd 972", "29 Crowd 971", "30 Crowd 970"), rows(online));
		assertEquals(R.drawable.button_prev, background(online, R.id.btn_load_prev));
		assertEquals(R.drawable.button_next_gray, background(online, R.id.btn_load_next));

		// Next on the last page leaves it at rank 26.
		click(online, R.id.btn_load_next);
		assertEquals("26 Crowd 974", rows(online).get(0));
		click(online, R.id.btn_load_prev);
		assertEquals("1 Crowd 999", rows(online).get(0));
	}

	@Test
	public void meScrollsToThePlayersRowOrSaysTheyAreNotOnTheList() {
		User crowd = BoardFixture.join("Crowd");
		for (int i = 1; i <= 40; i++) {
			BoardFixture.submit(crowd, 0, 1000 - i);
		}
		// A score of 969.5 sits below the thirty crowd scores from 999 to 970, so the player is
		// rank 31 and the row shows 969.
		BoardFixture.submit(me, 0, 969.5);
		OnlineScoresActivity online = open();

		click(online, R.id.btn_show_me);
		ListView list = (ListView) online.findViewById(R.id.list_view);
		// The page shown starts at rank 26, so rank 31 is the sixth row, index 5.
		assertEquals("31 Player1 969 *", rows(online).get(5));
		assertEquals(2, list.getSelectedItemPosition());
		// No alert, or one that is not showing, means the player was found on the list.
		assertFalse(ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());

		// The player has no score in mode 1, so asking for their row there opens the not-on-list
		// alert and leaves no progress dialog behind.
		click(online, R.id.mode_1);
		click(online, R.id.btn_show_me);
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		assertEquals(online.getString(R.string.error_message_not_on_highscore_list),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertFalse(progressShowing());
	}

	@Test
	public void twentyFourHoursListsOnlyTheLastDaysScores() throws ReflectiveOperationException {
		BoardFixture.submit(BoardFixture.join("Old Salt"), 0, 900);
		// Moves the score submitted so far out of the last day; the player's score after it stays
		// inside.
		BoardFixture.age(25);
		BoardFixture.submit(me, 0, 100);
		OnlineScoresActivity online = open();

		// The 24-hour view shows only the player's recent score, and its button takes the orange
		// background while global turns sand.
		click(online, R.id.btn_24h);
		assertEquals(List.of("1 Player1 100 *"), rows(online));
		assertEquals(R.drawable.button_orange, background(online, R.id.btn_24h));
		assertEquals(R.drawable.button_sand, background(online, R.id.btn_global));
		// Back on global, the aged score shows again and ranks above the player's.
		click(online, R.id.btn_global);
		assertEquals(List.of("1 Old Salt 900", "2 Player1 100 *"), rows(online));
		assertEquals(R.drawable.button_orange, background(online, R.id.btn_global));
	}
}
