package com.tallator.barrrfull.opengl;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLUtils;

import com.tallator.barrrfull.Log;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.microedition.khronos.opengles.GL10;

/**
 * Singleton keeping the game's textures. The activity queues drawables by resource id or name,
 * each getting its Texture at once; the renderer then has every queued one decoded and uploaded,
 * which fills in the Texture's GL name and size, again whenever the GL context is made anew.
 */
public class TextureManager {

	private static final String TAG = "TextureManager";
	private static TextureManager instance = null;

	/** Textures uploaded so far in the current loading pass; read by the loading progress bar. */
	public static volatile int texturesLoaded = 0;
	/** Textures queued. */
	public static volatile int texturesToLoad = 0;

	/** Resources the drawables are decoded from; the activity clears them while paused. */
	public Resources resources;
	/** Application context, for looking up drawables by name. */
	public Context context;

	/** Queued textures by drawable resource id, in queue order. */
	private LinkedHashMap<Integer, Texture> mTextures = new LinkedHashMap<Integer, Texture>();
	/** Queued texture sequences by base name, [row][col]. */
	private HashMap<String, Texture[][]> mSequences = new HashMap<String, Texture[][]>();

	private TextureManager() {
	}

	private static synchronized void createInstance() {
		if (instance == null) {
			instance = new TextureManager();
		}
	}

	public static TextureManager getInstance() {
		if (instance == null) {
			createInstance();
		}
		return instance;
	}

	/**
	 * The next getInstance makes a new, empty manager.
	 */
	public static void deleteInstance() {
		instance = null;
	}

	/**
	 * Forgets every queued texture and sequence.
	 */
	public void reset() {
		mTextures.clear();
		mSequences.clear();
		texturesLoaded = 0;
		texturesToLoad = 0;
	}

	/**
	 * Queues a drawable; queuing it again gives the same Texture.
	 */
	public Texture loadTexture(int resourceId) {
		Texture texture = mTextures.get(resourceId);
		if (texture == null) {
			texture = new Texture();
			mTextures.put(resourceId, texture);
			// Counts distinct drawables only, since a drawable queued again reuses its entry.
			texturesToLoad++;
		}
		return texture;
	}

	public Texture loadTexture(String name) {
		// A name with no drawable gives id 0.
		return loadTexture(getIdentifier(name));
	}

	/**
	 * Queues the drawables base_row_col for rows and columns counted from 0.
	 */
	public void loadTextureSequences(String base, int cols, int rows) {
		// rows 2 and cols 3 queue base_0_0 to base_1_2, six drawables; a second call with the same
		// base replaces the earlier array.
		Texture[][] sequence = new Texture[rows][cols];
		for (int row = 0; row < rows; row++) {
			for (int col = 0; col < cols; col++) {
				sequence[row][col] = loadTexture(base + "_" + row + "_" + col);
			}
		}
		mSequences.put(base, sequence);
	}

	/**
	 * The Texture of a queued drawable, null for one that was not queued.
	 */
	public Texture getTexture(int resourceId) {
		return mTextures.get(resourceId);
	}

	/**
	 * The resource id of a drawable by its name, 0 if there is none.
	 */
	public int getIdentifier(String name) {
		return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
	}

	public Texture[][] getTextureSequences(String base) {
		return mSequences.get(base);
	}

	/**
	 * Decodes every queued drawable at its own pixel size and uploads it under a new texture name.
	 * Runs on the GL thread with a current context.
	 */
	public void loadTextures(GL10 gl) {
		Log.d(TAG, "Loading " + texturesToLoad + " textures");
		// Each pass counts from 0, since a new context uploads every texture again.
		texturesLoaded = 0;
		int[] names = new int[1];
		BitmapFactory.Options options = new BitmapFactory.Options();
		// Not scaled for the screen density, so srcWidth and srcHeight are the file's own pixels.
		options.inScaled = false;
		for (Map.Entry<Integer, Texture> entry : mTextures.entrySet()) {
			Texture texture = entry.getValue();
			// A new name every pass; names of a lost context are gone with it.
			gl.glGenTextures(1, names, 0);
			texture.textureName = names[0];
			gl.glBindTexture(GL10.GL_TEXTURE_2D, texture.textureName);
			gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
			gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
			// Clamped so linear filtering does not bleed the opposite edge into a sprite's border.
			gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, GL10.GL_CLAMP_TO_EDGE);
			gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, GL10.GL_CLAMP_TO_EDGE);

			Bitmap bitmap = BitmapFactory.decodeResource(resources, entry.getKey(), options);
			texture.srcWidth = bitmap.getWidth();
			texture.srcHeight = bitmap.getHeight();
			// GL keeps its own copy of the pixels, so the bitmap can be recycled right after.
			GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bitmap, 0);
			bitmap.recycle();

			texturesLoaded++;
		}
		Log.d(TAG, "Loaded " + texturesLoaded + " textures");
	}
}
