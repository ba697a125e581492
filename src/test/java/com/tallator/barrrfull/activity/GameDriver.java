package com.tallator.barrrfull.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.tallator.barrrfull.GameClock;
import com.tallator.barrrfull.GameStats;
import com.tallator.barrrfull.R;
import com.tallator.barrrfull.ScoreManager;
import com.tallator.barrrfull.UserInfo;
import com.tallator.barrrfull.infoscreen.InfoScreenManager;
import com.tallator.barrrfull.object.Effects;
import com.tallator.barrrfull.object.Machine;
import com.tallator.barrrfull.object.Pirate;
import com.tallator.barrrfull.opengl.ClearGLSurfaceView;
import com.tallator.barrrfull.opengl.FakeGL10;
import com.tallator.barrrfull.opengl.GameRenderer;
import com.tallator.barrrfull.opengl.TextureManager;
import com.tallator.barrrfull.system.GameObjectSystem;
import com.tallator.barrrfull.system.GameStateSystem;
import com.tallator.barrrfull.system.InputSystem;
import com.tallator.barrrfull.system.RenderSystem;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.microedition.khronos.opengles.GL10;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * Runs a GameActivity as a device would. Robolectric's GLSurfaceView never calls the renderer, so
 * this calls its callbacks with a stand-in GL10: the loading on a thread of its own, as the GL
 * thread would, then a frame every FRAME milliseconds of Robolectric's clock, letting the main
 * looper hand GameActivity the renderer's messages after each.
 */
public class GameDriver {

	/** Real milliseconds between frames. */
	public static final int FRAME = 50;

	public final ActivityController<GameActivity> controller;
	public final GameActivity activity;
	public final GameRenderer renderer;
	private final GL10 mGl = FakeGL10.create();
	/** Ids of the info screens closed so far, in order. */
	public final List<String> infoscreens = new ArrayList<String>();
	/** Whether frame() closes a shown info screen with its OK button. */
	public boolean closeInfoscreens = true;

	/** The intent a level selection sends for a level (set from the level), or endless mode. */
	public static Intent intent(int level, int speed, boolean endless) {
		// Fifteen levels make a set, so level 15 is in set 1 and level 16 is in set 2.
		return new Intent(RuntimeEnvironment.getApplication(), GameActivity.class).putExtra("level", level)
				.putExtra("speed", speed).putExtra("set", (level - 1) / 15 + 1).putExtra("endless", endless);
	}

	/** Starts the game screen of the intent and lets the renderer load it. */
	public GameDriver(Intent intent) {
		// Singletons left by an earlier test would otherwise be picked up by this activity instead
		// of new ones.
		deleteGameSystems();
		// Not setup(): its visible() idles the main looper, which the progress thread of onCreate
		// keeps busy until the textures are loaded.
		controller = Robolectric.buildActivity(GameActivity.class, intent).create().start().postCreate(null).resume();
		activity = controller.get();
		renderer = ((ClearGLSurfaceView) activity.findViewById(R.id.surface_view)).getRenderer();
		// The lambda can only reach effectively final locals, so the array carries the loading
		// thread's throwable back to the test thread.
		final Throwable[] failure = new Throwable[1];
		Thread glThread = new Thread(() -> {
			try {
				renderer.onSurfaceCreated(mGl, null);
				// 480 x 320 is the surface size that tap() converts world points for.
				renderer.onSurfaceChanged(mGl, 480, 320);
			} catch (Throwable t) {
				failure[0] = t;
			}
		}, "GLThread");
		glThread.start();
		// The main looper keeps running while the thread loads, so messages posted to it are
		// handled during loading. A plain join would leave them queued until the end.
		while (glThread.isAlive()) {
			idle();
		}
		if (failure[0] != null) {
			throw new AssertionError("loading failed", failure[0]);
		}
		controller.visible().topActivityResumed(true);
		idle();
	}

	/** Drops the game's singletons and the info screen asked for, as a new process would have none. */
	public static void deleteGameSystems() {
		GameRenderer.infoscreenId = null;
		InputSystem.deleteInstance();
		GameObjectSystem.deleteInstance();
		RenderSystem.deleteInstance();
		TextureManager.deleteInstance();
		ScoreManager.deleteInstance();
		Effects.deleteInstance();
	}

	/** Ends the activity and turns the debug flags off again. */
	public void close() {
		// The game may already have ended the activity itself; only a live one goes through pause,
		// stop and destroy.
		if (!activity.isDestroyed()) {
			controller.pause().stop().destroy();
		}
		// These are static, so they outlive the test; they are reset so the next test starts with
		// them off.
		GameRenderer.slow = false;
		RenderSystem.showfps = false;
		GameStats.showmeasure = false;
		GameStats.showEndlessStats = false;
		InputSystem.playback = false;
		InfoScreenManager.debugAlwaysShow = false;
	}

	public View view(int id) {
		return activity.findViewById(id);
	}

	public String text(int id) {
		return ((TextView) view(id)).getText().toString();
	}

	/** Continue on the loading screen, then Start on the start menu. */
	public void start() {
		view(R.id.loading_screen_continue).performClick();
		view(R.id.menu_begin_start).performClick();
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** One frame, FRAME real milliseconds after the last. */
	public void frame() {
		// Robolectric's clock moves FRAME ms before each draw, so time-based game logic sees 50 ms
		// per frame.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(FRAME));
		renderer.onDrawFrame(mGl);
		// Handles the messages the renderer posted during the draw before the info screen check
		// looks at them.
		idle();
		if (closeInfoscreens && infoscreenShown()) {
			closeInfoscreen();
		}
	}

	public static boolean infoscreenShown() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		return dialog != null && dialog.isShowing();
	}

	/** Notes the id of the shown info screen and presses its OK. */
	public void closeInfoscreen() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Robolectric prepares a dialog for its first showing only, so its text may be an older
		// one's: the id comes from the seen list that showing it added to
		List<String> seen = UserInfo.getSeenInfoscreens();
		infoscreens.add(seen.get(seen.size() - 1));
		dialog.findViewById(R.id.infoscreen_ok).performClick();
		idle();
	}

	/** Frames for the given real milliseconds. */
	public void frames(long millis) {
		// Rounds up to whole frames: 120 ms gives frames at 0, 50 and 100, so three frames. 0 ms
		// gives none.
		for (long t = 0; t < millis; t += FRAME) {
			frame();
		}
	}

	/** Frames until the condition holds; fails after maxMillis real milliseconds. */
	public void until(BooleanSupplier condition, long maxMillis) {
		// The condition is checked before every frame, so no frame runs if it already holds. The
		// check is t > maxMillis, so maxMillis 100 still allows frames at 0, 50 and 100.
		for (long t = 0; !condition.getAsBoolean(); t += FRAME) {
			if (t > maxMillis) {
				throw new AssertionError("not reached in " + maxMillis + " ms, game clock " + GameClock.getMillis());
			}
			frame();
		}
	}

	/** Plays until the game is over, serving the pirates if asked to. */
	public void playToEnd(boolean serve, long maxMillis) {
		// Serving inside the condition sends at most one pirate before each frame.
		until(() -> {
			if (serve) {
				serve();
			}
			return GameStateSystem.getState() == GameStateSystem.STATE_END;
		}, maxMillis);
		// Lets the end-of-game messages reach the activity before the caller inspects it.
		idle();
	}

	/** A touch on the game world at x, y (the world is 480 x 320 on the 480 x 320 surface), then a frame. */
	public void tap(float x, float y) {
		View surface = view(R.id.surface_view);
		float sx = x * RenderSystem.screenScaleFactor;
		// World y grows upward and screen y grows downward, so world (0, 0) lands at screen (0,
		// 320 × scale).
		float sy = (320f - y) * RenderSystem.screenScaleFactor;
		long now = SystemClock.uptimeMillis();
		surface.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, sx, sy, 0));
		surface.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, sx, sy, 0));
		frame();
	}

	public static List<Pirate> pirates() {
		List<Pirate> pirates = new ArrayList<Pirate>();
		for (Pirate pirate : GameObjectSystem.getInstance().pirateObjects) {
			// pirateObjects can hold null slots; they are skipped.
			if (pirate != null) {
				pirates.add(pirate);
			}
		}
		return pirates;
	}

	/** The machine of the type with the fewest pirates at it, null if the level has none. */
	public static Machine machine(int type) {
		Machine best = null;
		int bestLoad = Integer.MAX_VALUE;
		for (Machine machine : GameObjectSystem.getInstance().machineObjects) {
			if (machine != null && machine.type == type) {
				// The load counts the queued pirates plus the one being served, if any.
				int load = machine.pirateQueue.countPirates() + (machine.currentPirate != null ? 1 : 0);
				// A strict comparison means ties keep the machine found first.
				if (load < bestLoad) {
					best = machine;
					bestLoad = load;
				}
			}
		}
		return best;
	}

	/** Touches the pirate, then the machine: true if the pirate has the machine queued then. */
	public boolean send(Pirate pirate, Machine machine) {
		// Just above its feet: a pirate standing at a machine stands below the machine's box.
		tap(pirate.x, pirate.y + 1);
		// If the tap did not select this pirate, a machine tap would not send it anywhere.
		if (InputSystem.getInstance().selectedPirateObject != pirate) {
			return false;
		}
		tap(machine.x, machine.y - machine.centerOffsetY + machine.height / 2);
		// a free machine takes the pirate off its queue at once
		return !pirate.machinesQueue.isEmpty() || pirate.cycle == Pirate.CYCLE_OBJECT_GOTO;
	}

	/** A pirate standing in line or done at a machine, with wishes left and none queued. */
	public static boolean waiting(Pirate pirate) {
		return pirate.isSelectable && pirate.visible && !pirate.pendingForDestruction
				&& (pirate.cycle == Pirate.CYCLE_INLINE || pirate.cycle == Pirate.CYCLE_OBJECT_DONE)
				&& pirate.machinesQueue.isEmpty() && !pirate.machinesWishlist.isEmpty();
	}

	/** Sends one waiting pirate to its first wish, as a quick player would. */
	public void serve() {
		// Outside gameplay nothing is tapped.
		if (GameStateSystem.getState() != GameStateSystem.STATE_GAMEPLAY) {
			return;
		}
		for (Pirate pirate : pirates()) {
			if (waiting(pirate)) {
				Machine machine = machine(pirate.machinesWishlist.getFirst());
				// If a send fails, the next waiting pirate is tried; at most one pirate is sent
				// per call.
				if (machine != null && send(pirate, machine)) {
					return;
				}
			}
		}
	}
}
