package com.scoreloop.client.android.core.controller;

/**
 * Stand-in for Scoreloop's failure of a request to the online leaderboard service, which can't be
 * had here, that a newer request of the same controller replaced before its reply came.
 */
public class RequestCancelledException extends Exception {

	private static final long serialVersionUID = 1L;

	public RequestCancelledException() {
		super("Request cancelled");
	}
}
