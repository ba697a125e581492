package com.tallator.barrrfull.activity;

import android.app.ListActivity;
import android.view.KeyEvent;

import com.tallator.barrrfull.BarrrApplication;
import com.tallator.barrrfull.Log;
import com.tallator.barrrfull.MusicManager;
import com.flurry.android.FlurryAgent;

/**
 * Same music, focus and Flurry handling as BarrrBaseActivity, for list screens; changes to one
 * should be mirrored in the other.
 */
public class BarrrBaseListActivity extends ListActivity {
	private static final String BASE_TAG = "BarrrBaseListActivity";
	
	/**
	 * This boolean is set to true if onWindowFocusChanged received a "false"
	 * from the window manager while this activity was the current one, and
	 * paused the music.
	 */
	protected boolean mReceivedOnWindowFocusChangedToFalse = false;
	
	/**
	 * When true, focus loss does not pause the music and the next focus gain
	 * does not start it; that focus gain clears the flag again.
	 */
	protected boolean mIgnoreFocusChangedUntilNextStart = false;
	
	/**
	 * When true, pressing the back key does not set MusicManager.keepPlaying.
	 */
	protected boolean mIgnoreOnKeyDown = false;
	
	@Override
	protected void onPause() {
		Log.d(BASE_TAG, "onPause");
		super.onPause();
		// Ensure that the music is off
		MusicManager.pause();
		printClassName();
	}
	
	@Override
	protected void onResume() {
		Log.d(BASE_TAG, "onResume");
		super.onResume();
		// Start the music here unless a focus loss paused it; in that case
		// regaining the window focus starts it again.
		if (mReceivedOnWindowFocusChangedToFalse == false) {
			Log.d(BASE_TAG, "didn't receive onWindowFocusChanged, calling MusicManager.start()");
			MusicManager.start(getApplicationContext());
		}
		
		this.updateClassName();
		printClassName();
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		FlurryAgent.onStartSession(this, BarrrApplication.flurry_key());
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(this);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (mIgnoreOnKeyDown == false) {
	    	switch (keyCode) {
		    	case KeyEvent.KEYCODE_BACK:
		    		MusicManager.keepPlaying = true;
		    		break;
	    	}
		}
    	// The back key is always passed on to the default handling.
    	return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Focus loss pauses only when this class is the one last recorded as resumed or focused; focus
	 * gain starts music and records this class.
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		 
		if (hasFocus) {
			if (!mIgnoreFocusChangedUntilNextStart) {
				Log.d(BASE_TAG, "onWindowFocusChanged gained focus");
				MusicManager.start(getApplicationContext());
				mReceivedOnWindowFocusChangedToFalse = false;
			} else {
				mIgnoreFocusChangedUntilNextStart = false;
			}
			updateClassName();
		}
		else {
			if (!mIgnoreFocusChangedUntilNextStart) {
				// A focus loss arriving after another activity took over leaves the music alone.
				if (BarrrApplication.mActivityResumeOrFocusClassName.equals(getClass().getName())) {
					Log.d(BASE_TAG, "onWindowFocusChanged lost focus. mResumedClassName is " + BarrrApplication.mActivityResumeOrFocusClassName + ", getClass().getName(): " + getClass().getName());
					MusicManager.pause();
					mReceivedOnWindowFocusChangedToFalse = true;
				}
			}
		}
		
		printClassName();
	}
	
	private void updateClassName() {
		BarrrApplication.mActivityResumeOrFocusClassName = getClass().getName();
		Log.d(BASE_TAG, "Updated className to " + BarrrApplication.mActivityResumeOrFocusClassName);
	}
	
	private void printClassName() {
		Log.d(BASE_TAG, "className: " + getClass().getName());
	}

}
