/*
 * Lists the 15 levels of one set at one speed, both taken from the launching intent's "set" and
 * "speed" extras. The list is rebuilt in fillData on create and on every resume. Only levels up to
 * mFirstWithoutScore can be tapped. A tap goes either to UpgradesActivity before the level or
 * straight to GameActivity, depending on gotoUpgrades. Upgrades for the set are loaded once in
 * onCreate and shown as icons. Both child screens are started with one request code whose result
 * code becomes the new speed.
 */
package com.tallator.barrrfull.activity;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tallator.barrrfull.BarrrApplication;
import com.tallator.barrrfull.FontManager;
import com.tallator.barrrfull.LevelAdapter;
import com.tallator.barrrfull.Log;
import com.tallator.barrrfull.MusicManager;
import com.tallator.barrrfull.R;
import com.tallator.barrrfull.Tip;
import com.tallator.barrrfull.UserDbAdapter;
import com.tallator.barrrfull.UserInfo;
import com.tallator.barrrfull.upgrades.Upgrade;
import com.tallator.barrrfull.upgrades.UpgradeManager;

import java.util.ArrayList;

public class LevelSelectionActivity extends ListInfoScreenActivity {

	public static final String PREFS_NAME = "GamePrefsFile";
	/**
	 * Opened in onCreate and closed in onStop; it is handed to UpgradeManager to load this set's
	 * upgrades.
	 */
	private UserDbAdapter mDbHelper;
	

	private RelativeLayout mLoadingScreen;
	
	private static final String TAG = "LevelSelection";
	private int mSpeed = 10;
	private int mSet = 1;

	/**
	 * Relative to the set, so maxLevel 20 in set 2 gives 5.
	 */
	private int mMaxLevelForSet;
	/**
	 * An absolute level number; list rows up to and including it can be played.
	 */
	private int mFirstWithoutScore;
	
	private ArrayList<Upgrade> mUpgrades; 
	
	/**
	 * Shared by game and upgrade launches so onActivityResult handles both the same way.
	 */
	private static final int ACTION_GAME_OR_UPGRADES = 1; 

	/**
	 * Converts the 64 dp icon size to pixels; at density 1.5 each icon is 96 px.
	 */
	private float mDensityScale = 1.0f; 

	/**
	 * When true, a level tap opens the upgrades screen first. onResume sets it by set number, and
	 * loadUpgradeIcons may then clear it.
	 */
	private boolean gotoUpgrades = true;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.levelselection);
		
		Bundle extras = getIntent().getExtras();
		// Assumes the extras are present; LevelMapActivity.gotoLevelSelection supplies both.
		mSpeed = extras.getInt("speed");
		mSet = extras.getInt("set");

		mDensityScale = getResources().getDisplayMetrics().density;
		
		UserInfo.forceLoad(this);
		
        mDbHelper = new UserDbAdapter(this);
        mDbHelper.open();
        
        mUpgrades = UpgradeManager.getInstance().loadAndGetUpgrades(mDbHelper, mSet);
        
		mLoadingScreen = (RelativeLayout) findViewById(R.id.loading_screen);
		
		TextView loadingScreenText = (TextView) findViewById(R.id.loading_screen_text);
		Typeface face = FontManager.getTypeface(getApplicationContext());
		loadingScreenText.setTypeface(face);
		
		Button shop = (Button) findViewById(R.id.upgrade_shop);
		shop.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				gotoUpgrades();
			}
		});
		
		FontManager.setTypeface(this, R.id.upgrade_shop);
		FontManager.setTypeface(this, R.id.yourupgrades);
		
		RelativeLayout shopBar = (RelativeLayout) findViewById(R.id.levelselection_shopbar);
		// The shop bar appears only from set 2 onward.
		if (mSet > 1) {
			shopBar.setVisibility(View.VISIBLE);
		} else {
			shopBar.setVisibility(View.GONE);
		}
		
		fillData();

		// The shop-unlocked message appears the first time set 2 is opened.
		if (mSet == 2) {
			showInfoScreen("info_levelselection_shop_unlocked");
		}
		Log.d(TAG, "UserInfo.getFirstlevelWithoutScore(): "+UserInfo.getFirstlevelWithoutScore(this, mSet, mSpeed));
	}

	/**
	 * Rebuilds the icon row with one entry per enabled upgrade. When every upgrade is enabled,
	 * which includes an empty list where 0 equals 0, level taps skip the upgrades screen; with 3
	 * of 3 enabled, a tap starts the game directly.
	 */
	private void loadUpgradeIcons() {
		LinearLayout ll = (LinearLayout) findViewById(R.id.levelselection_upgrades);
		ll.removeAllViews();

		int enabled = 0;
		for (int i = 0; i < mUpgrades.size(); i++) {
			Upgrade currentUpgrade = mUpgrades.get(i);
			if (currentUpgrade.isEnabled) {
				enabled++;
				
				ImageView icon = new ImageView(getApplicationContext());
				icon.setLayoutParams(new Gallery.LayoutParams((int) (64 * mDensityScale), (int) (64 * mDensityScale)));
				icon.setScaleType(ImageView.ScaleType.FIT_XY);
				icon.setImageResource(currentUpgrade.getImageResId());
				ll.addView(icon);
			}
		}

		if (enabled == mUpgrades.size()) {
			Log.d(TAG, "loadUpgradeIcons gotoUpgrades = false");
			
			gotoUpgrades = false;
		}
	}
	
	@Override
	protected void onResume() {
		Log.d(TAG, "onResume");
		mLoadingScreen.setVisibility(View.GONE);
		UserInfo.forceLoad(this); // user-Status wurde evtl. verändert
		
		fillData();
		
		// Reset here first, because loadUpgradeIcons below can only clear the flag, never set it.
		if (mSet == 1) {
			Log.d(TAG, "onResume gotoUpgrades = false");
			gotoUpgrades = false;
		} else {
			Log.d(TAG, "onResume gotoUpgrades = true");
			gotoUpgrades = true;
		}
		
		loadUpgradeIcons();

		super.onResume();
    }
	
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
        // position is the 0-based row within the set. Set 2, row 0 is level 16, and it plays only
        // if 16 <= mFirstWithoutScore; taps on later rows are ignored.
        if (((mSet - 1) * 15 + position + 1) <= mFirstWithoutScore) {
        	if (gotoUpgrades) {
        		gotoUpgradesBeforeLevel((mSet - 1) * 15 + position + 1);
        	} else {
        		startLevel((mSet - 1) * 15 + position + 1);
        	}
        }
	}

	protected void gotoUpgrades() {
		Intent i = new Intent(this, UpgradesActivity.class);

		i.putExtra("set", mSet);
		i.putExtra("speed", mSpeed);
		MusicManager.keepPlaying = true;
		startActivity(i);
	}
	
	private void gotoUpgradesBeforeLevel(int level) {
		Log.d(TAG, "Going to UpgradesActivity before level "+level);
		
		MusicManager.keepPlaying = true;
		Intent i = new Intent(this, UpgradesActivity.class);

		i.putExtra("level", level);
		i.putExtra("speed", mSpeed);
		i.putExtra("set", mSet);
		// Started for a result so the returned speed is applied by onActivityResult before the
		// next onResume.
		startActivityForResult(i, ACTION_GAME_OR_UPGRADES);
	}

	private void startLevel(int level) {
		Log.d(TAG, "Starting level "+level);
		// This overlay stays visible until onResume hides it on return.
		mLoadingScreen.setVisibility(View.VISIBLE);

		Tip.setNewTip(this, mSet);
		
		MusicManager.keepPlaying = true;
		Intent i = new Intent(this, GameActivity.class);

		i.putExtra("level", level);
		i.putExtra("speed", mSpeed);
		i.putExtra("set", mSet);
		startActivityForResult(i, ACTION_GAME_OR_UPGRADES);
	}

	@Override
	protected void onStop() {
		Log.d(TAG, "onStop");
		
		super.onStop();
		
		mDbHelper.close();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.d(TAG, "onActivityResult");
		
		if (requestCode == ACTION_GAME_OR_UPGRADES) {
			// The returning screen's result code replaces the speed, so it must carry a speed
			// value such as 10 or 15; fillData in the following onResume uses it.
			mSpeed = resultCode;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Acts only when speed-10 progress sits exactly at a set boundary. In the demo it shows a
	 * message once set 1 is finished. Otherwise, if the matching unlock message has not been seen,
	 * it finishes this screen; LevelMapActivity shows those same messages.
	 */
	private void checkSetInfoscreens() {
		int maxLevel = UserInfo.getMaxLevel(10);
		if (maxLevel == 15 || maxLevel == 30 || maxLevel == 45) {
			if (BarrrApplication.isDemo) {
				if (UserInfo.getFirstlevelWithoutScore(this, mSet, mSpeed) > 15) {
					showInfoScreen("info_demo_set1done");
				}
			} else {
				switch (maxLevel) {
				case 15:
					if (!infoScreenHasShown("info_levelmap_set2_unlocked")) finish();
					break;
				case 30:
					if (!infoScreenHasShown("info_levelmap_set3_unlocked")) finish();
					break;
				case 45:
					if (!infoScreenHasShown("info_levelmap_set4_unlocked")) finish();
					break;
				}
			}
		}
	}
		
	/**
	 * Runs the boundary check first, then rebuilds the adapter from fresh progress and scrolls to
	 * the first unscored level.
	 */
	private void fillData() {
		checkSetInfoscreens();
		
		// Get all of the maxLevel from the database and create the item list
        UserDbAdapter dbHelper = new UserDbAdapter(this);
        dbHelper.open();
        
        int maxLevel = UserInfo.getMaxLevel(mSpeed);
        mMaxLevelForSet = maxLevel - ( mSet -1 ) * 15;
        mFirstWithoutScore = UserInfo.getFirstlevelWithoutScore(this, mSet, mSpeed);	
        // 1-based position within the set. Example: first unscored level 20 in set 2 gives 5, so
        // row index 4 is placed 160 px from the top.
        int firstForLevel = mFirstWithoutScore - ( mSet -1 ) * 15;
			
        Log.d(TAG, "Maxlevel: "+maxLevel);
        Log.d(TAG, "Max level for set: "+mMaxLevelForSet);
        
        setListAdapter(new LevelAdapter(this, mSet, mMaxLevelForSet, mFirstWithoutScore, mSpeed));
        getListView().setSelectionFromTop(firstForLevel-1, 160);
        
        dbHelper.close();
	}
}
