/*
 * Runs the upgrade shop for one set. The player picks an upgrade in a gallery and buys it if the
 * remaining budget covers its price, or sells it back. The total budget comes from UserDbAdapter
 * for the selected user, set and speed, and checkBudget derives the remaining budget by
 * subtracting the prices of enabled upgrades. Every buy or sell re-runs checkBudget, updateInfo
 * and the gallery adapter refresh, in that order. When opened for a level, a start button launches
 * GameActivity, and the speed the game returns becomes this activity's result before it finishes.
 */
package com.tallator.barrrfull.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tallator.barrrfull.FontManager;
import com.tallator.barrrfull.LevelAdapter;
import com.tallator.barrrfull.Log;
import com.tallator.barrrfull.MusicManager;
import com.tallator.barrrfull.R;
import com.tallator.barrrfull.Tip;
import com.tallator.barrrfull.UserDbAdapter;
import com.tallator.barrrfull.UserInfo;
import com.tallator.barrrfull.upgrades.ImageAdapter;
import com.tallator.barrrfull.upgrades.Upgrade;
import com.tallator.barrrfull.upgrades.UpgradeManager;

import java.util.ArrayList;

public class UpgradesActivity extends BarrrBaseActivity 
{
	private static final String TAG = "Upgrades";
	/**
	 * Request code for the game started by startLevel.
	 */
	private static final int ACTION_GAME = 1;
	/**
	 * Delay in milliseconds before the details panel follows a gallery selection.
	 */
	private static final int UPDATE_DELAY = 500;
	
	private RelativeLayout mLoadingScreen;
	private Button mBuy,mSell;
	private TextView mName, mText, mPrice, mBudgetTextView;
	private Gallery mGallery;
	/**
	 * mBudget is the remaining budget recomputed by checkBudget; mPosition is the gallery index
	 * whose details are shown.
	 */
	private int mBudget = 0, mTotalBudget, mSet = 1, mSpeed = 10, mLevel = 1, mPosition = 0;
	private ArrayList<Upgrade> mUpgrades;
	private UserDbAdapter mDbHelper;
	
	private Handler mHandler = new Handler();	
	/**
	 * Reads mPosition when it runs, so the most recent selection is the one shown.
	 */
	private Runnable mUpdateRunnable = new Runnable(){
		public void run(){
			updateInfo();
		}	
	};
	
    @Override 
    public void onCreate(Bundle savedInstanceState)
    {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.upgrades);

		mName = (TextView) findViewById(R.id.name);
		mText = (TextView) findViewById(R.id.text);
		mPrice = (TextView) findViewById(R.id.price);
		mBuy = (Button) findViewById(R.id.buy);
		mSell = (Button) findViewById(R.id.sell);
		mLoadingScreen = (RelativeLayout) findViewById(R.id.loading_screen);
	
		// The launching intent must carry set, speed and level extras; a level of 0 or below means
		// the shop was opened for a whole set.
		Bundle extras = getIntent().getExtras();
		mSet = extras.getInt("set");
		mSpeed = extras.getInt("speed");
		mLevel = extras.getInt("level");
		
		UserInfo.forceLoad(this);
		
        mDbHelper = new UserDbAdapter(this);
        mDbHelper.open();
        
        // Total budget before upgrades; the spendable amount is derived from it in checkBudget.
        mTotalBudget = mDbHelper.getBudget(UserInfo.getSelectedUserId(), mSet, mSpeed);
        mUpgrades = UpgradeManager.getInstance().loadAndGetUpgrades(mDbHelper, mSet);
        
        TextView levelNameTextView = (TextView)findViewById(R.id.levelname);
        mBudgetTextView = (TextView)findViewById(R.id.budget);
        
        if(mLevel > 0)
        {
        	levelNameTextView.setText(LevelAdapter.levelTextIds[mLevel-1]);
        }
        else
        {
        	// Set name 
        	levelNameTextView.setText(LevelAdapter.setTextIds[mSet-1]);
        }
        
        // Must run before the gallery adapter is built, because the adapter receives the remaining
        // budget.
        checkBudget();
        
        mGallery = (Gallery)findViewById(R.id.gallery);
        mGallery.setAdapter(new ImageAdapter(this, mUpgrades, mBudget, mSet)); 
        mGallery.setCallbackDuringFling(false);

        mGallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
			@Override
			public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
				mPosition = position;
				// Cancels any pending refresh, so scrolling quickly through several items
				// refreshes the panel only once, 500 ms after the last selection.
				mHandler.removeCallbacks(mUpdateRunnable);
				mHandler.postDelayed(mUpdateRunnable, UPDATE_DELAY);
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
			}
        });
        
        mBuy.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				buyUpgrade();
			}
        });
        
        mSell.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				sellUpgrade();
			}
        });
        
        Button startButton = (Button)findViewById(R.id.upgrade_shop_startbutton);
        startButton.setOnClickListener(new OnClickListener()
        {
			@Override
			public void onClick(View v) {
				startLevel();
			}
        });
        
        if(mLevel > 0)
        {
        	startButton.setVisibility(View.VISIBLE);
        }
        else
        {
        	startButton.setVisibility(View.GONE);
        }
       
        FontManager.setTypeface(this, new int[]{R.id.name, R.id.text, R.id.price, R.id.levelname, R.id.budget,R.id.upgrade_shop_startbutton, R.id.buy, R.id.sell, R.id.loading_screen_text});
                
        updateInfo(mPosition);
       
        // The default result is the starting speed, used if the user leaves without playing.
        setResult(mSpeed);
    } 
	
	protected void buyUpgrade() 
	{
		Log.d(TAG, "buyUpgrade");
		
		// Buying needs an upgrade not yet enabled and a price within the remaining budget;
		// otherwise only the display is refreshed.
		if(mUpgrades.get(mPosition).isEnabled == false)
		{
				if(mUpgrades.get(mPosition).getPrice(mSet) <= mBudget)
				{
					UpgradeManager.getInstance().setUpgrade(mDbHelper, mSet, mUpgrades.get(mPosition), true);
				}
		}
			
		// The budget is recomputed before updateInfo, so the buy button colour and the gallery
		// both use the new amount.
		checkBudget();	
		updateInfo(mPosition);
		((ImageAdapter)mGallery.getAdapter()).notifyDataSetChanged(mBudget);
	}

	
	protected void sellUpgrade() 
	{
		Log.d(TAG, "sellUpgrade");
		
		if(mUpgrades.get(mPosition).isEnabled)
		{
			UpgradeManager.getInstance().setUpgrade(mDbHelper, mSet, mUpgrades.get(mPosition), false);
		}
			
		checkBudget();	
		updateInfo(mPosition);
		((ImageAdapter)mGallery.getAdapter()).notifyDataSetChanged(mBudget);
	}

	/**
	 * Example: a total budget of 500 with enabled upgrades priced 120 and 80 leaves 300.
	 */
	private void checkBudget()
	{
		mBudget = mTotalBudget;
		
		for(int i=0;i<mUpgrades.size();i++)
		{
			if(mUpgrades.get(i).isEnabled)
			{
				mBudget -= mUpgrades.get(i).getPrice(mSet);
			}
		}
		Integer budget = mBudget;
		mBudgetTextView.setText(budget.toString());
		
	}

	private void updateInfo(int position)
	{
		
		Upgrade current = mUpgrades.get(position);
		if(current != null)
		{
			mName.setText(current.name);
			mText.setText(current.text);
			mPrice.setText(current.getPrice(mSet).toString());
			if(current.isEnabled)
			{
				mBuy.setVisibility(View.GONE);
				mSell.setVisibility(View.VISIBLE);
			}
			else
			{
				mBuy.setVisibility(View.VISIBLE);
				mSell.setVisibility(View.GONE);
				// Buy stays visible but grayed when the price exceeds the remaining budget;
				// buyUpgrade rejects the purchase in that case.
				if(current.getPrice(mSet) > mBudget)
				{
					mBuy.setBackgroundResource(R.drawable.button_gray);
				}
				else
				{
					mBuy.setBackgroundResource(R.drawable.button_green);
				}
			}
		}
	}
	
	private void startLevel()
	{
		Log.d(TAG, "Starting level "+mLevel);
		
		// The loading screen stays up until onResume hides it when the player returns from the
		// game.
		mLoadingScreen.setVisibility(View.VISIBLE);
		Tip.setNewTip(this, mSet);
		
		MusicManager.keepPlaying = true;
		Intent i = new Intent(this, GameActivity.class);
		i.putExtra("level", mLevel);
		i.putExtra("speed", mSpeed);
		i.putExtra("set", mSet);
		startActivityForResult(i, ACTION_GAME);
	}
	
	/**
	 * Parameterless form called by the delayed runnable.
	 */
	private void updateInfo()
	{
		updateInfo(mPosition);
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
		mDbHelper.close();
	}

	@Override
	protected void onResume() 
	{
		Log.d(TAG, "onResume");
		mLoadingScreen.setVisibility(View.GONE);
		
		super.onResume();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		Log.d(TAG, "onActivityResult");
		
	    switch (requestCode) 
	    {
	    case ACTION_GAME:
	    {
	    	// The game reports its speed as the result code, which is forwarded to this activity's
	    	// caller before the shop closes.
	    	mSpeed = resultCode;
	    	setResult(mSpeed);
	    	finish();
	    }
	    default:
	        break;
	    }
	    super.onActivityResult(requestCode, resultCode, data);
	}
	
}
