package com.scoreloop.client.android.core.model;

import java.lang.reflect.Field;
import java.util.List;

/**
 * Test fixture for the Scoreloop stand-in's board. Its statics outlive a test (Robolectric keeps
 * one class loader for all the tests of an SDK), so each test starts from an empty board; other
 * players only join it here.
 */
public final class BoardFixture {

	private BoardFixture() {
	}

	/** Empties the board and drops the session, whose next player is a new "Player1". */
	public static void clear() throws ReflectiveOperationException {
		// Both lists are static and outlive a test, so they are emptied in place; the field names
		// are looked up by reflection, so renaming them in Board fails only when the test runs.
		for (String name : new String[] { "sUsers", "sScores" }) {
			Field list = Board.class.getDeclaredField(name);
			list.setAccessible(true);
			((List<?>) list.get(null)).clear();
		}
		Field session = Session.class.getDeclaredField("sCurrentSession");
		session.setAccessible(true);
		session.set(null, null);
	}

	/** Another player, holding the given login on the board. */
	public static User join(String login) {
		User user = new User(login);
		Board.addUser(user);
		return user;
	}

	/** Makes every score on the board the given number of hours older. */
	public static void age(int hours) throws ReflectiveOperationException {
		Field scores = Board.class.getDeclaredField("sScores");
		scores.setAccessible(true);
		for (Object score : (List<?>) scores.get(null)) {
			((Score) score).mSubmitTime -= hours * 3600000L;
		}
	}

	/** Puts the user's scores of the mode on the board, as now submitted. */
	public static void submit(User user, int mode, double... results) {
		for (double result : results) {
			Score score = new Score(result, null);
			score.setMode(mode);
			Board.submitScore(score, user);
		}
	}
}
