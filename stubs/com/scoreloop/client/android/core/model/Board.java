package com.scoreloop.client.android.core.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Stand-in for the server side of the Scoreloop online leaderboard service, which can't be had
 * here: the users and submitted scores, kept in memory for the life of the process. The
 * controllers call it when their reply is due.
 */
public final class Board {

	private static final List<User> sUsers = new ArrayList<User>();

	/**
	 * Every submitted score, in submission order.
	 */
	private static final List<Score> sScores = new ArrayList<Score>();

	private Board() {
	}

	static void addUser(User user) {
		sUsers.add(user);
	}

	/**
	 * Takes a copy of the score as the given user's, and sets the score's rank in the all-time
	 * list of its mode.
	 */
	public static void submitScore(Score score, User user) {
		Score entry = new Score(score.mResult, score.mContext);
		entry.mMode = score.mMode;
		entry.mUser = user;
		entry.mSubmitTime = System.currentTimeMillis();
		sScores.add(entry);
		score.mUser = user;
		score.mRank = ranked(score.mMode, SearchList.getDefaultScoreSearchList()).indexOf(entry) + 1;
	}

	/**
	 * The scores of the list at ranks rank to rank + length - 1 (as far as there are any), as
	 * copies carrying their rank.
	 */
	public static List<Score> getRange(Integer mode, SearchList searchList, int rank, int length) {
		List<Score> ranked = ranked(mode, searchList);
		List<Score> range = new ArrayList<Score>();
		for (int i = rank - 1; i < ranked.size() && i < rank - 1 + length; i++) {
			Score entry = ranked.get(i);
			Score score = new Score(entry.mResult, entry.mContext);
			score.mMode = entry.mMode;
			score.mUser = entry.mUser;
			score.mSubmitTime = entry.mSubmitTime;
			score.mRank = i + 1;
			range.add(score);
		}
		return range;
	}

	public static int getScoreCount(Integer mode, SearchList searchList) {
		return ranked(mode, searchList).size();
	}

	/**
	 * The best rank of the user's scores in the list, or 0 if the user has none there.
	 */
	public static int getRankForUser(User user, Integer mode, SearchList searchList) {
		List<Score> ranked = ranked(mode, searchList);
		for (int i = 0; i < ranked.size(); i++) {
			if (ranked.get(i).mUser == user) {
				return i + 1;
			}
		}
		return 0;
	}

	/**
	 * Puts back the login the board holds for the user.
	 */
	public static void loadUser(User user) {
		user.mLogin = user.mBoardLogin;
	}

	/**
	 * Takes the user's new login unless another user holds it; then the user's login goes back to
	 * the one the board holds and this returns false.
	 */
	public static boolean submitUser(User user) {
		for (User other : sUsers) {
			if (other != user && other.mBoardLogin.equals(user.mLogin)) {
				user.mLogin = user.mBoardLogin;
				return false;
			}
		}
		user.mBoardLogin = user.mLogin;
		return true;
	}

	/**
	 * The scores of the mode within the list's time span, highest result first; equal results
	 * keep their submission order.
	 */
	private static List<Score> ranked(Integer mode, SearchList searchList) {
		long now = System.currentTimeMillis();
		List<Score> ranked = new ArrayList<Score>();
		for (Score score : sScores) {
			if (score.mMode.equals(mode)
					&& (searchList.mMaxAge == 0 || now - score.mSubmitTime < searchList.mMaxAge)) {
				ranked.add(score);
			}
		}
		Collections.sort(ranked, new Comparator<Score>() {
			public int compare(Score a, Score b) {
				return b.mResult.compareTo(a.mResult);
			}
		});
		return ranked;
	}
}
