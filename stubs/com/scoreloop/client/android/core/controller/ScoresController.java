package com.scoreloop.client.android.core.controller;

import java.util.ArrayList;
import java.util.List;

import com.scoreloop.client.android.core.model.Board;
import com.scoreloop.client.android.core.model.Score;
import com.scoreloop.client.android.core.model.SearchList;
import com.scoreloop.client.android.core.model.User;

/**
 * Stand-in for Scoreloop's scores controller of the online leaderboard service, which can't be had
 * here: loads ranges of RANGE_LENGTH scores of one mode and search list from the in-memory board.
 * The range state (getScores, hasNextRange, hasPreviousRange) is that of the last reply.
 */
public class ScoresController extends RequestController {

	private static final int RANGE_LENGTH = 25;

	private Integer mMode = 0;
	private SearchList mSearchList = SearchList.getDefaultScoreSearchList();

	private List<Score> mScores = new ArrayList<Score>();
	/**
	 * Rank of the first score of the loaded range.
	 */
	private int mRangeRank = 1;
	private boolean mHasNextRange = false;

	public ScoresController(RequestControllerObserver observer) {
		super(observer);
	}

	public void setMode(Integer mode) {
		mMode = mode;
	}

	public void setSearchList(SearchList searchList) {
		mSearchList = searchList;
	}

	public void loadRangeAtRank(int rank) {
		final Integer mode = mMode;
		final SearchList searchList = mSearchList;
		final int rangeRank = rank;
		send(new Runnable() {
			public void run() {
				loaded(mode, searchList, rangeRank);
			}
		});
	}

	public void loadNextRange() {
		loadRangeAtRank(mRangeRank + RANGE_LENGTH);
	}

	public void loadPreviousRange() {
		loadRangeAtRank(Math.max(1, mRangeRank - RANGE_LENGTH));
	}

	/**
	 * Loads the range holding the user's best score, or the first range if the user has none in
	 * the list.
	 */
	public void loadRangeForUser(final User user) {
		final Integer mode = mMode;
		final SearchList searchList = mSearchList;
		send(new Runnable() {
			public void run() {
				int rank = Board.getRankForUser(user, mode, searchList);
				int rangeRank = rank == 0 ? 1 : (rank - 1) / RANGE_LENGTH * RANGE_LENGTH + 1;
				loaded(mode, searchList, rangeRank);
			}
		});
	}

	public boolean hasNextRange() {
		return mHasNextRange;
	}

	public boolean hasPreviousRange() {
		return mRangeRank > 1;
	}

	public List<Score> getScores() {
		return mScores;
	}

	private void loaded(Integer mode, SearchList searchList, int rangeRank) {
		mScores = Board.getRange(mode, searchList, rangeRank, RANGE_LENGTH);
		mRangeRank = rangeRank;
		mHasNextRange = Board.getScoreCount(mode, searchList) >= rangeRank + RANGE_LENGTH;
		getObserver().requestControllerDidReceiveResponse(this);
	}
}
