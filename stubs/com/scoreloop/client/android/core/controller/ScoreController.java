package com.scoreloop.client.android.core.controller;

import com.scoreloop.client.android.core.model.Board;
import com.scoreloop.client.android.core.model.Score;
import com.scoreloop.client.android.core.model.Session;

/**
 * Stand-in for Scoreloop's score controller of the online leaderboard service, which can't be had
 * here: submits a score of the session user to the in-memory board.
 */
public class ScoreController extends RequestController {

	public ScoreController(RequestControllerObserver observer) {
		super(observer);
	}

	public void submitScore(final Score score) {
		send(new Runnable() {
			public void run() {
				Board.submitScore(score, Session.getCurrentSession().getUser());
				getObserver().requestControllerDidReceiveResponse(ScoreController.this);
			}
		});
	}
}
