package com.scoreloop.client.android.core.model;

/**
 * Stand-in for a Scoreloop user of the online leaderboard service, which can't be had here.
 * setLogin only changes the local copy; the board takes the new login on UserController's
 * submitUser, and loadUser puts back the login the board holds.
 */
public class User {

	String mLogin;

	/**
	 * The login as the board last accepted it.
	 */
	String mBoardLogin;

	User(String login) {
		mLogin = login;
		mBoardLogin = login;
	}

	public String getLogin() {
		return mLogin;
	}

	public void setLogin(String login) {
		mLogin = login;
	}
}
