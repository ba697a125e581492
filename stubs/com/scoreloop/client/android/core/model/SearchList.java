package com.scoreloop.client.android.core.model;

/**
 * Stand-in for a Scoreloop score search list of the online leaderboard service, which can't be
 * had here: all scores ever submitted, or those of the last 24 hours.
 */
public class SearchList {

	private static final SearchList DEFAULT = new SearchList(0);
	private static final SearchList TWENTY_FOUR_HOURS = new SearchList(24L * 60 * 60 * 1000);

	/**
	 * How old, in milliseconds, a score of this list may be; 0 for no limit.
	 */
	final long mMaxAge;

	private SearchList(long maxAge) {
		mMaxAge = maxAge;
	}

	public static SearchList getDefaultScoreSearchList() {
		return DEFAULT;
	}

	public static SearchList getTwentyFourHourScoreSearchList() {
		return TWENTY_FOUR_HOURS;
	}
}
