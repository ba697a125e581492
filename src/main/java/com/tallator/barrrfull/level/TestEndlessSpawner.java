package com.tallator.barrrfull.level;

import com.tallator.barrrfull.PirateSpawn;
import com.tallator.barrrfull.object.Machine;

import java.util.Random;

/**
 * Spawner of endless mode: pirates never run out and come faster as the spawn clock goes on. Each
 * wishes for one to three different machines of the set, sometimes needs the toilet first, and
 * always ends at the counter. Every set's layout holds all machine types, so all of them are used.
 */
public class TestEndlessSpawner implements Spawner {

	/** The first pirate comes after this many milliseconds. */
	private static final long FIRST_SPAWN = 1000;
	/** Time between pirates at the start, in milliseconds. */
	private static final long START_INTERVAL = 12000;
	/** The time between pirates never drops below this. */
	private static final long MIN_INTERVAL = 3000;
	/** The interval shrinks by one millisecond for every this many milliseconds of clock. */
	private static final long SPEEDUP = 60;
	private static final int MAX_MACHINES = 3;
	/** Chance that a pirate needs the toilet first. */
	private static final float TOILET_CHANCE = 0.2f;
	/** The machines a pirate can wish for besides toilet and counter. */
	private static final int[] MACHINES = { Machine.TYPE_BAR, Machine.TYPE_TATTOO, Machine.TYPE_PBOX,
			Machine.TYPE_MUSIC, Machine.TYPE_DARTS };

	/**
	 * Unseeded, so every endless game differs.
	 */
	private Random mRandom = new Random();
	private long mNextTimestamp = FIRST_SPAWN;
	/** The spawn clock of the last peek, the time the next pirate is handed out. */
	private long mClock = 0;

	@Override
	public boolean hasMachine(int type) {
		// Every set's layout holds all machine types, so none is left out.
		return true;
	}

	@Override
	public boolean hasNext() {
		// Endless mode never runs out of pirates.
		return true;
	}

	@Override
	public long peekAtNextTimestamp(long clock) {
		// Kept so the next pirate's time counts from when this one is handed out, not from the
		// start.
		mClock = clock;
		return mNextTimestamp;
	}

	/**
	 * Builds a new random wishlist and sets the time of the pirate after it.
	 */
	@Override
	public Integer[] getNextWishlist() {
		PirateSpawn spawn = new PirateSpawn();
		if (mRandom.nextFloat() < TOILET_CHANCE) {
			spawn.addToWishlist(Machine.TYPE_TOILET);
		}
		// One to three machines; always fewer than the five in MACHINES, so the search below
		// always finds a free one.
		int count = 1 + mRandom.nextInt(MAX_MACHINES);
		boolean[] chosen = new boolean[MACHINES.length];
		for (int i = 0; i < count; i++) {
			int pick = mRandom.nextInt(MACHINES.length);
			// A machine already chosen moves the pick on to the next free one, wrapping round, so
			// no machine is wished twice.
			while (chosen[pick]) {
				pick = (pick + 1) % MACHINES.length;
			}
			chosen[pick] = true;
			spawn.addToWishlist(MACHINES[pick]);
		}
		// Always the last wish, after the chosen machines.
		spawn.addToWishlist(Machine.TYPE_MONEY);

		// The interval shrinks with the clock: 12000 at clock 0, 7000 at 300000, and from 540000
		// on it stays at 3000.
		mNextTimestamp = mClock + Math.max(MIN_INTERVAL, START_INTERVAL - mClock / SPEEDUP);
		return spawn.wishlist;
	}

	@Override
	public void reset() {
		// The random sequence is not reset, so a restarted game gets other wishlists.
		mNextTimestamp = FIRST_SPAWN;
		mClock = 0;
	}
}
