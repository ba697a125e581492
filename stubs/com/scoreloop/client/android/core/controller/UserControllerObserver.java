package com.scoreloop.client.android.core.controller;

/**
 * Stand-in for Scoreloop's observer of user requests to the online leaderboard service, which
 * can't be had here.
 */
public interface UserControllerObserver extends RequestControllerObserver {

	void userControllerDidFailOnEmailAlreadyTaken(UserController userController);

	void userControllerDidFailOnInvalidEmailFormat(UserController userController);

	void userControllerDidFailOnUsernameAlreadyTaken(UserController userController);
}
