package com.scoreloop.client.android.core.controller;

/**
 * Stand-in for Scoreloop's observer of requests to the online leaderboard service, which can't be
 * had here. Called on the main thread once the reply is in.
 */
public interface RequestControllerObserver {

	void requestControllerDidFail(RequestController requestController, Exception exception);

	void requestControllerDidReceiveResponse(RequestController requestController);
}
