package com.flurry.android;

import java.util.Map;

import android.content.Context;

/**
 * Stand-in for the Flurry analytics service, which can't be had here: sessions and events go
 * nowhere.
 */
public final class FlurryAgent {

	private FlurryAgent() {
	}

	/**
	 * Does nothing here, unlike the real FlurryAgent, which starts a session reported to Flurry.
	 */
	public static void onStartSession(Context context, String apiKey) {
	}

	public static void onEndSession(Context context) {
	}

	public static void onEvent(String eventId) {
	}

	public static void onEvent(String eventId, Map<String, String> parameters) {
	}
}
