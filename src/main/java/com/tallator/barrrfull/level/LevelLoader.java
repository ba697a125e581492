package com.tallator.barrrfull.level;

import android.content.res.Resources;

import com.tallator.barrrfull.BarrrApplication;
import com.tallator.barrrfull.LevelAdapter;
import com.tallator.barrrfull.Log;
import com.tallator.barrrfull.PirateSpawn;
import com.tallator.barrrfull.system.GameStateSystem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Singleton that loads a level from its string resource level_N_json (N is the level, 1 to 60)
 * and keeps what the game needs of it. A level is a JSON object:
 * 
 * {"length": 120, "pirates": [{"time": 2, "wishlist": [0, 6]}, {"time": 9.5, "wishlist": [5, 1, 6]}]}
 * 
 * length is the level's playing time in seconds. Each pirate comes at time, in seconds of the spawn
 * clock (fractions allowed), and wishes for the machine types of wishlist in that order: 0 bar,
 * 1 tattoo, 2 pbox, 3 music, 4 darts, 5 toilet, 6 counter (Machine's TYPE_ values), at most
 * PirateSpawn.SPAWN_WISHLISTSIZE of them. The counter, where the pirate pays, must come last and
 * the toilet, if wished, first. The pirates may be listed in any order.
 */
public class LevelLoader {

	private static final String TAG = "LevelLoader";
	/** Levels in a set. */
	private static final int SET_SIZE = 15;
	private static LevelLoader instance = null;

	/** Level set of the loaded level or of endless mode, from 1. */
	public static int currentLevelSet = 1;
	public static String levelName = "";
	/** Length of the loaded level in seconds. */
	public static long levelLength = 0;
	/** Debug flag of DebugSettingsActivity; levels are always read from the resources. */
	public static boolean loadFromWeb = false;

	/** The loaded level's pirates in time order, for TimelineSpawner. */
	ArrayList<PirateSpawn> spawns = new ArrayList<PirateSpawn>();

	private LevelLoader() {
	}

	/**
	 * Synchronized so two threads cannot both make an instance; getInstance checks without the
	 * lock once one exists.
	 */
	private static synchronized void createInstance() {
		if (instance == null) {
			instance = new LevelLoader();
		}
	}

	public static LevelLoader getInstance() {
		if (instance == null) {
			createInstance();
		}
		return instance;
	}

	public void setLevelSet(int set) {
		currentLevelSet = set;
	}

	/**
	 * Sets the level's set, name, length (also GameStateSystem.gameLength) and pirates.
	 */
	public void loadLevel(Resources res, int level) {
		Log.d(TAG, "Loading level " + level);
		// Fifteen levels per set: levels 1 to 15 give set 1, 16 gives set 2, 60 gives set 4.
		setLevelSet((level - 1) / SET_SIZE + 1);
		// levelTextIds counts from 0, the levels from 1.
		levelName = res.getString(LevelAdapter.levelTextIds[level - 1]);
		// A new list, not a cleared one: a TimelineSpawner made earlier keeps the previous level's
		// pirates, so one must be made after this call.
		spawns = new ArrayList<PirateSpawn>();

		// A level needs a level_N_json string; for a missing one getIdentifier gives 0 and
		// getString throws.
		int id = res.getIdentifier("level_" + level + "_json", "string", BarrrApplication.packageName);
		// On a JSON error only the log shows it; pirates read before the error stay, and a missing
		// length leaves the previous level's.
		try {
			JSONObject json = new JSONObject(res.getString(id));
			levelLength = json.getLong("length");
			GameStateSystem.gameLength = (int) levelLength;

			JSONArray pirates = json.getJSONArray("pirates");
			for (int i = 0; i < pirates.length(); i++) {
				JSONObject pirate = pirates.getJSONObject(i);
				PirateSpawn spawn = new PirateSpawn();
				// Seconds to spawn clock milliseconds: 9.5 gives 9500; fractions below a
				// millisecond are cut off.
				spawn.timestamp = (long) (pirate.getDouble("time") * 1000);
				JSONArray wishlist = pirate.getJSONArray("wishlist");
				for (int j = 0; j < wishlist.length(); j++) {
					spawn.addToWishlist(wishlist.getInt(j));
				}
				spawns.add(spawn);
			}
		} catch (JSONException e) {
			Log.e(TAG, "Level " + level + " can not be read", e);
		}

		// A stable sort: pirates of the same time keep their order.
		Collections.sort(spawns, new Comparator<PirateSpawn>() {
			@Override
			public int compare(PirateSpawn a, PirateSpawn b) {
				// Compares instead of subtracting, since the difference of two longs cast to int
				// can overflow and flip the sign.
				return a.timestamp < b.timestamp ? -1 : (a.timestamp > b.timestamp ? 1 : 0);
			}
		});
		Log.d(TAG, "Loaded " + spawns.size() + " pirates, length " + levelLength + " s");
	}
}
