package com.tallator.barrrfull.level;

import com.tallator.barrrfull.PirateSpawn;

import java.util.ArrayList;

/**
 * Spawns the pirates of the level that LevelLoader loaded last, in time order, each one once.
 */
public class TimelineSpawner implements Spawner {

	private ArrayList<PirateSpawn> mSpawns;
	/** Index of the next pirate to hand out. */
	private int mNext = 0;

	public TimelineSpawner() {
		// Holds LevelLoader's list itself, so this must be made after the level is loaded.
		mSpawns = LevelLoader.getInstance().spawns;
	}

	@Override
	public boolean hasMachine(int type) {
		for (PirateSpawn spawn : mSpawns) {
			for (int i = 0; i < PirateSpawn.SPAWN_WISHLISTSIZE; i++) {
				// Unused slots are null; comparing one with == type would unbox it and throw.
				if (spawn.wishlist[i] != null && spawn.wishlist[i] == type) {
					return true;
				}
			}
		}
		return false;
	}

	@Override
	public boolean hasNext() {
		return mNext < mSpawns.size();
	}

	/**
	 * The level's own timestamp; the clock does not matter here.
	 */
	@Override
	public long peekAtNextTimestamp(long clock) {
		// No bounds check: only call this while hasNext is true.
		return mSpawns.get(mNext).timestamp;
	}

	@Override
	public Integer[] getNextWishlist() {
		return mSpawns.get(mNext++).wishlist;
	}

	@Override
	public void reset() {
		mNext = 0;
	}
}
