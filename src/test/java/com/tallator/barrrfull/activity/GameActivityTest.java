/*
 * Plays real levels through GameActivity with GameDriver. The driver builds the activity from an
 * intent, advances it frame by frame, and reads views, pirates and machines through static helpers
 * such as pirates, machine and waiting. Each test first makes a user through
 * MainMenuActivityTest.firstLaunch or the level map, then starts a level by number, speed and
 * endless flag, and drives it with frames, until and playToEnd. Game time is read from GameClock
 * and compared with the milliseconds of frames given, so pause, turbo and slow show as the clock
 * moving not at all, more or less. The driver is closed after each test.
 */
package com.tallator.barrrfull.activity;

import static com.tallator.barrrfull.activity.GameDriver.machine;
import static com.tallator.barrrfull.activity.GameDriver.pirates;
import static com.tallator.barrrfull.activity.GameDriver.waiting;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.tallator.barrrfull.GameClock;
import com.tallator.barrrfull.GameObjectManager;
import com.tallator.barrrfull.GameStats;
import com.tallator.barrrfull.R;
import com.tallator.barrrfull.ScoreManager;
import com.tallator.barrrfull.UserDbAdapter;
import com.tallator.barrrfull.UserInfo;
import com.tallator.barrrfull.component.GameComponent;
import com.tallator.barrrfull.infoscreen.InfoScreenManager;
import com.tallator.barrrfull.component.hud.EndlessStatsDisplaySpriteComponent;
import com.tallator.barrrfull.component.hud.FramerateDisplaySpriteComponent;
import com.tallator.barrrfull.component.hud.UnperfectDisplaySpriteComponent;
import com.tallator.barrrfull.level.TestEndlessSpawner;
import com.tallator.barrrfull.object.Machine;
import com.tallator.barrrfull.object.Pirate;
import com.tallator.barrrfull.opengl.GameRenderer;
import com.tallator.barrrfull.opengl.TextureManager;
import com.tallator.barrrfull.system.GameObjectSystem;
import com.tallator.barrrfull.system.InputSystem;
import com.tallator.barrrfull.system.RenderSystem;

import java.util.Arrays;
import java.util.HashSet;
import java.util.function.Predicate;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GameActivityTest {

	/**
	 * The driver of the running test, null until one is made. A test that starts several levels
	 * replaces it.
	 */
	private GameDriver game;

	@After
	public void close() {
		if (game != null) {
			game.close();
		}
	}

	/**
	 * The resource id the image's drawable was created from, read through its Robolectric shadow.
	 */
	private static int shownImage(View image) {
		return shadowOf(((ImageView) image).getDrawable()).getCreatedFromResId();
	}

	/**
	 * The first pirate from GameDriver.pirates() that passes the check, or null when none does.
	 */
	private static Pirate first(Predicate<Pirate> which) {
		for (Pirate pirate : pirates()) {
			if (which.test(pirate)) {
				return pirate;
			}
		}
		return null;
	}

	@Test
	public void levelOneFromTheLevelSelectionPlaysToItsEndAndStoresTheScore() {
		LevelMapActivity map = LevelMapActivityTest.openMap("Anne").get();
		map.findViewById(R.id.levelset_1).performClick();
		LevelSelectionActivity selection = Robolectric.buildActivity(LevelSelectionActivity.class,
				shadowOf(map).getNextStartedActivity()).setup().get();
		ListView list = selection.getListView();
		shadowOf(list).performItemClick(0);
		// The level selection's first item starts level 1, and the driver takes the intent it
		// started.
		game = new GameDriver(shadowOf(selection).getNextStartedActivity());

		// loaded: full progress, the continue button, behind it the start menu of level 1
		assertEquals(416, TextureManager.texturesLoaded);
		// After all 416 textures load, the loading screen stays up until continue is tapped.
		// Behind it, the start menu shows level 1's name, its 105 s length and the star scores
		// 156, 624 and 780. No old score shows because Anne has none yet.
		assertEquals(100, ((ProgressBar) game.view(R.id.progress_bar)).getProgress());
		assertEquals(View.VISIBLE, game.view(R.id.loading_screen).getVisibility());
		assertEquals(View.VISIBLE, game.view(R.id.loading_screen_continue).getVisibility());
		assertEquals(View.VISIBLE, game.view(R.id.menu_game_startmenu).getVisibility());
		assertEquals(map.getString(R.string.level_1_name), game.text(R.id.menu_begin_levelname));
		assertEquals("时间: 1 分, 45 秒", game.text(R.id.menu_begin_levellength));
		assertEquals("156", game.text(R.id.menu_begin_stars_1_score));
		assertEquals("624", game.text(R.id.menu_begin_stars_2_score));
		assertEquals("780", game.text(R.id.menu_begin_stars_3_score));
		assertEquals(View.GONE, game.view(R.id.menu_begin_oldscore).getVisibility());
		game.view(R.id.loading_screen_continue).performClick();
		assertEquals(View.GONE, game.view(R.id.loading_screen).getVisibility());
		game.view(R.id.menu_begin_start).performClick();
		assertEquals(View.INVISIBLE, game.view(R.id.menu_game_startmenu).getVisibility());

		// the first pirate of level 1 comes at 2 s and wishes for the bar, then the counter
		game.frames(1900);
		assertEquals(0, GameObjectManager.piratesInGame);
		game.until(() -> first(p -> waiting(p)) != null, 8000);
		Pirate pirate = first(p -> waiting(p));
		assertEquals(1, GameObjectManager.piratesInGame);
		assertEquals(2, pirate.machinesWishlist.getLength());
		assertEquals(Machine.TYPE_BAR, pirate.machinesWishlist.getFirst());
		// The first info screen shown is the one for a pirate entering.
		assertEquals(InfoScreenManager.INFO_GAME_PIRATE_ENTERS, game.infoscreens.get(0));

		// touching it and a bar sends it there; served, it pays at the counter
		assertTrue(game.send(pirate, machine(Machine.TYPE_BAR)));
		game.until(() -> pirate.cycle == Pirate.CYCLE_OBJECT_INOBJECT, 5000);
		assertEquals(Machine.TYPE_BAR, pirate.currentMachine.type);
		game.until(() -> waiting(pirate), 8000);
		assertEquals(Machine.TYPE_MONEY, pirate.machinesWishlist.getFirst());
		assertEquals(0, ScoreManager.getInstance().score);
		assertTrue(game.send(pirate, machine(Machine.TYPE_MONEY)));
		game.until(() -> ScoreManager.getInstance().score > 0, 8000);
		// The first payment is 60, and the level's 15 pirates at 60 each make the 900 checked at
		// the end.
		assertEquals(60, ScoreManager.getInstance().score);

		// the rest of the level, served quickly: all 15 pirates pay in full
		game.playToEnd(true, 120000);
		// The clock passes 105000, the level's length of 1 minute 45 seconds.
		assertTrue(GameClock.getMillis() > 105000);
		assertEquals(View.VISIBLE, game.view(R.id.menu_gameend).getVisibility());
		// 900 reaches the third star score of 780, so the end screen uses the three-star title,
		// text and image. The old score and submit parts stay hidden for this non-endless level.
		assertEquals("900", game.text(R.id.menu_gameend_score));
		assertEquals(map.getString(R.string.gameend_title_3), game.text(R.id.menu_gameend_title));
		assertEquals(map.getString(R.string.gameend_text_3), game.text(R.id.menu_gameend_text));
		assertEquals(R.drawable.stars_3, shownImage(game.view(R.id.menu_gameend_stars)));
		assertEquals(View.GONE, game.view(R.id.menu_gameend_oldscore).getVisibility());
		assertEquals(View.GONE, game.view(R.id.menu_gameend_submitscore).getVisibility());
		UserDbAdapter db = new UserDbAdapter(map).open();
		// The score is stored for the selected user at level 1, speed 10, not endless.
		assertEquals(900, db.getScore(UserInfo.getSelectedUserId(), false, 1, 10));
		db.close();
	}

	@Test
	public void theMenuButtonAndTheBackKeyPauseAndTheMenuFlipsTheSettings() {
		MainMenuActivityTest.firstLaunch("Bonny");
		// Level 3 at speed 10, not endless.
		game = new GameDriver(GameDriver.intent(3, 10, false));
		game.start();
		game.frames(1000);
		// Sound and music settings live in the activity's shared preferences under PREFS_NAME.
		SharedPreferences settings = game.activity.getSharedPreferences(GameActivity.PREFS_NAME, 0);
		View pause = game.view(R.id.menu_game_pausemenu);

		game.view(R.id.menu_game_menu).performClick();
		assertEquals(View.VISIBLE, pause.getVisibility());
		long clock = GameClock.getMillis();
		game.frames(1000);
		// While paused, the clock does not move at all.
		assertEquals(clock, GameClock.getMillis());
		game.view(R.id.menu_game_resume).performClick();
		assertEquals(View.INVISIBLE, pause.getVisibility());
		game.frames(1000);
		// After resume, all 1000 ms of frames count.
		assertEquals(clock + 1000, GameClock.getMillis());

		// The back key pauses as well, and the clock again stands still.
		game.activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(View.VISIBLE, pause.getVisibility());
		game.frames(500);
		assertEquals(clock + 1000, GameClock.getMillis());

		// sound off hides both music buttons; music off shows the one to turn it on
		game.view(R.id.menu_game_soundoff).performClick();
		assertFalse(settings.getBoolean("sound", true));
		assertEquals(View.VISIBLE, game.view(R.id.menu_game_soundon).getVisibility());
		assertEquals(View.GONE, game.view(R.id.menu_game_bgmusicoff).getVisibility());
		game.view(R.id.menu_game_soundon).performClick();
		assertTrue(settings.getBoolean("sound", false));
		game.view(R.id.menu_game_bgmusicoff).performClick();
		assertFalse(settings.getBoolean("music", true));
		assertEquals(View.GONE, game.view(R.id.menu_game_bgmusicoff).getVisibility());
		assertEquals(View.VISIBLE, game.view(R.id.menu_game_bgmusicon).getVisibility());
		game.view(R.id.menu_game_bgmusicon).performClick();
		assertTrue(settings.getBoolean("music", false));

		game.view(R.id.menu_game_exit).performClick();
		// Exit finishes the activity.
		assertTrue(game.activity.isFinishing());
	}

	@Test
	public void restartOnTheEndScreenBringsBackTheStartMenuWithAFreshScore() {
		MainMenuActivityTest.firstLaunch("Read");
		game = new GameDriver(GameDriver.intent(1, 10, false));
		game.start();
		game.playToEnd(true, 120000);
		// A fully served level 1 ends at 900.
		assertEquals(900, ScoreManager.getInstance().score);

		// Restart hides the end menu, brings back the start menu and sets the score to 0.
		game.view(R.id.menu_gameend_restart).performClick();
		assertEquals(View.INVISIBLE, game.view(R.id.menu_gameend).getVisibility());
		assertEquals(View.VISIBLE, game.view(R.id.menu_game_startmenu).getVisibility());
		assertEquals(0, ScoreManager.getInstance().score);
		game.frames(3000);
		// While the start menu shows, no pirate comes, even past the 2 s mark.
		assertEquals(0, GameObjectManager.piratesInGame);

		// the level begins anew
		game.view(R.id.menu_begin_start).performClick();
		// After start, 3000 ms bring level 1's first pirate and the clock reads exactly 3000. So
		// the clock began again from 0 at start and did not run under the start menu.
		game.frames(3000);
		assertEquals(1, GameObjectManager.piratesInGame);
		assertEquals(3000, GameClock.getMillis());
	}

	@Test
	public void turboRunsTheGameClockHalfAgainAsFast() {
		MainMenuActivityTest.firstLaunch("Mary");
		// Speed 15 is turbo.
		game = new GameDriver(GameDriver.intent(3, 15, false));
		// 95 s of game time take 63 s
		assertEquals("时间: 1 分, 3 秒", game.text(R.id.menu_begin_levellength));
		game.start();
		// One frame runs first, so the measurement starts from a running clock.
		game.frame();
		long clock = GameClock.getMillis();
		long real = SystemClock.uptimeMillis();
		game.frames(5000);
		assertEquals(5000, SystemClock.uptimeMillis() - real);
		// 5000 ms of uptime give 7500 ms of game time, half again as much.
		assertEquals(7500, GameClock.getMillis() - clock);
	}

	@Test
	public void endlessModeFromItsInfoScreenRunsUntilTheEndlessScoreFallsBelowZero() {
		MainMenuActivityTest.firstLaunch("Kidd");
		// The extras ask for endless mode at speed 15, level 2, set 2.
		Intent info = new Intent(RuntimeEnvironment.getApplication(), EndlessInfoActivity.class)
				.putExtra("endless", true).putExtra("speed", 15).putExtra("level", 2).putExtra("set", 2);
		EndlessInfoActivity endless = Robolectric.buildActivity(EndlessInfoActivity.class, info).setup().get();
		endless.findViewById(R.id.endless_start).performClick();
		// The start button launches the game for a result, and the driver is built from that
		// intent.
		game = new GameDriver(shadowOf(endless).getNextStartedActivityForResult().intent);
		// An endless level shows no star scores.
		assertEquals(View.GONE, game.view(R.id.menu_begin_starscores).getVisibility());
		game.start();
		// In endless mode the spawner is a TestEndlessSpawner.
		assertTrue(GameObjectSystem.getInstance().spawner instanceof TestEndlessSpawner);

		// nobody is served: the pirates grow impatient, walk away, and new ones keep coming
		game.until(() -> GameStats.piratesWalkedAway > 0, 60000);
		// After a walk-away, the spawner still has pirates to come.
		assertTrue(GameObjectSystem.getInstance().spawner.hasNext());
		game.playToEnd(false, 120000);
		// The level ends once the endless score drops below zero.
		assertTrue(GameStats.getEndlessScore() < 0);
		assertEquals(View.VISIBLE, game.view(R.id.menu_gameend).getVisibility());
		assertEquals(endless.getString(R.string.gameend_endless_title), game.text(R.id.menu_gameend_title));
		// the time played in turbo: game seconds over 1.5
		float real = (int) (GameClock.getMillis() / 1000) / 1.5f;
		String played = game.text(R.id.menu_gameend_text);
		assertTrue(played, played.startsWith(endless.getString(R.string.gameend_endless_text)));
		assertTrue(played, played.endsWith(" " + (int) (real / 60) + " 分" + ((int) (real % 60) > 0 ? ", " + (int) (real % 60) + " 秒" : "")));
		// In endless mode the stars are hidden, and the submit score button and its info are
		// shown.
		assertEquals(View.GONE, game.view(R.id.menu_gameend_stars).getVisibility());
		assertEquals(View.VISIBLE, game.view(R.id.menu_gameend_submitscore).getVisibility());
		assertEquals(View.VISIBLE, game.view(R.id.menu_gameend_submitscore_info).getVisibility());
	}

	@Test
	public void infoScreensOfTheFirstLevelsPauseTheGameOnce() {
		MainMenuActivityTest.firstLaunch("Morgan");
		// level 2: a pirate for the bar, one for bar and tattoo, then one who needs the toilet first
		game = new GameDriver(GameDriver.intent(2, 10, false));
		game.start();
		// With closeInfoscreens false, the driver leaves info screens open so the pause they cause
		// can be measured.
		game.closeInfoscreens = false;
		game.until(GameDriver::infoscreenShown, 5000);
		long clock = GameClock.getMillis();
		game.frames(1000);
		// The clock stands still while the info screen is up.
		assertEquals(clock, GameClock.getMillis());
		game.closeInfoscreen();
		game.frames(500);
		// After the screen is closed, at least the 500 ms pass on the clock.
		assertTrue(GameClock.getMillis() >= clock + 500);
		// From here on, the driver closes each screen itself again.
		game.closeInfoscreens = true;

		// the toilet pirate is sent to the bar: done there, he pees on it
		game.until(() -> {
			// Each round sends one waiting pirate who does not need the toilet to his first wish.
			Pirate pirate = first(p -> waiting(p) && p.machinesWishlist.getFirst() != Machine.TYPE_TOILET);
			if (pirate != null) {
				game.send(pirate, machine(pirate.machinesWishlist.getFirst()));
			}
			// The toilet pirate, while still in line, goes to the bar instead. The loop stops at
			// four info screens.
			Pirate toilet = first(p -> waiting(p) && p.cycle == Pirate.CYCLE_INLINE
					&& p.machinesWishlist.getFirst() == Machine.TYPE_TOILET);
			if (toilet != null) {
				game.send(toilet, machine(Machine.TYPE_BAR));
			}
			return game.infoscreens.size() == 4;
		}, 40000);
		assertEquals(InfoScreenManager.INFO_GAME_PIRATE_ENTERS, game.infoscreens.get(0));
		assertEquals(new HashSet<String>(Arrays.asList(InfoScreenManager.INFO_GAME_PIRATE_ENTERS,
				InfoScreenManager.INFO_GAME_PIRATE_TO_BAR, InfoScreenManager.INFO_GAME_PIRATE_ENTERS_MULTIPLE_MACHINES,
				InfoScreenManager.INFO_GAME_PIRATE_PEES)), new HashSet<String>(game.infoscreens));
		// At least one machine must be disabled, the one he peed on.
		boolean peed = false;
		for (Machine machine : GameObjectSystem.getInstance().machineObjects) {
			peed |= machine != null && machine.disabled;
		}
		assertTrue(peed);
		// each shows once
		game.frames(20000);
		assertEquals(4, game.infoscreens.size());
	}

	@Test
	public void playbackReplaysTheRecordedClicksAndSlowSlowsTheGame() {
		MainMenuActivityTest.firstLaunch("Teach");
		// Playback replays the touches of a recorded game, and slow slows the clock.
		InputSystem.playback = true;
		GameRenderer.slow = true;
		game = new GameDriver(GameDriver.intent(3, 10, false));
		game.start();
		game.frame();
		long clock = GameClock.getMillis();
		game.frames(1000);
		// With slow on, 1000 ms of frames move the clock 250, within 15, a quarter of normal.
		assertEquals(250, GameClock.getMillis() - clock, 15);
		GameRenderer.slow = false;
		// recordedgame1: the first pirate in line (here at 2 s), at 6 s, then a bar
		game.frames(6500);
		// A pirate that has left CYCLE_NONE is the one the recorded touches sent. Its current
		// machine, or the first in its queue, is the bar.
		Pirate pirate = first(p -> p.cycle != Pirate.CYCLE_NONE);
		assertNotNull(pirate);
		assertEquals(Machine.TYPE_BAR, (pirate.currentMachine != null ? pirate.currentMachine : pirate.machinesQueue.getFirst()).type);
	}

	/**
	 * True when any sprite on the HUD layer is of the given type.
	 */
	private static boolean onHud(Class<? extends GameComponent> type) {
		for (Object sprite : RenderSystem.getInstance().sprites[RenderSystem.LAYER_HUD]) {
			if (type.isInstance(sprite)) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void theFpsMeasureAndEndlessStatsDisplaysShowOnTheHud() {
		MainMenuActivityTest.firstLaunch("Roberts");
		// showfps puts a framerate display on the HUD.
		RenderSystem.showfps = true;
		game = new GameDriver(GameDriver.intent(1, 10, false));
		game.start();
		game.frames(1500);
		assertTrue(onHud(FramerateDisplaySpriteComponent.class));
		// The measured framerate equals 1000 / FRAME, one frame every FRAME ms.
		assertEquals(1000 / GameDriver.FRAME, RenderSystem.framerate);
		// The first game is closed before the next is built.
		game.close();

		// With showmeasure also on, the HUD carries the measure display and not the framerate one,
		// even though showfps is still set.
		GameStats.showmeasure = true;
		game = new GameDriver(GameDriver.intent(1, 10, false));
		game.start();
		game.frame();
		assertTrue(onHud(UnperfectDisplaySpriteComponent.class));
		assertFalse(onHud(FramerateDisplaySpriteComponent.class));
		game.close();

		// With showEndlessStats on and the level started in endless mode, the endless stats
		// display is on the HUD.
		GameStats.showEndlessStats = true;
		game = new GameDriver(GameDriver.intent(1, 10, true));
		game.start();
		game.frame();
		assertTrue(onHud(EndlessStatsDisplaySpriteComponent.class));
	}
}
