/*
 * Shows the level map, where the player picks a mode (normal at speed 10, turbo at speed 15, or
 * endless) and one of four level sets. The mode buttons set mSpeed and mEndless. A set button then
 * opens LevelSelectionActivity, or EndlessInfoActivity in endless mode. What is unlocked comes
 * from the player's speed-10 maximum level at 15 levels per set, read through getMaxAllowedSet.
 * checkButtons repaints every button from that state on each resume and mode change. Locked
 * choices show an info screen that appears on every attempt.
 */
package com.tallator.barrrfull.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.tallator.barrrfull.BarrrApplication;
import com.tallator.barrrfull.FontManager;
import com.tallator.barrrfull.LevelAdapter;
import com.tallator.barrrfull.Log;
import com.tallator.barrrfull.MusicManager;
import com.tallator.barrrfull.R;
import com.tallator.barrrfull.UserDbAdapter;
import com.tallator.barrrfull.UserInfo;

public class LevelMapActivity extends InfoScreenActivity {

	public static final String PREFS_NAME = "GamePrefsFile";
	
	private RelativeLayout mLoadingScreen;
	
	/**
	 * Index i holds the button for set i + 1, matching the order of the row indices in
	 * checkButtons.
	 */
	private Button[] mSets;

	private static final int SETS = 4;
	
	/**
	 * Speed 10 means normal and 15 means turbo; together with mEndless it decides which button is
	 * highlighted and which launch path and message gotoSet picks.
	 */
	private int mSpeed = 10;
	private boolean mEndless = false;
	
	private static final String TAG = "LevelMapActivity";
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.levelmap);

		UserInfo.loadUserConditionally(this);
		
		FontManager.setTypeface(this, new int[]{
                R.id.loading_screen_text, 
                R.id.mode_normal, 
                R.id.mode_turbo,
                R.id.mode_endless,
                R.id.levelset_1,
                R.id.levelset_2,
                R.id.levelset_3,
                R.id.levelset_4});
		
		mLoadingScreen = (RelativeLayout) findViewById(R.id.loading_screen);
		
		// Sized by SETS, which must equal the four buttons assigned below, because the loops here
		// and in checkButtons index 0 to SETS - 1.
		mSets = new Button [ SETS ];
		
		Button normal = (Button) findViewById(R.id.mode_normal);
		Button acid = (Button) findViewById(R.id.mode_turbo);
		Button endless = (Button) findViewById(R.id.mode_endless);
		
		normal.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				setNormal();
			}
		});

		acid.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				setAcid();
			}
		});

		endless.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				setEndless();
			}
		});
		
		mSets[0] = (Button) findViewById(R.id.levelset_1);
		mSets[1] = (Button) findViewById(R.id.levelset_2);
		mSets[2] = (Button) findViewById(R.id.levelset_3);
		mSets[3] = (Button) findViewById(R.id.levelset_4);
		
		for (int i = 0; i < SETS; i++) {
			// The listener needs a final copy of the loop index; it passes the 1-based set number,
			// so mSets[2] opens set 3.
			final int j = i;

			mSets[i].setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					gotoSet(j + 1);
				}
			});
		}

		// In the demo the mode buttons are hidden, so the player stays in the default normal mode.
		if (BarrrApplication.isDemo) {
			normal.setVisibility(View.GONE);
			acid.setVisibility(View.GONE);
			endless.setVisibility(View.GONE);
		}
	}

	private void setNormal() {
		 mSpeed = 10;
		 mEndless = false;
		 checkButtons();
	}
	
	/**
	 * Turbo is selected only once checkAcid passes; otherwise the mode is left unchanged and the
	 * unavailable message is shown even if it was seen before.
	 */
	protected void setAcid() {
		if (checkAcid()) {
			 mSpeed = 15;
			 mEndless = false;
			 checkButtons();
		} else {
			showInfoScreen("info_levelmap_turbo_mode_unavailable", true);
		}
	}

	/**
	 * Endless uses the same unlock test as turbo and always runs at speed 10.
	 */
	protected void setEndless() {
		if (checkEndless()) {
			mSpeed = 10;
			mEndless = true;
			checkButtons();
		} else {
			showInfoScreen("info_levelmap_endless_mode_unavailable", true);
		}
	}

	/**
	 * The demo allows only set 1. Otherwise the set must not exceed the limit for the current
	 * mode, and the message names that mode. Example: maxLevel 20 in normal mode gives 20 / 15 =
	 * 1, bumped to 2, so tapping set 3 shows the normal-set message.
	 */
	private void gotoSet(int i) {
		if (i > 1 && BarrrApplication.isDemo) {
			showInfoScreen("info_demo", true);
		} else {
			if (i <= getMaxAllowedSet()) {
				if (mEndless) {
					startEndless(i);
				} else {
					gotoLevelSelection(i);
				}
			} else {
				if (mEndless) {
					showInfoScreen("info_levelmap_endless_set_unavailable", true);
				} else if (mSpeed == 15) {
					showInfoScreen("info_levelmap_turbo_set_unavailable", true);
				} else {
					showInfoScreen("info_levelmap_normal_set_unavailable", true);
				}
			}
		}
	}

	private void startEndless(int set) {
		if (checkEndless()) {
			MusicManager.keepPlaying = true;
			
			Intent i = new Intent(this, EndlessInfoActivity.class);
		
			// The set number is sent as both "level" and "set", and the speed is fixed at 10
			// whatever mSpeed holds.
			i.putExtra("endless", true);
			i.putExtra("speed", 10);
			i.putExtra("level", set);
			i.putExtra("set", set);
			startActivityForResult(i, 0);
		}
	}

	private void gotoLevelSelection(int set) {
		MusicManager.keepPlaying = true;
		Intent i = new Intent(this, LevelSelectionActivity.class);
		
		i.putExtra("set", set);
		i.putExtra("speed", mSpeed);
		startActivity(i);
	}

	/**
	 * The user is reloaded before repainting because a game or another screen may have changed
	 * progress while this one was hidden.
	 */
	@Override
	protected void onResume() {
		Log.d(TAG, "onResume");
		mLoadingScreen.setVisibility(View.GONE);
		UserInfo.forceLoad(this);  // force to load user from DB
		
		checkButtons();
		
		super.onResume();
    }
	
	/**
	 * At exactly 15, 30 or 45 speed-10 levels, a set has just been completed, and the matching
	 * unlock message appears once because it is marked seen.
	 */
	private void checkSetInfoscreens() {
		if (!BarrrApplication.isDemo) {
			int maxLevel = UserInfo.getMaxLevel(10);
			switch (maxLevel) {
			case 15:
				showInfoScreen("info_levelmap_set2_unlocked");
				break;
			case 30:
				showInfoScreen("info_levelmap_set3_unlocked");
				break;
			case 45:
				showInfoScreen("info_levelmap_set4_unlocked");
				break;
			}
		}
	}

	private void checkButtons() {
		checkSetInfoscreens();
		
		// Row i holds the colored and the gray icon of set i + 1.
		int[][] resIds = {
				{R.drawable.levelmap_icon1, R.drawable.levelmap_icon_level1_gray},
				{R.drawable.levelmap_icon2, R.drawable.levelmap_icon_level2_gray},
				{R.drawable.levelmap_icon3, R.drawable.levelmap_icon_level3_gray},
				{R.drawable.levelmap_icon4, R.drawable.levelmap_icon_level4_gray},
		};

		Button normal = (Button) findViewById(R.id.mode_normal);
		Button acid = (Button) findViewById(R.id.mode_turbo);
		Button endless = (Button) findViewById(R.id.mode_endless);
		
		// Every mode button is first reset to green or gray, then the current mode is painted
		// orange, so the highlight must come last.
		normal.setBackgroundResource(R.drawable.button_green);
		if (checkAcid()) {
			acid.setBackgroundResource(R.drawable.button_green);
		} else {
			acid.setBackgroundResource(R.drawable.button_gray);
		}
		if (checkEndless()) {
			endless.setBackgroundResource(R.drawable.button_green);
		} else {
			endless.setBackgroundResource(R.drawable.button_gray);
		}

        if (mEndless) {
        	endless.setBackgroundResource(R.drawable.button_orange);
        } else {
	        if (mSpeed == 15) {
	        	acid.setBackgroundResource(R.drawable.button_orange);
	        } else {
	        	normal.setBackgroundResource(R.drawable.button_orange);
	        }
        }
		
		// All sets are grayed first, then the first `set` entries are colored; in the demo only
		// set 1 ever gets its colored icon.
		for (int i = 0; i < SETS; i++) {
			mSets[i].setBackgroundResource(resIds[i][1]);
		}
	
		int set = getMaxAllowedSet();
		if (BarrrApplication.isDemo) {
			set = 1; 
		}

		for (int i = 0; i < set; i++) {
			mSets[i].setBackgroundResource(resIds[i][0]);
		}
	}

	/**
	 * Turbo unlocks once set 1 is done. maxLevel 14 gives 0, bumped to 1, which is false; maxLevel
	 * 15 gives 1, bumped to 2, which is true.
	 */
	private boolean checkAcid() {
		return getMaxAllowedSet(10, false) > 1;
	}
	
	private boolean checkEndless() {
		return checkAcid();
	}

	
	/**
	 * The limit always comes from speed-10 progress. Only normal mode also opens the next,
	 * unfinished set, capped at the number of sets in LevelAdapter.levelTextIds. Example: maxLevel
	 * 32 gives 2, so normal mode allows 3 while turbo and endless allow 2.
	 */
	private int getMaxAllowedSet(int speed, boolean endless) {
		UserDbAdapter dbHelper = new UserDbAdapter(this);
        dbHelper.open();
        
        int maxLevel = UserInfo.getMaxLevel(10);
        // 15 levels per set
        int maxAllowedSet = (int) Math.floor(maxLevel / 15);

        if (speed == 10) {
        	if (!endless) {
        		if (maxAllowedSet < Math.floor(LevelAdapter.levelTextIds.length / 15)) maxAllowedSet++;
        	}
        }
        
        dbHelper.close();
		return maxAllowedSet;
	}
	/**
	 * Uses the currently selected mode.
	 */
	private int getMaxAllowedSet() {
		return getMaxAllowedSet(mSpeed, mEndless);
	}
}
