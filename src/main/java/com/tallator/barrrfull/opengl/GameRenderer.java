package com.tallator.barrrfull.opengl;

import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.SystemClock;

import com.tallator.barrrfull.Log;
import com.tallator.barrrfull.MainLoop;
import com.tallator.barrrfull.activity.GameActivity;
import com.tallator.barrrfull.system.GameStateSystem;
import com.tallator.barrrfull.system.RenderSystem;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Runs the game on the GL thread. On surface creation it loads the textures and the level, on a
 * size change it fits the game world to the screen, and every frame it advances the game while
 * running and draws RenderSystem's sprites. GameActivity hears of loading, the game's end and info
 * screens through its handler.
 */
public class GameRenderer implements GLSurfaceView.Renderer {

	private static final String TAG = "GameRenderer";
	/** Height of the game world in world pixels; its width follows the screen's aspect, 480 at 3:2. */
	private static final float WORLD_HEIGHT = 320f;
	/** Game time runs at this part of the normal speed while slow is on. */
	private static final float SLOW_MULTIPLIER = 0.25f;

	/** Game milliseconds per real millisecond. */
	public static float speedMultiplier = 1f;
	/** Debug slow motion. */
	public static boolean slow = false;
	/** Info screen the game asks for; GameActivity clears it once shown. */
	public static volatile String infoscreenId = null;

	private MainLoop mMainLoop;
	private volatile Handler mHandler;
	private volatile boolean mRun = false;
	private volatile boolean mRunBeforeInfoscreen = false;
	/** The info screen id the handler was last told of. */
	private String mLastInfoscreenId = null;
	/** Uptime of the last frame in milliseconds. */
	private long mLastTime;

	public void setRun(boolean run) {
		mRun = run;
	}

	public void setHandler(Handler handler) {
		mHandler = handler;
	}

	/**
	 * The game stops at the next frame and the handler is told to show the info screen.
	 */
	public void setRunBeforeInfoscreen() {
		mRunBeforeInfoscreen = true;
	}

	private void sendMessage(int what) {
		if (mHandler != null) {
			mHandler.sendEmptyMessage(what);
		}
	}

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		Log.d(TAG, "onSurfaceCreated");
		// Reaches GameActivity on its handler's thread; with no handler set yet the message is
		// dropped.
		sendMessage(GameActivity.MESSAGE_LOADING_BEGUN);

		gl.glDisable(GL10.GL_DITHER);
		gl.glHint(GL10.GL_PERSPECTIVE_CORRECTION_HINT, GL10.GL_FASTEST);
		gl.glClearColor(0f, 0f, 0f, 1f);
		gl.glShadeModel(GL10.GL_FLAT);
		// Depth test is off, so the draw order alone decides what covers what.
		gl.glDisable(GL10.GL_DEPTH_TEST);
		// MODULATE multiplies each texel by the current or vertex color, which lets sprites be
		// tinted and faded.
		gl.glEnable(GL10.GL_TEXTURE_2D);
		gl.glTexEnvf(GL10.GL_TEXTURE_ENV, GL10.GL_TEXTURE_ENV_MODE, GL10.GL_MODULATE);
		// Bitmaps are uploaded with premultiplied alpha.
		gl.glEnable(GL10.GL_BLEND);
		gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
		gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);

		// A new context has none of the old textures, so all are loaded again.
		TextureManager.getInstance().loadTextures(gl);

		// The main loop outlives a lost context: a new surface reloads textures only and keeps the
		// game where it was.
		if (mMainLoop == null) {
			mMainLoop = new MainLoop();
			mMainLoop.loadingFinished();
		}
		// Restarts the frame clock so the loading time does not come as one huge first step.
		mLastTime = SystemClock.uptimeMillis();
		sendMessage(GameActivity.MESSAGE_LOADING_DONE);
	}

	/**
	 * Shows the game world with its height on the screen's height, one world pixel being
	 * screenScaleFactor screen pixels, and the origin at the bottom left.
	 */
	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		Log.d(TAG, "onSurfaceChanged " + width + "x" + height);
		gl.glViewport(0, 0, width, height);

		RenderSystem.screenWidth = width;
		RenderSystem.screenHeight = height;
		// Screen 800x480 gives 1.5 screen pixels per world pixel and a world 533 wide.
		RenderSystem.screenScaleFactor = height / WORLD_HEIGHT;
		RenderSystem.scaledScreenWidth = (int) (width / RenderSystem.screenScaleFactor);
		RenderSystem.scaledScreenHeight = (int) WORLD_HEIGHT;

		gl.glMatrixMode(GL10.GL_PROJECTION);
		gl.glLoadIdentity();
		// One unit per world pixel, y going up, origin at the bottom left.
		gl.glOrthof(0f, RenderSystem.scaledScreenWidth, 0f, RenderSystem.scaledScreenHeight, -1f, 1f);
		gl.glMatrixMode(GL10.GL_MODELVIEW);
		gl.glLoadIdentity();

		// As in onSurfaceCreated, the resize time is not counted as game time.
		mLastTime = SystemClock.uptimeMillis();
	}

	@Override
	public void onDrawFrame(GL10 gl) {
		// Checked before the update so the game stops on this very frame and the info screen is
		// asked for once.
		if (mRunBeforeInfoscreen) {
			mRunBeforeInfoscreen = false;
			mRun = false;
			sendMessage(GameActivity.MESSAGE_SHOW_INFOSCREEN);
		}

		// Time passes while the game does not run, so resuming does not jump ahead.
		long now = SystemClock.uptimeMillis();
		// A 16 ms frame with slow on gives 4 game milliseconds.
		float deltaT = (now - mLastTime) * speedMultiplier;
		mLastTime = now;
		if (slow) {
			deltaT *= SLOW_MULTIPLIER;
		}

		if (mRun) {
			if (GameStateSystem.getState() == GameStateSystem.STATE_START) {
				// The first running frame starts the game, so the game clock begins only once the
				// surface runs.
				GameStateSystem.startGame();
			}

			mMainLoop.update(deltaT);

			if (GameStateSystem.getState() == GameStateSystem.STATE_TOEND) {
				// Moving on to STATE_END right away sends MESSAGE_GAME_DONE only once.
				GameStateSystem.setState(GameStateSystem.STATE_END);
				sendMessage(GameActivity.MESSAGE_GAME_DONE);
			}

			// Read once into a local, since GameActivity may clear the field meanwhile.
			String id = infoscreenId;
			if (id == null) {
				// Once the id is cleared, the same id can ask for its info screen again later.
				mLastInfoscreenId = null;
			} else if (!id.equals(mLastInfoscreenId)) {
				// The handler hears of each new id once, not on every frame it stays set.
				mLastInfoscreenId = id;
				sendMessage(GameActivity.MESSAGE_PAUSE_BEFORE_INFOSCREEN);
			}
		}

		gl.glClear(GL10.GL_COLOR_BUFFER_BIT);
		RenderSystem.getInstance().onDraw(gl);
	}
}
