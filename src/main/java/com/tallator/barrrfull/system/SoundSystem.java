/*
 * Wraps an Android SoundPool as a lazily created singleton that maps game sound constants to
 * loaded pool ids and plays them at the device's music volume. setContext must run before
 * loadSounds and playSound, because both use the stored application context, and setContext also
 * reads the "sound" preference through checkSound. playSound does nothing until loadSounds has run
 * and while that preference is off; deleteInstance releases the pool.
 */
package com.tallator.barrrfull.system;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.SoundPool;

import com.tallator.barrrfull.Log;
import com.tallator.barrrfull.R;

import java.util.Random;

public class SoundSystem {
	private static final String TAG = "SoundSystem";
	/**
	 * Callers compare Math.random() against this, so about 30% of pirate selections also play a
	 * random select sound after the tick.
	 */
	public static final float SOUND_SELECT_CHANCE = 0.3f;
	
	/**
	 * These constants index mSoundPoolMap; the four select sounds take 0 to 3, so a random index
	 * below NUM_SELECT_SOUNDS always lands on one of them.
	 */
	public static final int SOUND_SELECT1 = 0;
	public static final int SOUND_SELECT2 = 1;
	public static final int SOUND_SELECT3 = 2;
	public static final int SOUND_SELECT4 = 3;
	public static final int SOUND_MONEY = 4;
	public static final int SOUND_PISS = 5;
	public static final int SOUND_SELECT_TICK = 6;
	public static final int NUM_SELECT_SOUNDS = 4;
	public static final String PREFS_NAME = "GamePrefsFile";

	private static final int MAX_STREAMS = 8;
	private static final int MAX_SOUNDS = 32;
	
	private static SoundSystem instance = null;
	
	/** Mapping of sounds to SoundPool indices. */
	private int[] mSoundPoolMap;
	/** Boolean flag to enable/disable the playback of sounds. */
	private boolean mPlaySounds = true;
	/** If this flag is false then sounds are not loaded already. */
	private boolean mLoaded = false;
	/** Handle to SoundPool. */
	private SoundPool mSoundPool;
	/** Pseudo random number generator. */
	private Random mRandom;
	/** Application context. */	
	private Context mContext;
	/** Handle to settings. */
	private SharedPreferences mSettings;
	
	/** Constructor. */
	private SoundSystem() {
		Log.d(TAG, "Constructor");
		
		// Allows up to 8 sounds to play at once on the music stream.
		mSoundPool = new SoundPool(MAX_STREAMS, AudioManager.STREAM_MUSIC, 100);
		mSoundPoolMap = new int[MAX_SOUNDS];
		mRandom = new Random();
	}
	
	private synchronized static void createInstance() {
		if (instance == null)
			instance = new SoundSystem();
	}
	
	public static SoundSystem getInstance() {
		if (instance == null) {
			createInstance();
		}
		return instance;
	}

	public static void deleteInstance() {
		// Releases the pool's native resources before the singleton is dropped; a later
		// getInstance builds a new pool.
		if (instance != null)
			instance.mSoundPool.release();
		instance = null;
	}

	public void loadSounds() {
		// Load sound playback handlers.
		Log.d(TAG, "Loading sounds");
		Log.d(TAG, "Loading select1");
		// The id returned by SoundPool.load is stored under the game constant so playSound can
		// look it up.
		mSoundPoolMap[SOUND_SELECT1] = mSoundPool.load(mContext, R.raw.sound_select1, 1);
		Log.d(TAG, "Loading select2");
		mSoundPoolMap[SOUND_SELECT2] = mSoundPool.load(mContext, R.raw.sound_select2, 1);
		Log.d(TAG, "Loading select3");
		mSoundPoolMap[SOUND_SELECT3] = mSoundPool.load(mContext, R.raw.sound_select3, 1);
		Log.d(TAG, "Loading select4");
		mSoundPoolMap[SOUND_SELECT4] = mSoundPool.load(mContext, R.raw.sound_select4, 1);
		
		Log.d(TAG, "Loading money");
		mSoundPoolMap[SOUND_MONEY] = mSoundPool.load(mContext, R.raw.sound_money, 1);
		Log.d(TAG, "Loading piss");
		mSoundPoolMap[SOUND_PISS] = mSoundPool.load(mContext, R.raw.sound_piss, 1);
		
		Log.d(TAG, "Loading tick");
		mSoundPoolMap[SOUND_SELECT_TICK] = mSoundPool.load(mContext, R.raw.sound_select, 1);
		
		mLoaded = true;
	}

	public void setContext(Context context) {
		// Get application context for SoundPool. 
		mContext = context.getApplicationContext();
		// Restore settings.
		mSettings = context.getSharedPreferences(PREFS_NAME, 0);
		// Runs after mSettings is assigned, since checkSound reads from it.
		checkSound();
	}
	
	/** Play any of the select sounds at random. */
	public void playSelectSound() {
		int randomSound = mRandom.nextInt(NUM_SELECT_SOUNDS);
		playSound(randomSound);
	}
	
	/** Play a specified sound. */
	public void playSound(int sound) {
		if (mPlaySounds && mLoaded) {
			// Get volume.
			AudioManager mgr = (AudioManager)mContext.getSystemService(Context.AUDIO_SERVICE);
			float streamVolumeCurrent = mgr.getStreamVolume(AudioManager.STREAM_MUSIC);
			float streamVolumeMax = mgr.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
			// Example: stream volume 5 of max 15 gives 0.333 for both channels.
			float volume = streamVolumeCurrent / streamVolumeMax;
			
			// Priority 1, loop 0 plays once, rate 1f is normal speed.
			mSoundPool.play(mSoundPoolMap[sound], volume, volume, 1, 0, 1f);
		}
	}

	/** Get the current setting of the sound. */
	public void checkSound() {
		// A missing "sound" key counts as sound on.
		mPlaySounds = mSettings.getBoolean("sound", true);
	}
}
