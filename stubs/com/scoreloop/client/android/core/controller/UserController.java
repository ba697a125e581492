package com.scoreloop.client.android.core.controller;

import com.scoreloop.client.android.core.model.Board;
import com.scoreloop.client.android.core.model.Session;
import com.scoreloop.client.android.core.model.User;

/**
 * Stand-in for Scoreloop's user controller of the online leaderboard service, which can't be had
 * here: loads and submits the session user's login on the in-memory board.
 */
public class UserController extends RequestController {

	public UserController(UserControllerObserver observer) {
		super(observer);
	}

	/**
	 * Puts back the login the board holds into the session user.
	 */
	public void loadUser() {
		send(new Runnable() {
			public void run() {
				Board.loadUser(Session.getCurrentSession().getUser());
				getObserver().requestControllerDidReceiveResponse(UserController.this);
			}
		});
	}

	/**
	 * Submits the session user's login; if another user holds it, the session user gets back the
	 * login the board holds.
	 */
	public void submitUser() {
		send(new Runnable() {
			public void run() {
				User user = Session.getCurrentSession().getUser();
				if (Board.submitUser(user)) {
					getObserver().requestControllerDidReceiveResponse(UserController.this);
				} else {
					((UserControllerObserver) getObserver()).userControllerDidFailOnUsernameAlreadyTaken(UserController.this);
				}
			}
		});
	}
}
