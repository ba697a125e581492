/*
 * Lists the stored profiles, keeps the selected one in view, and lets the player select, add,
 * delete or start playing. The selection is held through UserInfo, and each change is followed by
 * fillData, which rebuilds the adapter from a fresh cursor and scrolls to the selected row. Adding
 * starts UserEditActivity for a result and, on OK, selects the last row returned by fetchAllUsers.
 * Returning from the level map closes this screen too. Delete is hidden when one profile remains,
 * and delUser checks the count again.
 */
package com.tallator.barrrfull.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.tallator.barrrfull.BarrrApplication;
import com.tallator.barrrfull.FontManager;
import com.tallator.barrrfull.MusicManager;
import com.tallator.barrrfull.R;
import com.tallator.barrrfull.SimpleUsersCursorAdapter;
import com.tallator.barrrfull.UserDbAdapter;
import com.tallator.barrrfull.UserInfo;

public class UsersMenuActivity extends ListInfoScreenActivity
{
  private static final int ACTIVITY_CREATE = 0;
  private static final int ACTIVITY_LEVELMAP = 1;

  private static final String TAG = "UsersMenu";
  public static final String PREFS_NAME = "GamePrefsFile"; 

  private static final int INSERT_ID = 1;
  private static final int DELETE_ID = 2;
  private Button mDeleteButton;

  private UserDbAdapter mDbHelper;

  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.user_list);

    UserInfo.loadUserConditionally(this);
    
    Button playButton = (Button) findViewById(R.id.menu_user_play);
    Button addButton = (Button) findViewById(R.id.menu_user_add_user);
    mDeleteButton = (Button) findViewById(R.id.menu_user_delete_user);
    Button onlineNameButton = (Button) findViewById(R.id.menu_user_online);
    Button onlineInfoButton = (Button) findViewById(R.id.menu_user_online_help);

    addButton.setTypeface(FontManager.getTypeface(getApplicationContext()));
    mDeleteButton.setTypeface(FontManager.getTypeface(getApplicationContext()));

    playButton.setOnClickListener(new View.OnClickListener()
    {
      public void onClick(View v)
      {
        startLevelselection();
      }
    });

    addButton.setOnClickListener(new View.OnClickListener()
    {
      public void onClick(View v)
      {
        createUser();
      }
    });

    mDeleteButton.setOnClickListener(new View.OnClickListener()
    {
      public void onClick(View v)
      {
        // Deletes the currently selected profile, not a tapped row.
        delUser(UserInfo.getSelectedUserId());
      }
    });

    onlineNameButton.setOnClickListener(new View.OnClickListener()
    {
      public void onClick(View v)
      {
        MusicManager.keepPlaying = true;
        Intent i = new Intent(UsersMenuActivity.this, OnlineUserEditActivity.class);
        startActivity(i);
      }
    });

    onlineInfoButton.setOnClickListener(new View.OnClickListener()
    {
      public void onClick(View v)
      {
        showInfoScreen("info_menu_user_onlinename", true);
      }
    });

    // Demo builds hide the online name controls and the online section.
    if (BarrrApplication.isDemo)
    {
      onlineNameButton.setVisibility(View.GONE); 
      onlineInfoButton.setVisibility(View.GONE);
      findViewById(R.id.menu_user_scoreloop).setVisibility(View.GONE);
    } 
    
    mDbHelper = new UserDbAdapter(this);
    // Must be open before fillData runs; it is closed in onDestroy.
    mDbHelper.open();

    fillData();
    FontManager.setTypeface(this, new int[] {  R.id.menu_user_play, R.id.menu_user_add_user, R.id.menu_user_delete_user, R.id.menu_user_online, R.id.menu_user_online_help } );
  }

  @Override
  protected void onDestroy()
  {
    super.onDestroy();
    mDbHelper.close();
  }

  private void fillData()
  {
    Cursor usersCursor = mDbHelper.fetchAllUsers();
    // The managed cursor follows the activity's lifecycle, which is why it is not closed here as
    // the other cursors are.
    startManagingCursor(usersCursor);

    // The "name" column of each row is shown in the R.id.text1 view of user_row.
    String[] from = new String[] { "name" };
    int[] to = new int[] { R.id.text1 };

    SimpleUsersCursorAdapter users = new SimpleUsersCursorAdapter(this, this, R.layout.user_row, usersCursor, from, to);
    
    setListAdapter(users);

    Cursor user = mDbHelper.fetchUser(UserInfo.getSelectedUserId());
    // getPositionAtId maps the selected id to a list position, and that row is placed 150 pixels
    // below the top of the list.
    getListView().setSelectionFromTop(mDbHelper.getPositionAtId(UserInfo.getSelectedUserId()), 150);
    
    // With only one profile the delete button is hidden, so the last profile cannot be removed
    // from the UI.
    if (users.getCount() == 1)
      mDeleteButton.setVisibility(View.GONE); 
    else
      mDeleteButton.setVisibility(View.VISIBLE);
    user.close();
  }

  private void startLevelselection()
  {
    MusicManager.keepPlaying = true;
    Intent i = new Intent(this, LevelMapActivity.class);
    // This request code makes onActivityResult close this menu when the level map returns.
    startActivityForResult(i, ACTIVITY_LEVELMAP);
  }

  private void createUser()
  {
    MusicManager.keepPlaying = true;
    Intent i = new Intent(this, UserEditActivity.class);
    startActivityForResult(i, ACTIVITY_CREATE);
  }

  private void delUser(final long userId)
  {
    // Check, if it is the last one, don't delete then!!!!
    Cursor allUsers = mDbHelper.fetchAllUsers();
    // With one profile no dialog is shown and nothing is deleted.
    if (allUsers.getCount() > 1)
    {
      new AlertDialog.Builder(this).setIcon(android.R.drawable.ic_dialog_alert).setTitle("Delete").setMessage("Do you really want to delete this profile?").setPositiveButton("Yes", new DialogInterface.OnClickListener()
      {
        public void onClick(DialogInterface dialog, int which)
        {
          // Since more than one profile existed, at least one row remains, and the first one
          // becomes selected; with three profiles, deleting any one selects the first of the
          // remaining two.
          mDbHelper.deleteUser(userId);
          Cursor usersCursor = mDbHelper.fetchAllUsers();
          usersCursor.moveToFirst();
          UserInfo.setNewSelectedUserId(getApplicationContext(), usersCursor.getLong(usersCursor.getColumnIndex("_id")));
          usersCursor.close();
          fillData();
        }
      }).setNegativeButton("No", null).show();
    }
    // Closed right after the count check; the dialog fetches its own cursor when confirmed.
    allUsers.close();
  }

  @Override
  protected void onListItemClick(ListView l, View v, int position, long id)
  {
    super.onListItemClick(l, v, position, id);
    // For a cursor-backed list, id is the row's "_id" value, so it can be stored directly as the
    // selected user.
    UserInfo.setNewSelectedUserId(this, id);
    
    fillData();
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent intent)
  {
    super.onActivityResult(requestCode, resultCode, intent);
    if (requestCode == ACTIVITY_CREATE)
    {
      if (resultCode == RESULT_OK)
      {
        Cursor usersCursor = mDbHelper.fetchAllUsers();
        // The last row of fetchAllUsers is taken to be the profile just created.
        usersCursor.moveToLast();
        UserInfo.setNewSelectedUserId(this, usersCursor.getLong(usersCursor.getColumnIndex("_id")));
        usersCursor.close();
      } 
      // Refreshes for any result, so the list shows whatever the edit screen wrote on pause.
      fillData();
    } else if (requestCode == ACTIVITY_LEVELMAP)
    {
      MusicManager.keepPlaying = true;
      // Returning from the level map with any result closes this menu as well.
      finish();
    }
  }
}
