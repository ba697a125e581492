package com.scoreloop.client.android.core.model;

import java.util.Map;

/**
 * Stand-in for a Scoreloop score of the online leaderboard service, which can't be had here. The
 * board fills in the user, and the rank within the list it was loaded from.
 */
public class Score {

	final Double mResult;
	final Map<String, Object> mContext;
	Integer mMode = 0;
	User mUser;
	Integer mRank;
	/**
	 * When the board took the score, in System.currentTimeMillis time.
	 */
	long mSubmitTime;

	public Score(Double result, Map<String, Object> context) {
		mResult = result;
		mContext = context;
	}

	public void setMode(Integer mode) {
		mMode = mode;
	}

	public Integer getRank() {
		return mRank;
	}

	public Double getResult() {
		return mResult;
	}

	public User getUser() {
		return mUser;
	}
}
