/*
 * Shows Scoreloop online high scores in a list, filtered by one of four game modes and by an
 * all-time or 24-hour search list, with paging and a jump to the current user's row. Each load
 * goes through one of four load methods, which show the progress dialog, set currentOperation and
 * start an asynchronous ScoresController request. The observer then fills the list, resets
 * currentOperation to none, dismisses the dialog and updates the paging button graphics.
 * currentOperation is the busy flag shared by the load methods and the observer: a load asked for
 * while one is running is skipped, not queued.
 */
package com.tallator.barrrfull.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.tallator.barrrfull.FontManager;
import com.tallator.barrrfull.Log;
import com.tallator.barrrfull.MusicManager;
import com.tallator.barrrfull.R;
import com.scoreloop.client.android.core.controller.RequestController;
import com.scoreloop.client.android.core.controller.RequestControllerObserver;
import com.scoreloop.client.android.core.controller.ScoresController;
import com.scoreloop.client.android.core.model.Score;
import com.scoreloop.client.android.core.model.SearchList;
import com.scoreloop.client.android.core.model.Session;

import java.util.List;

public class OnlineScoresActivity extends ScoreloopBaseActivity {

	private static final String TAG = "OnlineScoresActivity";
	
	/**
	 * Number of mode buttons and wrappers wired in onCreate; each index from 0 to 3 is passed to
	 * ScoresController.setMode.
	 */
	private static final int MODES = 4;
	/**
	 * Rows kept above the user's row when scrolling to it: a user at index 7 gives selection 4,
	 * and a user at index 2 gives 0 instead of a negative value.
	 */
	private static final int FIXED_OFFSET = 3;
	private ListView highScoresListView;
	private ScoresController scoresController; 
	private int mColor;
	private Button nextRangeButton;
	private Button prevRangeButton;
	/**
	 * none means idle, other means a plain load, and me means the observer must also find and
	 * scroll to the session user's row; set by the load methods and reset by both observer
	 * callbacks.
	 */
	private CurrentOperationType currentOperation = CurrentOperationType.none; 
	
	/**
	 * Logs and returns whether a request is in flight; each load method does nothing when this is
	 * true.
	 */
	private boolean alreadyLoading(){
		if (currentOperation != CurrentOperationType.none) {
			Log.d(TAG, "Already loading");
		}
		return currentOperation != CurrentOperationType.none;
	}
	
	/**
	 * Restarts at rank 1; it runs after every mode or search list change so the new filter is
	 * shown from the top.
	 */
	private void loadListFromStart(){
		Log.d(TAG, "loadListFromStart");
		if (!alreadyLoading()) {
			showDialog(DIALOG_PROGRESS);
			currentOperation = CurrentOperationType.other;
			scoresController.loadRangeAtRank(1);
		} 
	}
	
	/**
	 * Pages relative to the range the controller loaded last; the next button checks hasNextRange
	 * before calling this.
	 */
	private void loadNextRange(){
		Log.d(TAG, "loadNextRange");
		if (!alreadyLoading()) {
			showDialog(DIALOG_PROGRESS);
			currentOperation = CurrentOperationType.other;
			scoresController.loadNextRange();
		} 
	}
	
	private void loadPreviousRange(){
		Log.d(TAG, "loadPreviousRange");
		if (!alreadyLoading()) {
			showDialog(DIALOG_PROGRESS);
			currentOperation = CurrentOperationType.other;
			scoresController.loadPreviousRange();
		}
	}
	
	/**
	 * Marks the load as me so the response handler searches the returned scores for the session
	 * user.
	 */
	private void loadRangeForUser(){
		Log.d(TAG, "loadRangeForUser");
		if (!alreadyLoading()) {
			showDialog(DIALOG_PROGRESS);
			currentOperation = CurrentOperationType.me;
			scoresController.loadRangeForUser(Session.getCurrentSession().getUser());
		} 
	}
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);

    	Log.d(TAG, "onCreate");

    	showDialog(DIALOG_PROGRESS);

    	setContentView(R.layout.online_scores);

    	scoresController = new ScoresController(new ScoresControllerObserver());

    	// The ARGB value is semi-transparent white and marks the selected mode's wrapper.
    	mColor = Color.parseColor("#AAFFFFFF");

    	Button[] modeButtons = {
    			(Button) findViewById(R.id.mode_0),
    			(Button) findViewById(R.id.mode_1),
    			(Button) findViewById(R.id.mode_2),
    			(Button) findViewById(R.id.mode_3),
    	};
    	final LinearLayout[] modeWrappers = {
    			(LinearLayout) findViewById(R.id.mode_0_wrapper),
    			(LinearLayout) findViewById(R.id.mode_1_wrapper),
    			(LinearLayout) findViewById(R.id.mode_2_wrapper),
    			(LinearLayout) findViewById(R.id.mode_3_wrapper),
    	};

    	modeWrappers[0].setBackgroundColor(mColor);

    	// Attach a listener to the 4 picture buttons 
    	for (int i = 0; i < MODES; ++i) {
    		// A final copy of the loop index, because the anonymous listener can only capture
    		// final locals.
    		final int gameMode = i;
    		Button mode = modeButtons[i];
    		
    		mode.setOnClickListener(new View.OnClickListener() {
    			public void onClick(View v) {

    				// Clears every wrapper before highlighting the chosen one, so only one mode
    				// looks selected.
    				for(int j=0 ; j < modeWrappers.length ; j++) {
    					modeWrappers[j].setBackgroundColor(Color.TRANSPARENT);
    				}
    				modeWrappers[gameMode].setBackgroundColor(mColor);
    				
    				// The mode is set before the reload so loadListFromStart requests scores for
    				// the new mode.
    				scoresController.setMode(gameMode);
    				loadListFromStart();
    			}
    		});
    	}
    	
    	// Listen on the prev button 
    	prevRangeButton = (Button) findViewById(R.id.btn_load_prev);
    	prevRangeButton.setOnClickListener(new View.OnClickListener() {
    		public void onClick(View v) {
    			// At the first range nothing happens, matching the grayed button that
    			// showHideButtons sets.
    			if (scoresController.hasPreviousRange()) {
    				loadPreviousRange();
    				showDialog(DIALOG_PROGRESS);
    			}
    		}
    	});

    	// Listen on the next button 
    	nextRangeButton = (Button) findViewById(R.id.btn_load_next);
    	nextRangeButton.setOnClickListener(new View.OnClickListener() {
    		public void onClick(View v) {
    			if (scoresController.hasNextRange()) {
    				loadNextRange();
    				showDialog(DIALOG_PROGRESS);
    			}
    		}
    	});
    	
    	// Listen on the "me" button 
    	Button meButton = (Button) findViewById(R.id.btn_show_me);
    	meButton.setOnClickListener(new View.OnClickListener() {
    		public void onClick(View v) {
    			loadRangeForUser();
    		}
    	});

    	// Listen on the all-time and 24h buttons
    	final Button allTimeButton = (Button) findViewById(R.id.btn_global);
    	final Button last24hButton = (Button) findViewById(R.id.btn_24h);
    	allTimeButton.setOnClickListener(new View.OnClickListener() {
    		public void onClick(View v) {
    			// Switches to the all-time list, marks its button orange and the other sand, then
    			// reloads from rank 1.
    			scoresController.setSearchList(SearchList.getDefaultScoreSearchList());
    			allTimeButton.setBackgroundResource(R.drawable.button_orange);
    			last24hButton.setBackgroundResource(R.drawable.button_sand);
    			loadListFromStart();
    		}
    	});
    	
    	last24hButton.setOnClickListener(new View.OnClickListener() {
    		public void onClick(View v) {
    			scoresController.setSearchList(SearchList.getTwentyFourHourScoreSearchList());
    			allTimeButton.setBackgroundResource(R.drawable.button_sand);
    			last24hButton.setBackgroundResource(R.drawable.button_orange);
    			loadListFromStart();
    		}
    	});
    	
    	// Listen on the local button 
    	final Button ranking = (Button) findViewById(R.id.scores_local);
    	ranking.setOnClickListener(new View.OnClickListener() {
  				public void onClick(View v) {
					// Sets keepPlaying before switching screens, as every navigation in this code
					// does; finish() removes this screen, so back does not return to it.
					MusicManager.keepPlaying = true;

					Intent i = new Intent(OnlineScoresActivity.this, ScoresActivity.class);
					startActivity(i);
					OnlineScoresActivity.this.finish();
    			}
    	});

    	// Set some initial values

    	scoresController.setSearchList(SearchList.getDefaultScoreSearchList());
    	// Marks the all-time button as active to match the default search list set just above.
    	allTimeButton.setBackgroundResource(R.drawable.button_orange);
    	
    	FontManager.setTypeface(this, new int[] {
    		R.id.btn_show_me, R.id.btn_global, R.id.btn_24h,
    		R.id.scores_local, R.id.scores_online
    		
    	});

    }

	@Override
	protected void onStart() {
    	super.onStart();
		// The list view is looked up before the first load; the observer writes to
		// highScoresListView, so this must happen before any response arrives.
		highScoresListView = (ListView) findViewById(R.id.list_view);
		loadListFromStart();
	}
	
	/**
	 * Grays the paging buttons when the controller has no range in that direction; runs after each
	 * successful response because that is when those answers change.
	 */
	private void showHideButtons() {
		if(scoresController.hasPreviousRange()) {
			prevRangeButton.setBackgroundResource(R.drawable.button_prev);
		} else {
			prevRangeButton.setBackgroundResource(R.drawable.button_prev_gray);
		}
		if(scoresController.hasNextRange()) {
			nextRangeButton.setBackgroundResource(R.drawable.button_next);
		} else {
			nextRangeButton.setBackgroundResource(R.drawable.button_next_gray);
		}
	}

    private class ScoresControllerObserver implements RequestControllerObserver {
        public void requestControllerDidFail(RequestController aRequestController, Exception anException) {
        	// Clearing the busy flag on failure lets the user retry any load.
        	dismissDialog(DIALOG_PROGRESS);
        	currentOperation = CurrentOperationType.none;
        	// A cancelled request closes the dialog quietly; any other failure shows the network
        	// error dialog.
        	if (!isRequestCancellation(anException)) {
        		showDialog(DIALOG_ERROR_NETWORK);
            }
        }

        public void requestControllerDidReceiveResponse(RequestController aRequestController) {
        	List<Score> scores = scoresController.getScores();
        	// A fresh adapter per response replaces the whole list with the newly loaded range.
        	ScoresAdapter adapter = new ScoresAdapter(OnlineScoresActivity.this, R.layout.online_scores, scores);
            highScoresListView.setAdapter(adapter);
            if(currentOperation == CurrentOperationType.me) {
                boolean loginFound = false;
                int idx = 0;
            	// Linear search comparing each score's user with the session user; idx ends at the
            	// matching position.
            	for(Score score : scores) {
            		if(score.getUser().equals(Session.getCurrentSession().getUser())) {
            			loginFound = true;
            			break;
            		}
            		idx++;
            	}
            	if(loginFound) {
            		// Selects a row FIXED_OFFSET above the match so a few rows above the user stay
            		// in view.
            		highScoresListView.setSelection(idx < FIXED_OFFSET ? 0 : idx - FIXED_OFFSET);
            	} else {
            		// The user has no score in the returned range, so an error dialog is shown
            		// instead of scrolling.
            		showDialog(DIALOG_ERROR_NOT_ON_HIGHSCORE_LIST);
            	}
            }
        	currentOperation = CurrentOperationType.none;
        	dismissDialog(DIALOG_PROGRESS);
        	showHideButtons();
        }
    }
    
	/**
	 * Builds one online_score row per Score, reusing convertView when the list passes one in.
	 */
	private class ScoresAdapter extends ArrayAdapter<Score> {

		public ScoresAdapter(Context context, int textViewResourceId, List<Score> objects) {
			super(context, textViewResourceId, objects);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View rowView = convertView;

			if (rowView == null) {
				rowView = getLayoutInflater().inflate(R.layout.online_score, null);
			}

			Score dataSource = getItem(position);
			TextView scoreRank = (TextView) rowView.findViewById(R.id.score_rank);
			TextView playerName = (TextView) rowView.findViewById(R.id.player_name);
			TextView scoreInfo = (TextView) rowView.findViewById(R.id.score_info);
			TextView you = (TextView) rowView.findViewById(R.id.you);
			
			// The rank, score and you label get the game font; the player name keeps the layout's
			// font.
			scoreRank.setTypeface(FontManager.getTypeface(OnlineScoresActivity.this));
			scoreInfo.setTypeface(FontManager.getTypeface(OnlineScoresActivity.this));
			you.setTypeface(FontManager.getTypeface(OnlineScoresActivity.this));
			
			// The rank is read from the controller's current score list at the same position as
			// the row.
			scoreRank.setText(scoresController.getScores().get(position).getRank() + "", null);
			playerName.setText(dataSource.getUser().getLogin(), null);
			scoreInfo.setText(dataSource.getResult().intValue() + "", null);
			// The you label appears only on the session user's row; GONE also frees its space on
			// other rows.
			if(dataSource.getUser().equals(Session.getCurrentSession().getUser())) {
				you.setVisibility(View.VISIBLE);
			} else {
				you.setVisibility(View.GONE);
			}
			return rowView;
		}
	}

	enum CurrentOperationType {me, other, none};	
}
