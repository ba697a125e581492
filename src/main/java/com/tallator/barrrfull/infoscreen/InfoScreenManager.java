/*
 * Lazily created singleton that maps info-screen keys to InfoScreen entries. On first construction
 * it fills a static map, pairing each key with a drawable and a vertical, horizontal or demo
 * layout. It finds each entry's text by looking up a string resource whose name equals the key.
 * Pirate hint components put a key in GameRenderer.infoscreenId, and getInfoscreen turns a key
 * into its entry, returning null for unknown keys.
 */
package com.tallator.barrrfull.infoscreen;

import android.content.Context;

import com.tallator.barrrfull.Log;
import com.tallator.barrrfull.R;

import java.util.HashMap;

public class InfoScreenManager {
	private static final String TAG = "InfoScreenManager";
	
	// All the info screens
	public static final String INFO_TEST1 = "info_test1";
	/**
	 * Each value doubles as the name of a string resource looked up in the add methods, so a
	 * renamed value needs a matching string, or that entry's text id becomes 0.
	 */
	public static final String INFO_TEST2 = "info_test2";
	public static final String INFO_LEVELMAP_NORMAL_SET_UNAVAILABLE = "info_levelmap_normal_set_unavailable";
	public static final String INFO_LEVELMAP_TURBO_MODE_UNAVAILABLE = "info_levelmap_turbo_mode_unavailable";
	public static final String INFO_LEVELMAP_TURBO_SET_UNAVAILABLE = "info_levelmap_turbo_set_unavailable";
	public static final String INFO_LEVELMAP_ENDLESS_MODE_UNAVAILABLE = "info_levelmap_endless_mode_unavailable";
	public static final String INFO_LEVELMAP_ENDLESS_SET_UNAVAILABLE = "info_levelmap_endless_set_unavailable";
	public static final String INFO_LEVELMAP_SET2_UNLOCKED = "info_levelmap_set2_unlocked";
	public static final String INFO_LEVELMAP_SET3_UNLOCKED = "info_levelmap_set3_unlocked";
	public static final String INFO_LEVELMAP_SET4_UNLOCKED = "info_levelmap_set4_unlocked";
	public static final String INFO_MENU_USER_ONLINENAME = "info_menu_user_onlinename";
	public static final String INFO_GAME_PIRATE_ENTERS = "info_game_pirate_enters";
	public static final String INFO_GAME_PIRATE_ENTERS_MULTIPLE_MACHINES = "info_game_pirate_enters_multiple_machines";
	public static final String INFO_GAME_PIRATE_TO_BAR = "info_game_pirate_to_bar";
	public static final String INFO_GAME_PIRATE_PEES = "info_game_pirate_pees";
	public static final String INFO_GAME_SUBMIT_ONLINE = "info_game_submit_online";
	public static final String INFO_LEVELSELECTION_SHOP_UNLOCKED = "info_levelselection_shop_unlocked";
	public static final String INFO_DEMO = "info_demo";
	public static final String INFO_DEMO_ENDLESS = "info_demo_endless";
	public static final String INFO_DEMO_SET1DONE = "info_demo_set1done";

	// For testing
	public static boolean debugAlwaysShow = false;
	
	/**
	 * Created on the first getInstance call; later calls ignore the context they pass.
	 */
	private static InfoScreenManager instance = null;
	private Context mContext;
	/**
	 * The map is static and filled only while null, so its entries are built once per class load,
	 * not once per instance.
	 */
	private static HashMap<String, InfoScreen> mInfoScreens;
	
	
	private InfoScreenManager(Context context) {
		// Holding the application context rather than the caller's keeps this long-lived singleton
		// from keeping an activity alive.
		this.mContext = context.getApplicationContext();
		if(mInfoScreens == null) {
			mInfoScreens = new HashMap<String, InfoScreen>();
			fillInfoScreens();
		}
	}
	
	public static InfoScreenManager getInstance(Context context) {
		if(instance == null) {
			instance = new InfoScreenManager(context);
		}
		return instance;
	}
	
	public InfoScreen getInfoscreen(String id) {
		InfoScreen result = null;
		// An unknown key, or null, yields null along with a debug log, so callers must handle a
		// null result.
		if(mInfoScreens.get(id) != null) {
			result = mInfoScreens.get(id);
		} else {
			Log.d(TAG, "Invalid infoscreen requested");
		}
		
		return result;
	}
	
	private void addVertical(String id, int imageId) {
		// getIdentifier finds the string resource in this package whose name is the key, and
		// returns 0 if none exists; that 0 is stored as the text id.
		mInfoScreens.put(id, new InfoScreen(mContext.getResources().getIdentifier(id, "string", mContext.getPackageName()), imageId, R.layout.infoscreen_vertical));
	}
	
	private void addHorizontal(String id, int imageId) {
		mInfoScreens.put(id, new InfoScreen(mContext.getResources().getIdentifier(id, "string", mContext.getPackageName()), imageId, R.layout.infoscreen_horizontal));
	}
	
	private void addDemo(String id, int imageId) {
		mInfoScreens.put(id, new InfoScreen(mContext.getResources().getIdentifier(id, "string", mContext.getPackageName()), imageId, R.layout.infoscreen_demo));
	}
	
	/**
	 * Registration order does not matter, but a repeated key would replace the earlier entry,
	 * since HashMap.put overwrites.
	 */
	private void fillInfoScreens() {
		addVertical(INFO_TEST1, R.drawable.pirate_walkcycle2_10_7);
		addVertical(INFO_TEST2, R.drawable.pirate_walkcycle2_10_7);
		
		// Level selection
		addHorizontal(INFO_LEVELMAP_NORMAL_SET_UNAVAILABLE, R.drawable.info_levelmap_normal_set_unavailable);
		// The level-map unavailability screens use the horizontal layout, while the set-unlocked
		// screens below use the vertical one.
		addHorizontal(INFO_LEVELMAP_TURBO_MODE_UNAVAILABLE, R.drawable.info_levelmap_turbo_mode_unavailable);
		addHorizontal(INFO_LEVELMAP_TURBO_SET_UNAVAILABLE, R.drawable.info_levelmap_turbo_set_unavailable);
		addHorizontal(INFO_LEVELMAP_ENDLESS_MODE_UNAVAILABLE, R.drawable.info_levelmap_endless_mode_unavailable);
		addHorizontal(INFO_LEVELMAP_ENDLESS_SET_UNAVAILABLE, R.drawable.info_levelmap_endless_set_unavailable);
		addVertical(INFO_LEVELMAP_SET2_UNLOCKED, R.drawable.info_levelmap_set2_unlocked);
		addVertical(INFO_LEVELMAP_SET3_UNLOCKED, R.drawable.info_levelmap_set3_unlocked);
		addVertical(INFO_LEVELMAP_SET4_UNLOCKED, R.drawable.info_levelmap_set4_unlocked);
		
		addVertical(INFO_MENU_USER_ONLINENAME, R.drawable.info_menu_user_onlinename);
		
		// Game
		addVertical(INFO_GAME_PIRATE_ENTERS, R.drawable.info_game_pirate_enters);
		addVertical(INFO_GAME_PIRATE_TO_BAR, R.drawable.info_game_pirate_to_bar);
		addVertical(INFO_GAME_PIRATE_ENTERS_MULTIPLE_MACHINES, R.drawable.info_game_pirate_enters_multiple_machines);
		addVertical(INFO_GAME_PIRATE_PEES, R.drawable.info_game_pirate_pees);
		// This key reuses the online-name drawable, so it shows the same picture as
		// INFO_MENU_USER_ONLINENAME with different text.
		addVertical(INFO_GAME_SUBMIT_ONLINE, R.drawable.info_menu_user_onlinename);
		
		// Shop unlocked
		addVertical(INFO_LEVELSELECTION_SHOP_UNLOCKED, R.drawable.info_levelselection_shop_unlocked);
		
		// Demo
		addDemo(INFO_DEMO, R.drawable.info_levelselection_shop_unlocked);
		// All three demo screens share the shop-unlocked drawable and differ only in their text.
		addDemo(INFO_DEMO_ENDLESS, R.drawable.info_levelselection_shop_unlocked);
		addDemo(INFO_DEMO_SET1DONE, R.drawable.info_levelselection_shop_unlocked);
		
		
	}
}
