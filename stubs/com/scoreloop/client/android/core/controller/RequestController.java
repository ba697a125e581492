package com.scoreloop.client.android.core.controller;

import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for Scoreloop's request controller of the online leaderboard service, which can't be
 * had here. A request is answered later on the main thread, as a network reply would be; a new
 * request of the same controller cancels one still waiting for its reply.
 */
public abstract class RequestController {

	private final RequestControllerObserver mObserver;

	private Request mPending;

	RequestController(RequestControllerObserver observer) {
		mObserver = observer;
	}

	RequestControllerObserver getObserver() {
		return mObserver;
	}

	/**
	 * Runs reply on the main thread later, unless a newer request cancels it first.
	 */
	void send(Runnable reply) {
		if (mPending != null) {
			mPending.mCancelled = true;
		}
		mPending = new Request(reply);
		new Handler(Looper.getMainLooper()).post(mPending);
	}

	private class Request implements Runnable {

		private final Runnable mReply;
		private boolean mCancelled = false;

		Request(Runnable reply) {
			mReply = reply;
		}

		public void run() {
			if (mPending == this) {
				mPending = null;
			}
			if (mCancelled) {
				mObserver.requestControllerDidFail(RequestController.this, new RequestCancelledException());
			} else {
				mReply.run();
			}
		}
	}
}
