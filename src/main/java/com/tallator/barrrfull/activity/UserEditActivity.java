/*
 * Lets the player type a profile name and writes it to the user database when the activity pauses,
 * not when OK is pressed. OK only sets mSave and finishes, and the onPause that follows calls
 * saveState. The first save inserts a row and stores its id as the selected user in shared
 * preferences; later saves update that same row. mRowId survives recreation through the instance
 * state bundle. Started with a "firstTime" extra, the screen hides cancel and saves on any pause.
 */
package com.tallator.barrrfull.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.tallator.barrrfull.FlurryEvents;
import com.tallator.barrrfull.FontManager;
import com.tallator.barrrfull.LevelAdapter;
import com.tallator.barrrfull.Log;
import com.tallator.barrrfull.MusicManager;
import com.tallator.barrrfull.R;
import com.tallator.barrrfull.UserDbAdapter;
import com.tallator.barrrfull.UserInfo;

public class UserEditActivity extends BarrrBaseActivity
{
  /**
   * UsersMenuActivity declares the same preferences file name, so both screens read and write one
   * store.
   */
  public static final String PREFS_NAME = "GamePrefsFile"; 

  private static final String TAG = "UserEditActivity";
  private static final int    ACTIVITY_CREATE    = 0;
  private static final int    ACTIVITY_FIRSTTIME = 1;

  /**
   * Null until an insert returns a positive id; once set, saveState updates this row instead of
   * inserting.
   */
  private Long                mRowId;
  private EditText            mNameText;
  private UserDbAdapter       mDbHelper;
  private SharedPreferences   mSettings;
  private TextView            mTextView;
  /**
   * Gate for saveState: while false, pauses write nothing, so cancelling outside the first run
   * discards the typed name.
   */
  private boolean             mSave       = false;
  private boolean             firstLaunch = false;

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);

    UserInfo.loadUserConditionally(this);

    mDbHelper = new UserDbAdapter(this);
    // Opened here and closed in onDestroy; saveState runs from onPause, which comes before
    // onDestroy, so the helper is open when it writes.
    mDbHelper.open();

    mSettings = getSharedPreferences(PREFS_NAME, 0);

    setContentView(R.layout.user_edit);
    mNameText = (EditText) findViewById(R.id.name);
    mNameText.setTypeface(FontManager.getTypeface(getApplicationContext()));

    mTextView = (TextView) findViewById(R.id.menu_accountadd_caption);
    mTextView.setTypeface(FontManager.getTypeface(getApplicationContext()));

    Button confirmButton = (Button) findViewById(R.id.ok);
    Button cancelButton = (Button) findViewById(R.id.cancel);

    confirmButton.setOnClickListener(new View.OnClickListener()
    {
      public void onClick(View view)
      {
        // mSave is set before finish so that the pause caused by finishing writes the name.
        setResult(RESULT_OK);
        mSave = true;
        MusicManager.keepPlaying = true;
        // firstLaunch chooses which analytics event records the new profile.
        if (firstLaunch)
          FlurryEvents.addUserFirst();
        else 
          FlurryEvents.addUserOther();
        finish();
      }
    });

    cancelButton.setOnClickListener(new View.OnClickListener()
    {
      public void onClick(View view)
      {
        // mSave is left as it is, so outside the first run nothing is stored.
        setResult(RESULT_CANCELED);
        MusicManager.keepPlaying = true;        
        finish();
      }
    });

    // First run: there is no cancel button, and mSave is set up front, so any pause writes a
    // profile even before OK is pressed; later pauses write the name typed since.
    if (getIntent() != null && getIntent().getExtras() != null && getIntent().getExtras().containsKey("firstTime"))
    {
      cancelButton.setVisibility(View.INVISIBLE);
      findViewById(R.id.menu_useredit_background).setVisibility(View.VISIBLE);
      mSave = true;
      mTextView.setText(R.string.menu_accountadd_firsttime);
      firstLaunch = true;
    } else
    {
      firstLaunch = false;
    }


    FontManager.setTypeface(this, new int[] { R.id.ok, R.id.cancel });
  }

  @Override
  protected void onDestroy()
  {
    super.onDestroy();
    mDbHelper.close();
  }

  /**
   * Called to save state prior to pausing or stopping the activity. This
   * generally happens when another activity is called, or the phone state
   * changes, locking it.
   */
  @Override
  protected void onSaveInstanceState(Bundle outState)
  {
    super.onSaveInstanceState(outState);
    if (mRowId != null)
    {
      // Saved under "_id" so a recreated activity updates the existing row rather than inserting a
      // second one.
      outState.putLong("_id", mRowId);
    }
  }

  @Override
  protected void onRestoreInstanceState(Bundle savedInstanceState)
  {
    super.onRestoreInstanceState(savedInstanceState);
    // Restored only when present; without it mRowId stays null and the next save inserts.
    if (savedInstanceState.containsKey("_id"))
      mRowId = savedInstanceState.getLong("_id");
  }

  @Override
  protected void onPause()
  {
    super.onPause();
    // OK, cancel, back and the system moving the activity away all pass through onPause, so this
    // is the single place the name is written.
    saveState();
  }

  private void saveState()
  {
    Log.d("UserEditActivity", "saveState");
    if (mSave)
    {
      String name = mNameText.getText().toString();

      // Only inserts once. After a successful insert mRowId is set, so a later pause updates the
      // name instead of creating a second user.
      if (mRowId == null)
      {
        // Only a positive id is kept, so a non-positive result leaves mRowId null and the next
        // pause tries to insert again.
        long id = mDbHelper.createUser(name);
        if (id > 0)
        {
          mRowId = id;
        }
        // The returned id is stored under "selectedUserId", making the new profile the selected
        // one.
        setSelectedUserId(id);

        // special names prefill scores for a range of levels
        int i;
        if (name.contains("ssecret"))
        {
          Log.d("UserEditActivity", "Secret name! Filling scores");
          // Levels count from 1, so all levelTextIds.length levels are filled.
          for (i = 1; i <= LevelAdapter.levelTextIds.length; i++)
          {
            // Each level gets two rows that differ only in the fourth argument, 10 and 15, both
            // with 100 as the last.
            mDbHelper.createScore(id, false, i, 10, 100);
            mDbHelper.createScore(id, false, i, 15, 100);
          }
        }
        // Each check is separate rather than else-if, so a name holding several keys runs each
        // matching loop; "secret2" alone makes 30 levels times 2 calls, that is 60 createScore
        // calls.
        if (name.contains("secret1"))
        {
          Log.d("UserEditActivity", "Secret name! Filling scores");
          for (i = 1; i <= 15; i++)
          {
            mDbHelper.createScore(id, false, i, 10, 100);
            mDbHelper.createScore(id, false, i, 15, 100);
          }
        }
        if (name.contains("secret2"))
        {
          Log.d("UserEditActivity", "Secret name! Filling scores");
          for (i = 1; i <= 30; i++)
          {
            mDbHelper.createScore(id, false, i, 10, 100);
            mDbHelper.createScore(id, false, i, 15, 100);
          }
        }
        if (name.contains("secret3"))
        {
          Log.d("UserEditActivity", "Secret name! Filling scores");
          for (i = 1; i <= 45; i++)
          {
            mDbHelper.createScore(id, false, i, 10, 100);
            mDbHelper.createScore(id, false, i, 15, 100);
          }
        }
        if (name.contains("secret9"))
        {
          Log.d("UserEditActivity", "Secret name! Filling scores");
          for (i = 1; i <= 14; i++)
          {
            mDbHelper.createScore(id, false, i, 10, 100);
            mDbHelper.createScore(id, false, i, 15, 100);
          }
        }
      } else
      {
        // An existing row only has its name rewritten; no scores are prefilled on update.
        mDbHelper.updateUser(mRowId, name);
      }
    }
  }

  private void setSelectedUserId(long id)
  {
    SharedPreferences.Editor editor = mSettings.edit();
    editor.putLong("selectedUserId", id);
    // commit writes synchronously, so the id is stored before the activity finishes.
    editor.commit();
  }
}
