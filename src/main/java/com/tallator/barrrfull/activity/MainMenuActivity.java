package com.tallator.barrrfull.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.tallator.barrrfull.FontManager;
import com.tallator.barrrfull.MusicManager;
import com.tallator.barrrfull.R;
import com.tallator.barrrfull.UserDbAdapter;
import com.tallator.barrrfull.UserInfo;

/**
 * Main menu; keeps the selected user's name and the sound toggle in step with stored state, and
 * sends a first launch to user creation.
 */
public class MainMenuActivity extends BarrrBaseActivity {

	public static final String PREFS_NAME = "GamePrefsFile";
	public long selectedUserId = 0;
	private SharedPreferences mSettings;
  private Button mSoundOn;
	private Button mSoundOff;
	private TextView mSelectedUserTextView;
  private UserDbAdapter mDbHelper;
	private static final int ACTIVITY_FIRSTTIME = 1;
	
  @Override
  protected void onCreate(Bundle savedInstanceState) {

  	super.onCreate(savedInstanceState);
  	
  	setContentView(R.layout.menu_main);	
  	
  	// Load the user in the static UserInfo class
  	UserInfo.loadUserConditionally(this);
  	
  	mDbHelper = new UserDbAdapter(this);
  	mDbHelper.open();
  	
  	mSettings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
  	
  	// get references to our buttons
  	mSelectedUserTextView = (TextView) findViewById(R.id.menu_main_playername_textview);
  	Button play = (Button) findViewById(R.id.menu_main_play);
  	Button users = (Button) findViewById(R.id.menu_main_users);
  	Button quit = (Button) findViewById(R.id.menu_main_quit);
  	Button credits = (Button) findViewById(R.id.menu_main_credits);
  	Button scores = (Button) findViewById(R.id.menu_main_hiscore);
		Button playername = (Button) findViewById(R.id.menu_main_playername);
		mSoundOn = (Button) findViewById(R.id.menu_main_soundon);
		mSoundOff = (Button) findViewById(R.id.menu_main_soundoff);
  	
		// Assign a Typeface to the player name TextView
		mSelectedUserTextView.setTypeface(FontManager.getTypeface(getApplicationContext()));
		
		// Attach a listener to the "change level" button. 
		play.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				gotoLevelMap();
      }
  	});
  	
		// Attach a listener to the "change user" button. 
  	users.setOnClickListener(new View.OnClickListener() {
  		public void onClick(View v) {
  			gotoUsers();
  		}
  	});

		// Attach a listener to the "change user" button. 
  	playername.setOnClickListener(new View.OnClickListener() {
  		public void onClick(View v) {
  			gotoUsers();
  		}
  	});
  	
		// Attach a listener to the "quit" button. 
  	quit.setOnClickListener(new View.OnClickListener() {
  		public void onClick(View v) {
  			finish();
  		}
  	});
  
  	// Attach a listener to the "credits" button. 
  	credits.setOnClickListener(new View.OnClickListener() {
  		public void onClick(View v) {
  			gotoCredits();
  		}
  	});
  	// Attach a listener to the "scores" button. 
  	scores.setOnClickListener(new View.OnClickListener() {
  		public void onClick(View v) {
  			gotoScores();
  		}
  	});
		
		// Attach a listener to the "sound on" button
		mSoundOn.setOnClickListener(new View.OnClickListener() {
  		public void onClick(View v) {
  			toggleSound();
  		}
  	});

		// Attach a listener to the "sound off" button
		mSoundOff.setOnClickListener(new View.OnClickListener() {
  		public void onClick(View v) {
  			toggleSound();
  		}
  	});
		
		// set the user name and the graphic of the sound control
		setUserName();
		setSoundViews();
		
		// A missing "selectedUserId" key marks the first launch, so the user edit screen opens
		// once until that key gets stored.
		if (mSettings.contains("selectedUserId")) {
			// nothing to do here (normal case by far!)
		} else {
			onFirstLaunch();
		}
  	
  }

	@Override
	protected void onDestroy() {
		super.onDestroy();
  	// The database helper opened in onCreate is closed here, once per activity instance.
  	mDbHelper.close();
  	// Leaving the main menu tears down the music.
  	MusicManager.destroy();
	}


  @Override
  protected void onResume() {
  	super.onResume();
  	// Reloads the name and sound graphic when coming back from other screens, since those can
  	// change the user or the setting.
  	setUserName();
  	setSoundViews();
  }
  
  // Flag the key press before handing it to the base activity
  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
 	   // Flags the key press before the base activity sees it; what the flag changes is decided in
 	   // the base activity.
 	   mIgnoreOnKeyDown = true;
 	   return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		switch(requestCode) {
			case ACTIVITY_FIRSTTIME:
					// Refreshes the name once the first-time user edit returns, whatever its
					// result code.
					setUserName();
				break;
			default:
				break;
		}
		
	}

	// Launch the users activity
  private void gotoUsers() {
  	// Set before each screen change so the music keeps playing across the change.
  	MusicManager.keepPlaying = true;

  	Intent i = new Intent(this, UsersMenuActivity.class);
  	startActivity(i);
  }
	
	// Launch the levelmap activity
	private void gotoLevelMap() {
		MusicManager.keepPlaying = true;

		Intent i = new Intent(this, LevelMapActivity.class);
		startActivity(i);
	}

	// Launch the credits activity
	private void gotoCredits() {
		MusicManager.keepPlaying = true;
		
		Intent i = new Intent(this, CreditsActivity.class);
		startActivity(i);
	}
	
	// Launch the Scores activity
	private void gotoScores() {
		MusicManager.keepPlaying = true;
		
		Intent i = new Intent(this, ScoresActivity.class);
		startActivity(i);
	}
	
	private boolean getSound() {
		
		// With no stored value, sound counts as on.
		return mSettings.getBoolean("sound", true);
	}
	
	/**
	 * Flips the stored sound flag, commits it before redrawing the buttons, then starts or pauses
	 * the music to match.
	 */
	private void toggleSound() {
	
		boolean newSound = true;
	
		// toggle the sound, switch from off to on and vice versa
		if (getSound()) {
			newSound = false;
		}
		SharedPreferences.Editor editor = mSettings.edit();
		editor.putBoolean("sound", newSound);
		editor.commit();
		setSoundViews();
		
		// If we have sound again, restart the music
		if (newSound) {
			MusicManager.start(getApplicationContext());
	  } else {
	  	MusicManager.pause();
	  }

	}
	
	/**
	 * Exactly one of the two sound buttons is visible, so both share the toggle handler.
	 */
	private void setSoundViews() {
		// set the graphic of the sound control
		if (getSound()) {
			mSoundOn.setVisibility(View.VISIBLE);
	  	mSoundOff.setVisibility(View.INVISIBLE);
		} else {
			mSoundOn.setVisibility(View.INVISIBLE);
	  	mSoundOff.setVisibility(View.VISIBLE);
		}
	}
	
	private void setUserName() {
		// Forces a reload rather than the conditional load used in onCreate, so a user changed
		// elsewhere shows up.
		UserInfo.forceLoad(getApplicationContext());
		mSelectedUserTextView.setText(UserInfo.getUsername());
	}
	
	private void onFirstLaunch() {
  	MusicManager.keepPlaying = true;

  	// Start a User Edit activity
		Intent i = new Intent(this, UserEditActivity.class);
		// Tells the edit screen this is the first launch.
		i.putExtra("firstTime", true);
		startActivityForResult(i, ACTIVITY_FIRSTTIME);
		
	}
}
