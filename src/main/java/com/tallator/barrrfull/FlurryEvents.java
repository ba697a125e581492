/*
 * Reports gameplay and user events to the Flurry analytics agent, each as an event name plus a map
 * of string parameters. The four level events share one parameter builder that records set, level,
 * speed and an endless flag. The finished event adds stars and score to that same map. User-add
 * events record whether the added user is the first, and only the first-user event carries a key.
 */
package com.tallator.barrrfull;

import com.flurry.android.FlurryAgent;

import java.util.HashMap;

public class FlurryEvents {
	
	
	public static void levelStart(int set, int level, int speed, boolean endless) {

		FlurryAgent.onEvent("level start", getParameters(set, level, speed, endless));
	}
		
	public static void levelRestart(int set, int level, int speed, boolean endless) {

		FlurryAgent.onEvent("level restart", getParameters(set, level, speed, endless));
	}
	
	
	public static void levelFinished(int set, int level, int speed, boolean endless, int stars, int score) {

		FlurryAgent.onEvent("level finished", getParameters(set, level, speed, endless, stars, score));
	}

	public static void levelQuit(int set, int level, int speed, boolean endless) {

		FlurryAgent.onEvent("level quit", getParameters(set, level, speed, endless));
	}

	/**
	 * The ints passed in are autoboxed, so toString can be called on them. The endless flag is
	 * sent as "yes" or "no", not "true" or "false".
	 */
	private static HashMap<String, String> getParameters(Integer set, Integer level, Integer speed, boolean endless) {
		
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("set", set.toString());
		params.put("level", level.toString());
		params.put("speed", speed.toString());
		params.put("endless", endless ? "yes" : "no");
		return params;		
	}
	
	private static HashMap<String, String> getParameters(Integer set, Integer level, Integer speed, boolean endless, Integer stars, Integer score) {
		
		// Reuses the four base entries, so a finished event carries six parameters, with the same
		// keys as the other level events.
		HashMap<String, String> params = getParameters(set, level, speed, endless);
		
		params.put("stars", stars.toString());
		params.put("score", score.toString());
		return params;		
	}
	
	

	public static void addUserFirst() {

		HashMap<String, String> params = new HashMap<String, String>();
		params.put("first", "yes");
		params.put("key", BarrrApplication.flurry_spec_key);
		FlurryAgent.onEvent("user add", params);
	}
	
	public static void addUserOther() {

		HashMap<String, String> params = new HashMap<String, String>();
		params.put("first", "no");
		FlurryAgent.onEvent("user add", params); 
	}
	
	public static void clickGetFullVersion() {

		FlurryAgent.onEvent("get full version");
	}
}
