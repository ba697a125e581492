package com.tallator.barrrfull.system;

import android.os.SystemClock;

import com.tallator.barrrfull.Log;
import com.tallator.barrrfull.component.SpriteComponent;

import javax.microedition.khronos.opengles.GL10;

/**
 * Singleton holding sprites in fixed layer slots and drawing them from the lowest layer to the
 * highest.
 */
public class RenderSystem {
	private static final String TAG = "RenderSystem";
	/**
	 * 0.05 is 1/SAMPLE_PERIOD_FRAMES, turning the time for 20 frames into milliseconds per frame.
	 */
	private static final float SAMPLE_FACTOR = 0.05f;
	/** Number of frames between sample renders. */
	private static final int SAMPLE_PERIOD_FRAMES = 20;
	private static RenderSystem instance = null;

	// ===========================================================
	// Rendering layers
	// ===========================================================
	public static final int LAYER_BACKGROUND = 0;
	/**
	 * Layer numbers are draw order: lower layers are drawn first and end up underneath.
	 */
	public static final int LAYER_PEE = 1;
	public static final int LAYER_SELECTIONS = 2;
	public static final int LAYER_SHADOWS = 3;
	public static final int LAYER_OBJECTS = 4;
	public static final int LAYER_INDICATIONS = 5;
	public static final int LAYER_SCORES = 6;
	public static final int LAYER_HUD = 7;
	/** Number of layers to use. */
	public static final int LAYERS = 8;

	// ===========================================================
	// Fields
	// ===========================================================

	/** Global handler to all sprite instances. */
	public SpriteComponent sprites[][];
	/** Global screen width in pixels. */
	public static int screenWidth;
	/** Global screen height in pixels. */
	public static int screenHeight;
	/** Global screen width in pixels after the scaling was applied. */
	public static int scaledScreenWidth;
	/** Global screen height in pixels after the scaling was applied. */
	public static int scaledScreenHeight;
	/** Factor between screen pixels and game world pixels. */
	public static float screenScaleFactor = 1.0F;
	/** Number of sprites rendered each frame. */
	public static int countSprites;
	/** Number of sprites drawn each render cycle. */
	public static int drawnSprites;
	/** Number of sprites skipped each render cycle. */
	public static int skippedSprites = 0;
	/** Counter of sprites skipped during the current frame. */
	public static int countSkippedSprites = 0;
	/** Set to true to enable FPS counter. */
	public static boolean showfps = false;

	// ===========================================================
	// Constructors
	// ===========================================================

	private RenderSystem() {
		Log.d(TAG, "Constructor");
		// Each layer holds at most 512 sprites.
		sprites = new SpriteComponent[LAYERS][512];
	}

	// ===========================================================
	// Methods
	// ===========================================================
	private synchronized static void createInstance() {
		if (instance == null)
			instance = new RenderSystem();
	}
	
	public static void deleteInstance() {
		instance = null;
	}
	
	public static RenderSystem getInstance() {
		if (instance == null) {
			createInstance();
		}
		return instance;
	}

	/**
	 * Uses the first free slot. When the layer is full the sprite is silently not added.
	 */
	public void addSprite(SpriteComponent sprite, int layer) {
		// Add sprite.
		for (int i = 0; i < 512; i++) {
			if (sprites[layer][i] == null) {
				sprites[layer][i] = sprite;
				break;
			}
		}
	}

	public void clearSprites() {
		// Reset all sprites.
		for (int i = 0; i < LAYERS; i++) {
			for (int ii = 0; ii < 512; ii++) {
				sprites[i][ii] = null;
			}
		}
	}

	// ===========================================================
	// Event handlers
	// ===========================================================
	/** Count frame rate. */
	private int mFrames;
	/** Sample time for framerate calculation. */
	private long mStartTime;
	/** Number of milliseconds per frame over the last SAMPLE_PERIOD_FRAMES frames. */
	private int mMsPerFrame;
	/** True frame rate. */
	public static int framerate;

	/** Render all objects on the screen. */
	public void onDraw(GL10 gl) {
		// Count frame rate.
		if (showfps) {
			long now = SystemClock.uptimeMillis();
			// Set start time at first frame.
			if (mStartTime == 0) {
				mStartTime = now;
			}
			// The check increments after comparing, so each sample spans 21 calls, slightly more
			// than SAMPLE_PERIOD_FRAMES.
			if (mFrames++ == SAMPLE_PERIOD_FRAMES) {
				mFrames = 0;
				// Real time elapsed for SAMPLE_PERIOD_FRAMES frames.
				long elapsed = now - mStartTime;
				mStartTime = now;
				// For example, 400 ms elapsed times 0.05 gives 20 ms per frame, which is 50 fps. A
				// sample under 20 ms yields 0 and the next division throws.
				mMsPerFrame = (int) (elapsed * SAMPLE_FACTOR);
				framerate = 1000 / mMsPerFrame;
			}
		}
		
		// Pass render call into each sprite.
		countSprites = 0;
		// Both counters are expected to be bumped by the sprites during onDraw and are published
		// only after the full pass.
		countSkippedSprites = 0;
		for (int i = 0; i < LAYERS; i++) {
			for (int ii = 0; ii < 512; ii++) {
				if (sprites[i][ii] != null) {
					sprites[i][ii].onDraw(gl);
				}
			}
		}
		drawnSprites = countSprites;
		skippedSprites = countSkippedSprites;
	}
}
