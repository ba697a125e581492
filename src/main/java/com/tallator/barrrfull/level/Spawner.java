package com.tallator.barrrfull.level;

/**
 * Hands out the pirates of a game: when the next one comes and what it wishes for. Timestamps are
 * in milliseconds of GameObjectSystem's spawn clock.
 */
public interface Spawner {

	/**
	 * Whether the pirates can wish for this machine type (one of Machine's TYPE_ values); machines
	 * nobody wishes for are left out of the level.
	 */
	public boolean hasMachine(int type);

	/**
	 * Whether peekAtNextTimestamp and getNextWishlist have a pirate to give; TimelineSpawner
	 * throws if they are called past the last one.
	 */
	public boolean hasNext();

	/**
	 * The time of the next pirate; clock is the spawn clock now.
	 */
	public long peekAtNextTimestamp(long clock);

	/**
	 * Hands out the next pirate's wishlist, PirateSpawn.SPAWN_WISHLISTSIZE slots with the unused
	 * ones null.
	 */
	public Integer[] getNextWishlist();

	/**
	 * Starts again from the first pirate.
	 */
	public void reset();
}
