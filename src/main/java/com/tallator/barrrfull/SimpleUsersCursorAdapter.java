/*
 * Binds user rows from a cursor, highlights the row whose _id matches the selected user, and gives
 * each text view the font from FontManager. The selected id is read once in the constructor. If it
 * is 0, the first row bound becomes the selection.
 */
package com.tallator.barrrfull;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.view.View;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import com.tallator.barrrfull.activity.UsersMenuActivity;

public class SimpleUsersCursorAdapter extends SimpleCursorAdapter {

 private static final String TAG = "SimpleUsersCursorAdapter";
private long mSelectedUserId;
private Context mContext;

 public SimpleUsersCursorAdapter(UsersMenuActivity usersActivity,
   Context context, int layout, Cursor c, String[] from, int[] to) {
  super(context, layout, c, from, to);
  mContext = context;
  mSelectedUserId = UserInfo.getSelectedUserId();
 }

@Override
public void bindView(View view, Context context, Cursor cursor) {

	    super.bindView(view, context, cursor);
	    
	    // If nothing has been selected yet, select the first bound row as default
     	if ( mSelectedUserId == 0) {
     		mSelectedUserId = cursor.getLong( cursor.getColumnIndex("_id") );
     	}
	    
	    // Rows that don't match get color 0 (transparent), which also clears a highlight left on a
	    // reused row view.
	    if (cursor.getLong(cursor.getColumnIndex("_id")) == mSelectedUserId) {
	    	view.setBackgroundColor(Color.parseColor("#efcd7b"));
	    } else {
	    	view.setBackgroundColor(0);
	    }
}

@Override
public void setViewText(TextView v, String text) {
	super.setViewText(v, text);
	// Set after the base sets the text, so every bound text view uses the shared font.
	v.setTypeface(FontManager.getTypeface(mContext));
}
 
}
