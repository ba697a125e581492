package com.tallator.barrrfull;

import android.app.Application;

/**
 * The application; holds the build's flags and the state the activities share.
 */
public class BarrrApplication extends Application {

	/** This is the full build, not the demo; DebugSettingsActivity can flip it. */
	public static boolean isDemo = false;

	/** Class name of the activity that last resumed or gained the window focus. */
	public static String mActivityResumeOrFocusClassName = "";

	/**
	 * LevelLoader looks the level strings up under this package, so it must match the package the
	 * resources are built for.
	 */
	public static String packageName = "com.tallator.barrrfull";

	/** No analytics key exists for this build. */
	public static String flurry_spec_key = "";

	/**
	 * Same as flurry_spec_key: this build has no key.
	 */
	public static String flurry_key() {
		return "";
	}
}
