/*
 * Checks the game's rules on pirates, machines, queues, the counter proxy, the HUD score and touch
 * input, each object built directly under Robolectric with no game screen running. Singletons such
 * as the upgrade, texture, score and object managers keep their state between tests, so the
 * @Before method prepares them and the @After method drops the game systems. Most tests advance
 * time by calling update with a number of milliseconds, then read public fields of the objects.
 */
package com.tallator.barrrfull;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;

import com.tallator.barrrfull.activity.GameDriver;
import com.tallator.barrrfull.component.hud.HUDScoreDisplaySpriteComponent;
import com.tallator.barrrfull.component.pirate.PatienceAdjustComponent;
import com.tallator.barrrfull.object.CounterProxy;
import com.tallator.barrrfull.object.HUD;
import com.tallator.barrrfull.object.Machine;
import com.tallator.barrrfull.object.Pirate;
import com.tallator.barrrfull.opengl.TextureManager;
import com.tallator.barrrfull.system.GameObjectSystem;
import com.tallator.barrrfull.system.GameStateSystem;
import com.tallator.barrrfull.system.InputSystem;
import com.tallator.barrrfull.upgrades.UpgradeManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The rules the game rests on, on game objects built without a game screen. */
@RunWith(RobolectricTestRunner.class)
public class GameRulesTest {

	/**
	 * Runs before each test. The upgrade singleton is reset so that no upgrade left by an earlier
	 * test changes a rule. The texture manager gets the application context, and the sequences for
	 * the pirate walk cycles and the counter machine are loaded on it.
	 */
	@Before
	public void queueTextures() {
		UpgradeManager.getInstance().resetUpgrades();
		TextureManager textures = TextureManager.getInstance();
		textures.context = RuntimeEnvironment.getApplication();
		textures.loadTextureSequences("pirate_walkcycle1", 8, 11);
		textures.loadTextureSequences("pirate_walkcycle2", 8, 11);
		textures.loadTextureSequences("machine_counter", 8, 1);
	}

	/**
	 * endless is a static flag that one test sets, so it is cleared here. deleteGameSystems drops
	 * the game systems a test filled, such as the object system that the touch test pushes a
	 * pirate into.
	 */
	@After
	public void dropGameSystems() {
		GameStateSystem.endless = false;
		GameDriver.deleteGameSystems();
	}

	/**
	 * Each call makes a fresh pirate at the origin with its own empty waiting line, so no two
	 * pirates share line state.
	 */
	private static Pirate pirate() {
		return new Pirate(0, 0, new PirateWaitingLine());
	}

	@Test
	public void starsComeAtOneFifthFourFifthsAndAllOfTheLevelsScore() {
		// Level 1 totals 780 points. One fifth, 156, earns the first star and 155 earns none; four
		// fifths, 624, earns the second and 623 only one; 780 earns all three. Level 60 with 9999
		// points also gives three.
		assertEquals(0, LevelAdapter.getStars(1, 155));
		assertEquals(1, LevelAdapter.getStars(1, 156));
		assertEquals(1, LevelAdapter.getStars(1, 623));
		assertEquals(2, LevelAdapter.getStars(1, 624));
		assertEquals(3, LevelAdapter.getStars(1, 780));
		assertEquals(3, LevelAdapter.getStars(60, 9999));
		// Level 9's first star needs 500 and its second 2000, the same one-fifth and four-fifths
		// split, here of 2500.
		assertEquals(500, LevelAdapter.getScoreForStar(9, 1));
		assertEquals(2000, LevelAdapter.getScoreForStar(9, 2));
		// 100 points on level 2 stay below its first star, so the no-star drawable is picked.
		assertEquals(R.drawable.stars_0, LevelAdapter.getStarsResId(2, 100));
	}

	@Test
	public void aPiratePaysSixFourOrTwoTimesWhilePatientAndOnceWhenNot() {
		// Payment is pirate.score times a factor chosen by patience: six above 15000, four above
		// 10000, two above 5000, otherwise one. Each pair of values sits on a boundary, e.g. 15001
		// pays 60 and 15000 only 40, so every bound is strict.
		Pirate pirate = pirate();
		pirate.score = 10;
		int[] patience = { 20000, 15001, 15000, 10001, 10000, 5001, 5000, 0 };
		int[] pays = { 60, 60, 40, 40, 20, 20, 10, 10 };
		for (int i = 0; i < patience.length; i++) {
			pirate.patience = patience[i];
			assertEquals("patience " + patience[i], pays[i], pirate.getCurrentScore());
		}
	}

	@Test
	public void patienceDrainsWhileWaitingComesBackAtAMachineAndRunsOutIntoAWalkAway() {
		Pirate pirate = pirate();
		PatienceAdjustComponent patience = new PatienceAdjustComponent(pirate);
		pirate.addMachineToWishlist(Machine.TYPE_BAR);
		pirate.addMachineToWishlist(Machine.TYPE_MONEY);

		// a second in line costs 1000, a second inside a machine nothing
		pirate.cycle = Pirate.CYCLE_INLINE;
		// 6000 ms in line takes 6000 from the full 20000, leaving 14000, which is patience level
		// 3.
		patience.update(6000);
		assertEquals(14000, pirate.patience);
		assertEquals(3, pirate.patienceLevel);
		// In the in-machine cycle the same 6000 ms leave patience at 14000.
		pirate.cycle = Pirate.CYCLE_OBJECT_INOBJECT;
		patience.update(6000);
		assertEquals(14000, pirate.patience);

		// a machine done, with wishes left: its points, and 7500 back up to the full 20000
		pirate.currentMachine = new Machine(100, 100, 64, 64, false);
		pirate.currentMachine.type = Machine.TYPE_BAR;
		// onMachineDone adds the given 10 points to pirate.score. Patience 14000 plus 7500 would
		// be 21500, so it is capped at 20000.
		pirate.onMachineDone(10);
		assertEquals(10, pirate.score);
		assertEquals(20000, pirate.patience);

		// waiting 20 s more, the pirate walks away with nothing
		int walkedAway = GameStats.piratesWalkedAway;
		// piratesWalkedAway is static and grows across tests, so it is compared with the count
		// read just before. 20001 ms drain the 20000 below zero: the pirate is set done, its
		// wishes are cleared and its patience level drops to 1.
		patience.update(20001);
		assertEquals(Pirate.CYCLE_OBJECT_DONE, pirate.cycle);
		assertEquals(0, pirate.machinesWishlist.getLength());
		assertEquals(walkedAway + 1, GameStats.piratesWalkedAway);
		assertEquals(1, pirate.patienceLevel);
	}

	@Test
	public void theCounterProxyHandsOutTheCounterWithTheShortestQueue() {
		// With endless on, the proxy built next holds several counters. Each getMachine call
		// returns one with the fewest pirates, and a pirate at the counter counts the same as one
		// queued by addPirate.
		GameStateSystem.endless = true;
		CounterProxy proxy = new CounterProxy(429, 134, false, "machine_counter");
		Machine first = proxy.getMachine();
		// The first counter handed out is of the money type, the one pirates pay at.
		assertEquals(Machine.TYPE_MONEY, first.type);
		first.currentPirate = pirate();
		Machine second = proxy.getMachine();
		assertNotSame(first, second);
		second.addPirate(pirate());
		Machine third = proxy.getMachine();
		third.currentPirate = pirate();
		proxy.getMachine().currentPirate = pirate();
		// all four have one pirate: the first wins the tie
		assertSame(first, proxy.getMachine());
		first.addPirate(pirate());
		// Now that the first counter holds two pirates, the second is the earliest of the counters
		// holding one.
		assertSame(second, proxy.getMachine());

		// out of endless mode and without the upgrade there is a single counter
		GameStateSystem.endless = false;
		// Upgrades were reset before the test, so this proxy, built with endless off, has one
		// counter. That counter is handed out even when it already holds two pirates.
		CounterProxy single = new CounterProxy(429, 134, false, "machine_counter");
		single.getMachine().currentPirate = pirate();
		single.getMachine().addPirate(pirate());
		assertSame(single.getMachine(), single.getMachine());
	}

	@Test
	public void aFullQueueStaysPackedWhenAPirateOrAWishLeavesIt() {
		// The wishlist holds at most MAX_GAMEOBJECTS entries, and insert returns false once it is
		// full. Removing the front entry 0 leaves 49 entries with 49 still last, so these asserts
		// take MAX_GAMEOBJECTS as 50.
		MachineWishlist wishlist = new MachineWishlist();
		for (int i = 0; i < GameObjectManager.MAX_GAMEOBJECTS; i++) {
			assertTrue(wishlist.insert(i));
		}
		assertFalse(wishlist.insert(99));
		assertTrue(wishlist.remove(0));
		assertEquals(49, wishlist.getLength());
		assertEquals(49, wishlist.getLast());

		Machine bar = new Machine(100, 100, 64, 64, false);
		// Fifty pirates go into both a machine's queue and a waiting line.
		PirateQueue queue = new PirateQueue(bar);
		PirateWaitingLine line = new PirateWaitingLine();
		Pirate[] pirates = new Pirate[50];
		for (int i = 0; i < 50; i++) {
			pirates[i] = pirate();
			queue.insert(pirates[i]);
			line.insert(pirates[i]);
		}
		// sendToTop moves pirate 20 to the front without changing the back. After pirate 10 is
		// removed, popping until null yields exactly the 49 left, so no gap remains where a pirate
		// was taken out.
		queue.sendToTop(pirates[20]);
		assertSame(pirates[20], queue.getFirst());
		assertSame(pirates[49], queue.getLast());
		queue.remove(pirates[10]);
		assertEquals(49, queue.countPirates());
		int popped = 0;
		while (queue.pop() != null) popped++;
		assertEquals(49, popped);

		// getFirst on the line takes the pirate off. After pirate 10 is removed and pirates 0 and
		// 1 are taken, 47 of the 50 remain.
		line.remove(pirates[10]);
		assertSame(pirates[0], line.getFirst());
		assertSame(pirates[1], line.getFirst());
		assertEquals(47, line.getPirateCount());
		assertTrue(line.remove(pirates[49]));
		assertFalse(line.hasPirate(pirates[49]));

		// Ten points inserted and ten popped leave the waypoint queue empty.
		WayPointQueue waypoints = new WayPointQueue();
		for (int i = 0; i < 10; i++) {
			waypoints.insert(new FloatPoint(i, i));
		}
		for (int i = 0; i < 10; i++) {
			waypoints.pop();
		}
		assertTrue(waypoints.isEmpty());
	}

	@Test
	public void aCleanedUpPeeLeavesTheNextOneItsFullTenSeconds() {
		// A pee disables the machine, and after 10001 ms it is usable again. The second pee, made
		// 5000 ms later, still disables it 6001 ms on. Its ten seconds therefore count from that
		// pee, not from time left over from the first.
		Machine toilet = new Machine(100, 100, 64, 64, false);
		toilet.piratePees();
		toilet.update(1);
		toilet.update(10001);
		assertFalse(toilet.disabled);
		toilet.update(5000);
		toilet.piratePees();
		toilet.update(1);
		toilet.update(6000);
		assertTrue(toilet.disabled);
	}

	@Test
	public void theHudScoreCountsUpAHundredPointsASecondAtAnyFrameRate() {
		// 100 points are added, but 100 updates of 5 ms, half a second, show only 50. The count-up
		// rate of 100 points a second is set by elapsed time, not by the number of updates.
		ScoreManager.getInstance().addScore(100);
		HUDScoreDisplaySpriteComponent display = new HUDScoreDisplaySpriteComponent(new HUD(158, 283), 22, 19);
		for (int i = 0; i < 100; i++) {
			display.update(5);
		}
		assertEquals(50, (int) display.displayScore);
	}

	/**
	 * Sends one touch event stamped with the current uptime. The game's y becomes a screen y as
	 * 320 - y, so 101 becomes 219.
	 */
	private static void touch(InputSystem input, int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		input.onTouch(MotionEvent.obtain(now, now, action, x, 320 - y, 0));
	}

	/**
	 * A down and an up at one point, then a 20 ms input update so the system handles them.
	 */
	private static void tap(InputSystem input, float x, float y) {
		touch(input, MotionEvent.ACTION_DOWN, x, y);
		touch(input, MotionEvent.ACTION_UP, x, y);
		input.update(20);
	}

	@Test
	public void aTapOnEmptyGroundSelectsNoPirateThatLeftOrWasResetSinceItWasHovered() {
		// The pirate is placed at 100,100 and pushed into the object system so that the hover can
		// find it.
		Pirate pirate = pirate();
		pirate.x = 100;
		pirate.y = 100;
		GameObjectSystem.getInstance().push(pirate);
		InputSystem input = InputSystem.getInstance();

		// the pirate is hovered, then served and gone
		touch(input, MotionEvent.ACTION_MOVE, 100, 101);
		// removeSelectedPirate and clearing isSelectable act as the pirate being served and
		// leaving. The earlier hover must not survive to make a later tap on empty ground select
		// it.
		input.removeSelectedPirate(pirate);
		pirate.isSelectable = false;
		tap(input, 400, 300);
		assertNull(input.selectedPirateObject);

		// hovered again, then the level starts anew
		pirate.isSelectable = true;
		touch(input, MotionEvent.ACTION_MOVE, 100, 101);
		// reset, as at a level restart, also drops the hover; afterwards only a tap on the pirate
		// itself selects it.
		input.reset();
		tap(input, 400, 300);
		assertNull(input.selectedPirateObject);
		tap(input, 100, 101);
		assertSame(pirate, input.selectedPirateObject);
	}
}
