/*
 * Shows the locally stored high score list for one level at a time, filtered by game mode and
 * level set. The mode buttons and set buttons change the shared fields mSpeed, mEndless, mLevels
 * and mSet, and the prev/next buttons step mCurrentLevel. Every change ends in fillData, which
 * fetches a fresh cursor from UserDbAdapter and swaps it into the list, followed by
 * showHideButtons, which grays out the arrows at the ends of the range. The database helper is
 * opened in onCreate and stays open until onDestroy, since every fillData call queries it.
 */
package com.tallator.barrrfull.activity;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tallator.barrrfull.BarrrApplication;
import com.tallator.barrrfull.FontManager;
import com.tallator.barrrfull.LevelAdapter;
import com.tallator.barrrfull.MusicManager;
import com.tallator.barrrfull.R;
import com.tallator.barrrfull.SimpleScoresCursorAdapter;
import com.tallator.barrrfull.UserDbAdapter;

public class ScoresActivity extends ListInfoScreenActivity{
	private static final String TAG = "Scores";
    
	/**
	 * Highest level reachable with the next arrow in the current mode: 15 for normal and turbo, 4
	 * for endless.
	 */
	private int mLevels = 15;
	/**
	 * Speed passed to fetchScores: 10 for normal and endless, 15 for turbo.
	 */
	private int mSpeed = 10;
	/**
	 * Currently selected set, from 1 to SETS; fillData uses it to offset the level by 15 per set.
	 */
	private int mSet = 1;
	private boolean mEndless = false; 
	/**
	 * Background colour of the highlighted set wrapper, assigned in onCreate before any set button
	 * can be clicked.
	 */
	private int mColor;
	
	public static final String PREFS_NAME = "GamePrefsFile";    
    private UserDbAdapter mDbHelper; 
    
    /**
     * Level within the current set, kept between 1 and mLevels by prev, next and the resets in the
     * mode and set handlers.
     */
    private int mCurrentLevel = 1;
    private TextView mTitle;
    private Button mNextButton,mPrevButton;

	/**
	 * Number of set buttons and wrappers wired in onCreate; the arrays there hold exactly this
	 * many entries.
	 */
	private static final int SETS = 4;

    
    @Override 
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	    	         
        setContentView(R.layout.scores);
        TextView tv = (TextView) findViewById(R.id.menu_scores_title);
        tv.setTypeface(FontManager.getTypeface(getApplicationContext()));
        
        // Opened before the first fillData call at the end of onCreate, which queries it.
        mDbHelper = new UserDbAdapter(this);
        mDbHelper.open();
             	
    	mTitle = (TextView) findViewById(R.id.menu_scores_title);
    	mPrevButton = (Button) findViewById(R.id.scores_prev);
    	mNextButton = (Button) findViewById(R.id.scores_next);
    	
    	mPrevButton.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				prev();
			}
    	});
    	mNextButton.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				next();
			}
    	});
        
        Button normalButton = (Button) findViewById(R.id.mode_normal);
        Button acidButton = (Button) findViewById(R.id.mode_turbo);
        Button endlessButton = (Button) findViewById(R.id.mode_endless);
        Button onlineButton = (Button) findViewById(R.id.scores_online);
        FontManager.setTypeface(this, new int[]{R.id.mode_normal, R.id.mode_turbo, R.id.mode_endless, R.id.scores_local, R.id.scores_online});
        
        normalButton.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                normalButton.setBackgroundResource(R.drawable.button_orange);
                acidButton.setBackgroundResource(R.drawable.button_green);
                endlessButton.setBackgroundResource(R.drawable.button_green);
                              
                // Normal mode keeps the current level, because any level reachable in endless mode
                // (1 to 4) is also valid here.
                mLevels = 15;
                mSpeed = 10;
                mEndless = false;
                fillData(mCurrentLevel);
                
                showHideButtons();
            }
        });
        
        acidButton.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                normalButton.setBackgroundResource(R.drawable.button_green);
                acidButton.setBackgroundResource(R.drawable.button_orange);
                endlessButton.setBackgroundResource(R.drawable.button_green);
                              
                mLevels = 15;
                mSpeed = 15;
                mEndless = false;
                fillData(mCurrentLevel);
                
                showHideButtons();
            }
        });
        
        endlessButton.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                normalButton.setBackgroundResource(R.drawable.button_green);
                acidButton.setBackgroundResource(R.drawable.button_green);
                endlessButton.setBackgroundResource(R.drawable.button_orange);
                              
                // Endless mode has only 4 levels, so the current level is reset to 1 rather than
                // leaving a level above 4, such as level 10 from normal mode, selected.
                mLevels = 4;
                mSpeed = 10;
                mEndless = true;
                mCurrentLevel = 1;
                fillData(mCurrentLevel);
                
                showHideButtons();            
            }
        });
        
        onlineButton.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				// Demo builds show an info screen instead of opening the online scores.
				if(BarrrApplication.isDemo)
				{
					showInfoScreen("info_demo_endless", true);
				}
				else
				{
					// Sets MusicManager.keepPlaying before switching to OnlineScoresActivity; this
					// screen then finishes.
					MusicManager.keepPlaying = true;
					startActivity(new Intent(ScoresActivity.this, OnlineScoresActivity.class));
					finish();
				}
			}
        });

        mColor = Color.parseColor("#AAFFFFFF");
        
        final Button[] buttons = {(Button)findViewById(R.id.mode_0), (Button)findViewById(R.id.mode_1), (Button)findViewById(R.id.mode_2), (Button)findViewById(R.id.mode_3)};
        final LinearLayout[] wrappers = {(LinearLayout)findViewById(R.id.mode_0_wrapper), (LinearLayout)findViewById(R.id.mode_1_wrapper), (LinearLayout)findViewById(R.id.mode_2_wrapper), (LinearLayout)findViewById(R.id.mode_3_wrapper)};
        // Set 1 is highlighted initially to match the default mSet of 1.
        wrappers[0].setBackgroundColor(mColor);
        for(int i=0;i<SETS;i++)
        {
        	// Copied into a final local, so each listener keeps its own set number rather than the
        	// loop index.
        	final int set = i+1;
        	final Button b = buttons[i]; 
			b.setOnClickListener(new OnClickListener() 
	        {
	            @Override 
	            public void onClick(View v)
	            {
	            	// Clears every wrapper's highlight before marking the chosen one, so only one
	            	// set appears selected.
	            	for(int j=0;j<wrappers.length;j++)
	            	{
	            		wrappers[j].setBackgroundColor(0);
	            	}
	            	wrappers[set-1].setBackgroundColor(mColor);
	            	mSet = set;
	            	// Each newly chosen set starts at its first level.
	            	mCurrentLevel = 1;
	            	fillData(mCurrentLevel);
                    showHideButtons();
	            }
	        });
        }
       
                
        // The initial load shows level 1 of set 1 in normal mode, using the field defaults.
        fillData(1);
        showHideButtons();
    } 
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mDbHelper.close();
    }
    
    /**
     * Steps back one level unless already at level 1; the arrow images are refreshed either way.
     */
    private void prev(){
    	if(mCurrentLevel > 1)
		{
			mCurrentLevel--;
	    	fillData(mCurrentLevel);
		}
    	showHideButtons();
    }
    
    /**
     * Steps forward while below mLevels, so endless mode stops at 4 and the other modes stop at
     * 15.
     */
    private void next(){
    	if(mCurrentLevel < mLevels)
		{
			mCurrentLevel++;
	    	fillData(mCurrentLevel);
		}
    	showHideButtons();    	
    }
    
    /**
     * Uses gray images for an arrow at the end of the range. The buttons stay clickable, and
     * prev/next simply ignore clicks past the bounds.
     */
    private void showHideButtons(){
    	if(mCurrentLevel > 1)
    	{
    		mPrevButton.setBackgroundResource(R.drawable.button_prev);
    	}
    	else
    	{
    		mPrevButton.setBackgroundResource(R.drawable.button_prev_gray);
    	}
    	if(mCurrentLevel < mLevels)
    	{
    		mNextButton.setBackgroundResource(R.drawable.button_next);
    	}
    	else
    	{
    		mNextButton.setBackgroundResource(R.drawable.button_next_gray);
    	}
    }
   

    
    private void fillData(int level) { 
    	// Convert the level within the set to the absolute level id
    	level = ((mSet-1)*15)+level; 
        
    	// Example: set 2, level 3 gives absolute level 18, so the title comes from
    	// levelTextIds[17].
    	mTitle.setText(getResources().getString(LevelAdapter.levelTextIds[level-1]));
    	
        // Scores are filtered by absolute level, endless flag and speed.
        Cursor c = mDbHelper.fetchScores(level, mEndless, mSpeed);
        startManagingCursor(c);

        String[] from = new String[] { "name", "score"};
        int[] to = new int[] { R.id.name, R.id.score};

        // Now create a simple cursor adapter and set it to display
        SimpleScoresCursorAdapter scores = 
            new SimpleScoresCursorAdapter(this,this, R.layout.score_row, c, from, to);
        // The cursor of the level shown before is no longer needed.
        Cursor old = getListAdapter() == null ? null : ((SimpleScoresCursorAdapter) getListAdapter()).getCursor();
        // The previous adapter's cursor was read just above, before this call replaces the
        // adapter.
        setListAdapter(scores);    
        if (old != null) {
        	// Stopped from being managed before closing, so the activity no longer tracks a closed
        	// cursor.
        	stopManagingCursor(old);
        	old.close();
        }
    }
}
