/*
 * Gives a screen of on/off buttons that flip process-wide static debug flags held by other
 * classes: input recording and playback, slow rendering, the FPS and measurement displays, forced
 * info screens, loading levels from the web, endless-mode stats and demo mode. onCreate attaches
 * one click listener per button, and each listener writes its flag and then calls checkButtons.
 * checkButtons paints every button green and then marks the active choice orange, so after each
 * click the colors match the static fields. onResume repaints as well, because the flags are
 * static and outlive this activity. A separate button opens the online scores screen.
 */
package com.tallator.barrrfull.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.tallator.barrrfull.BarrrApplication;
import com.tallator.barrrfull.FontManager;
import com.tallator.barrrfull.GameStats;
import com.tallator.barrrfull.Log;
import com.tallator.barrrfull.R;
import com.tallator.barrrfull.infoscreen.InfoScreenManager;
import com.tallator.barrrfull.level.LevelLoader;
import com.tallator.barrrfull.opengl.GameRenderer;
import com.tallator.barrrfull.system.InputSystem;
import com.tallator.barrrfull.system.RenderSystem;

public class DebugSettingsActivity extends BarrrBaseActivity {
	private static final String TAG = "DebugSettings";

	@Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		setContentView(R.layout.debugsettings);
		
		// Only the buttons listed here get the app font; the web, demo and leaderboard buttons are
		// not passed in.
		FontManager.setTypeface(this, new int[] {
				R.id.debug_record,
				R.id.debug_playback,
				R.id.debug_playbackdisable,
				R.id.debug_slowon,
				R.id.debug_slowoff,
				R.id.debug_fpsoff,
				R.id.debug_fpson,
				R.id.debug_measureon,
				R.id.debug_measureoff,
				R.id.debug_infoscreensoff,
				R.id.debug_infoscreenson,
				R.id.debug_endlessoff,
				R.id.debug_endlesson
		});
		
		// These local references are used only to attach listeners; checkButtons looks the same
		// views up again instead of keeping fields.
		Button record = (Button) findViewById(R.id.debug_record);
		Button playback = (Button) findViewById(R.id.debug_playback);
		Button playbackdisable = (Button) findViewById(R.id.debug_playbackdisable);
		
		Button slowon = (Button) findViewById(R.id.debug_slowon);
		Button slowoff = (Button) findViewById(R.id.debug_slowoff);
		
		Button fpson = (Button) findViewById(R.id.debug_fpson);
		Button fpsoff = (Button) findViewById(R.id.debug_fpsoff);
		
		Button measureon = (Button) findViewById(R.id.debug_measureon);
		Button measureoff = (Button) findViewById(R.id.debug_measureoff);
		
		Button infoon = (Button) findViewById(R.id.debug_infoscreenson);
		Button infooff = (Button) findViewById(R.id.debug_infoscreensoff);
		
		Button webon = (Button) findViewById(R.id.debug_levelfromwebon);
		Button weboff = (Button) findViewById(R.id.debug_levelfromweboff);
		
		Button endlesson = (Button) findViewById(R.id.debug_endlesson);
		Button endlessoff = (Button) findViewById(R.id.debug_endlessoff);
		
		Button demoon = (Button) findViewById(R.id.debug_demoon);
		Button demooff = (Button) findViewById(R.id.debug_demooff);
		
		Button leaderboards = (Button) findViewById(R.id.debug_leaderboards);

		// Record and playback exclude each other: choosing one clears the other, and the disable
		// button clears both, which checkButtons shows by highlighting it.
		record.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				InputSystem.record = true;
				InputSystem.playback = false;
				checkButtons();
			}
		});
		
		playback.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				InputSystem.record = false;
				InputSystem.playback = true;
				checkButtons();
			}
		});
		
		playbackdisable.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				InputSystem.record = false;
				InputSystem.playback = false;
				checkButtons();
			}
		});
		
		// Each remaining pair writes one static boolean as true or false; pressing the button that
		// is already active only repaints and changes nothing.
		slowon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				GameRenderer.slow = true;
				checkButtons();
			}
		});
		
		slowoff.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				GameRenderer.slow = false;
				checkButtons();
			}
		});
		
		fpson.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				RenderSystem.showfps = true;
				checkButtons();
			}
		});
		
		fpsoff.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				RenderSystem.showfps = false;
				checkButtons();
			}
		});

		measureon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				GameStats.showmeasure = true;
				checkButtons();
			}
		});
		
		measureoff.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				GameStats.showmeasure = false;
				checkButtons();
			}
		});
		
		// With debugAlwaysShow set, InfoScreenActivity.showInfoScreen shows a screen even when the
		// user has already seen it, and still marks it as seen.
		infoon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				InfoScreenManager.debugAlwaysShow = true;
				checkButtons();
			}
		});
		
		infooff.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				InfoScreenManager.debugAlwaysShow = false;
				checkButtons();
			}
		});
		
		webon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				LevelLoader.loadFromWeb = true;
				checkButtons();
			}
		});
		
		weboff.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				LevelLoader.loadFromWeb = false;
				checkButtons();
			}
		});
		
		endlesson.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				GameStats.showEndlessStats = true;
				checkButtons();
			}
		});
		
		// showEndlessStats sits in GameStats beside showmeasure, but each is set by its own pair,
		// so toggling one leaves the other as it was.
		endlessoff.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				GameStats.showEndlessStats = false;
				checkButtons();
			}
		});
		
		// Writes BarrrApplication.isDemo directly, so the value holds for the whole process until
		// something writes it again.
		demoon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				BarrrApplication.isDemo = true;
				checkButtons();
			}
		});
		
		demooff.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				BarrrApplication.isDemo = false;
				checkButtons();
			}
		});

		// Opens the online scores screen on top of this one and changes no flag, so it does not
		// call checkButtons.
		leaderboards.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(DebugSettingsActivity.this, OnlineScoresActivity.class);
				startActivity(intent);
			}
		});
	}
	
	/**
	 * Repaints before super.onResume so the colors match the current static flags each time the
	 * screen becomes visible again.
	 */
	@Override
	protected void onResume() {
		Log.d(TAG, "onResume");
		checkButtons();
		
		super.onResume();
	}
	
	/**
	 * Works in two passes: every toggle button gets the green background, then the button for each
	 * flag's current value is set orange. Example: with record and playback both false, only the
	 * disable button of that group turns orange; with slow true, slowon is orange and slowoff
	 * stays green.
	 */
	private void checkButtons() {
		Button record = (Button) findViewById(R.id.debug_record);
		Button playback = (Button) findViewById(R.id.debug_playback);
		Button playbackdisable = (Button) findViewById(R.id.debug_playbackdisable);
		
		Button slowon = (Button) findViewById(R.id.debug_slowon);
		Button slowoff = (Button) findViewById(R.id.debug_slowoff);
		
		Button fpson = (Button) findViewById(R.id.debug_fpson);
		Button fpsoff = (Button) findViewById(R.id.debug_fpsoff);
		
		Button measureon = (Button) findViewById(R.id.debug_measureon);
		Button measureoff = (Button) findViewById(R.id.debug_measureoff);
		
		Button infoon = (Button) findViewById(R.id.debug_infoscreenson);
		Button infooff = (Button) findViewById(R.id.debug_infoscreensoff);
		
		Button webon = (Button) findViewById(R.id.debug_levelfromwebon);
		Button weboff = (Button) findViewById(R.id.debug_levelfromweboff);
		
		Button endlesson = (Button) findViewById(R.id.debug_endlesson);
		Button endlessoff = (Button) findViewById(R.id.debug_endlessoff);
		
		Button demoon = (Button) findViewById(R.id.debug_demoon);
		Button demooff = (Button) findViewById(R.id.debug_demooff);
		
		// Painting everything green first is what clears the previous highlight; without it a
		// button chosen earlier would stay orange.
		record.setBackgroundResource(R.drawable.button_green);
		playback.setBackgroundResource(R.drawable.button_green);
		playbackdisable.setBackgroundResource(R.drawable.button_green);
		slowon.setBackgroundResource(R.drawable.button_green);
		slowoff.setBackgroundResource(R.drawable.button_green);
		fpson.setBackgroundResource(R.drawable.button_green);
		fpsoff.setBackgroundResource(R.drawable.button_green);
		measureon.setBackgroundResource(R.drawable.button_green);
		measureoff.setBackgroundResource(R.drawable.button_green);
		infoon.setBackgroundResource(R.drawable.button_green);
		infooff.setBackgroundResource(R.drawable.button_green);
		webon.setBackgroundResource(R.drawable.button_green);
		weboff.setBackgroundResource(R.drawable.button_green);
		endlesson.setBackgroundResource(R.drawable.button_green);
		endlessoff.setBackgroundResource(R.drawable.button_green);
		demoon.setBackgroundResource(R.drawable.button_green);
		demooff.setBackgroundResource(R.drawable.button_green);
		
		// The recording group uses three separate ifs instead of if/else, so with record and
		// playback both true both of those buttons would be orange and the disable button green.
		if (InputSystem.record == true)
			record.setBackgroundResource(R.drawable.button_orange);
		if (InputSystem.playback == true)
			playback.setBackgroundResource(R.drawable.button_orange);
		if (InputSystem.record == false && InputSystem.playback == false)
			playbackdisable.setBackgroundResource(R.drawable.button_orange);
		
		// Each two-button group uses if/else, so exactly one button of the pair is orange.
		if (GameRenderer.slow == true)
			slowon.setBackgroundResource(R.drawable.button_orange);
		else
			slowoff.setBackgroundResource(R.drawable.button_orange);
		
		if (RenderSystem.showfps == true)
			fpson.setBackgroundResource(R.drawable.button_orange);
		else
			fpsoff.setBackgroundResource(R.drawable.button_orange);		
		
		if (GameStats.showmeasure == true)
			measureon.setBackgroundResource(R.drawable.button_orange);
		else
			measureoff.setBackgroundResource(R.drawable.button_orange);
		
		if (InfoScreenManager.debugAlwaysShow == true)
			infoon.setBackgroundResource(R.drawable.button_orange);
		else
			infooff.setBackgroundResource(R.drawable.button_orange);
		
		if (LevelLoader.loadFromWeb == true)
			webon.setBackgroundResource(R.drawable.button_orange);
		else
			weboff.setBackgroundResource(R.drawable.button_orange);
		
		if (GameStats.showEndlessStats == true)
			endlesson.setBackgroundResource(R.drawable.button_orange);
		else
			endlessoff.setBackgroundResource(R.drawable.button_orange);
		
		if (BarrrApplication.isDemo == true)
			demoon.setBackgroundResource(R.drawable.button_orange);
		else
			demooff.setBackgroundResource(R.drawable.button_orange);
	}
	
	
}
