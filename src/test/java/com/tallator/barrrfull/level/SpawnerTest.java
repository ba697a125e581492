/*
 * Checks the pirate spawners and the level data they read. A TimelineSpawner is run through level
 * 2's spawns and reset, a TestEndlessSpawner is polled the way the game polls it every frame for
 * twenty minutes, and all sixty levels are loaded to check their wishlists, timings and
 * difficulty. wishes() and assertWishlist() are shared by all three tests, so every wishlist is
 * checked by the same rules: distinct machines, the money counter last, the toilet only first.
 */
package com.tallator.barrrfull.level;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.res.Resources;

import com.tallator.barrrfull.LevelAdapter;
import com.tallator.barrrfull.PirateSpawn;
import com.tallator.barrrfull.object.Machine;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SpawnerTest {

	/**
	 * Wishlists are arrays with null gaps; only the machine types are kept, in order.
	 */
	private static List<Integer> wishes(Integer[] wishlist) {
		List<Integer> wishes = new ArrayList<Integer>();
		for (Integer wish : wishlist) {
			if (wish != null) wishes.add(wish);
		}
		return wishes;
	}

	/** A wishlist of distinct machines, the toilet only first and the counter last. */
	private static void assertWishlist(List<Integer> wishes) {
		assertEquals(wishes.toString(), Machine.TYPE_MONEY, (int) wishes.get(wishes.size() - 1));
		assertEquals(wishes.toString(), wishes.size(), new HashSet<Integer>(wishes).size());
		for (int i = 0; i < wishes.size() - 1; i++) {
			int type = wishes.get(i);
			// The range check relies on the machine type numbers running from TYPE_BAR up to
			// TYPE_MONEY.
			assertTrue(wishes.toString(), type >= Machine.TYPE_BAR && type < Machine.TYPE_MONEY);
			assertTrue(wishes.toString(), type != Machine.TYPE_TOILET || i == 0);
		}
	}

	@Test
	public void theTimelineHandsOutTheLevelsPiratesInTimeOrderOnceUntilReset() {
		// The spawner takes the loaded level from LevelLoader's shared instance, so the level must
		// be loaded first.
		LevelLoader.getInstance().loadLevel(RuntimeEnvironment.getApplication().getResources(), 2);
		TimelineSpawner spawner = new TimelineSpawner();
		// level 2 wishes for bar, tattoo and toilet: only those machines are built
		assertTrue(spawner.hasMachine(Machine.TYPE_BAR) && spawner.hasMachine(Machine.TYPE_TATTOO)
				&& spawner.hasMachine(Machine.TYPE_TOILET));
		// Machines that level 2 never asks for are not built.
		assertFalse(spawner.hasMachine(Machine.TYPE_PBOX) || spawner.hasMachine(Machine.TYPE_DARTS));
		long last = 0;
		int count = 0;
		while (spawner.hasNext()) {
			// Timestamps may repeat but never go back.
			long time = spawner.peekAtNextTimestamp(0);
			assertTrue(time >= last);
			last = time;
			assertWishlist(wishes(spawner.getNextWishlist()));
			count++;
		}
		// Each spawn in the level is handed out exactly once.
		assertEquals(LevelLoader.getInstance().spawns.size(), count);
		spawner.reset();
		// After reset the first spawn comes again, at 2000.
		assertEquals(2000, spawner.peekAtNextTimestamp(0));
		assertEquals(Arrays.asList(Machine.TYPE_BAR, Machine.TYPE_MONEY), wishes(spawner.getNextWishlist()));
	}

	@Test
	public void endlessPiratesNeverRunOutAndComeEverFaster() {
		TestEndlessSpawner spawner = new TestEndlessSpawner();
		List<Long> gaps = new ArrayList<Long>();
		long lastSpawn = 0;
		// the game asks every frame; a pirate comes once the spawn clock is past the next time
		for (long clock = 0; clock < 20 * 60 * 1000; clock += 50) {
			assertTrue(spawner.hasNext());
			// The compare is strict, so a pirate due exactly on a 50 ms step is taken one step
			// later.
			if (spawner.peekAtNextTimestamp(clock) < clock) {
				assertWishlist(wishes(spawner.getNextWishlist()));
				gaps.add(clock - lastSpawn);
				lastSpawn = clock;
			}
		}
		// The first two gaps are fixed; from the third on each gap is no longer than the one
		// before.
		assertEquals(1050, (long) gaps.get(0));
		assertEquals(12000, (long) gaps.get(1));
		for (int i = 2; i < gaps.size(); i++) {
			assertTrue(gaps.toString(), gaps.get(i) <= gaps.get(i - 1));
		}
		// After twenty minutes the gap has come down to 3050 ms.
		assertEquals(3050, (long) gaps.get(gaps.size() - 1));
	}

	@Test
	public void everyLevelCanReachItsThreeStarsAndGrowsHarderThroughItsSet() {
		Resources res = RuntimeEnvironment.getApplication().getResources();
		LevelLoader loader = LevelLoader.getInstance();
		double lastGap = 0;
		for (int level = 1; level <= 60; level++) {
			// Loading levels 1 to 60 in turn also moves LevelLoader's current set along.
			loader.loadLevel(res, level);
			List<PirateSpawn> spawns = loader.spawns;
			int visits = 0;
			for (PirateSpawn spawn : spawns) {
				List<Integer> wishes = wishes(spawn.wishlist);
				assertWishlist(wishes);
				// The money counter is not a machine visit, so each pirate adds its wishlist size
				// minus one.
				visits += wishes.size() - 1;
				// leaves time to serve the last ones
				assertTrue(spawn.timestamp < (LevelLoader.levelLength - 25) * 1000);
			}
			// every machine pays 10, six times over for a pirate served with full patience
			assertTrue("level " + level, visits * 60 >= LevelAdapter.levelStarScores[level - 1][0]);
			// the pirates come ever closer after each other
			double gap = (spawns.get(spawns.size() - 1).timestamp - spawns.get(0).timestamp) / (spawns.size() - 1.0);
			// The average gap is the time from first to last spawn divided by the gaps between
			// them: spawns at 2000, 5000 and 11000 give 4500. Levels 1, 16, 31 and 46 start a set,
			// where the gap may grow again.
			assertTrue("level " + level, level % 15 == 1 || gap < lastGap);
			lastGap = gap;
		}
		// Level 60 is in set 4, with 15 levels to a set.
		assertEquals(4, LevelLoader.currentLevelSet);
	}
}
