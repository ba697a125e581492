package com.scoreloop.client.android.core.model;

/**
 * Stand-in for the Scoreloop session of the online leaderboard service, which can't be had here:
 * one session per process, holding the player's user.
 */
public class Session {

	private static Session sCurrentSession;

	private final User mUser;

	private Session() {
		// A new player gets a generated name, as the service gives one before the player picks
		// their own.
		mUser = new User("Player1");
		Board.addUser(mUser);
	}

	public static Session getCurrentSession() {
		if (sCurrentSession == null) {
			sCurrentSession = new Session();
		}
		return sCurrentSession;
	}

	public User getUser() {
		return mUser;
	}
}
