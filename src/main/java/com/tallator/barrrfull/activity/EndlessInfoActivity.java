/*
 * Shows the endless-mode intro for a speed, set and level passed in the intent. When start is
 * tapped it shows a loading overlay and launches GameActivity in endless mode with those values.
 * onResume hides the overlay again when the user returns.
 */
package com.tallator.barrrfull.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.tallator.barrrfull.FontManager;
import com.tallator.barrrfull.Log;
import com.tallator.barrrfull.MusicManager;
import com.tallator.barrrfull.R;
import com.tallator.barrrfull.Tip;

public class EndlessInfoActivity extends BarrrBaseActivity {
	private static final String TAG = "EndlessInfoActivity";
	
	/**
	 * These starting values are replaced in onCreate; Bundle.getInt gives 0 for a missing key, not
	 * these defaults.
	 */
	private int mSet = 0;
	private int mSpeed = 10;
	private int mLevel = 1;
	
	private RelativeLayout mLoadingScreen;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.endless_info);
		
		mLoadingScreen = (RelativeLayout)findViewById(R.id.loading_screen);
	
		Bundle bundle = getIntent().getExtras();
		mSpeed = bundle.getInt("speed");
		mSet = bundle.getInt("set");
		mLevel = bundle.getInt("level");
		
		FontManager.setTypeface(this, new int[] {
			R.id.endless_info,
			R.id.endless_start,
			R.id.loading_screen_text        			
		});
		
		Button start = (Button)findViewById(R.id.endless_start);
		
		start.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startEndless();
			}
		});
	}
	
	private void startEndless() {
		Log.d(TAG, "开始无尽模式");
		
		mLoadingScreen.setVisibility(View.VISIBLE);
		
		// Sets the same flag the base class sets on the back key, before this screen is left for
		// the game.
		MusicManager.keepPlaying = true;
		Tip.setNewTip(this, 1);
		Intent intent = new Intent(this, GameActivity.class);
		intent.putExtra("endless", true);
		intent.putExtra("speed", mSpeed);
		intent.putExtra("level", mLevel);
		intent.putExtra("set", mSet);
		startActivityForResult(intent, 0);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// Runs on first display and again on return from the game, so the overlay is gone when the
		// user comes back.
		mLoadingScreen.setVisibility(View.GONE);
	}

}
