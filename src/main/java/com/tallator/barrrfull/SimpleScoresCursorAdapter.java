/*
 * Binds the score rows: it colours the row of the selected user, clears the colour on other rows,
 * and sets FontManager's typeface on every text it binds.
 */
package com.tallator.barrrfull;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.view.View;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import com.tallator.barrrfull.activity.ScoresActivity;

public class SimpleScoresCursorAdapter extends SimpleCursorAdapter {

private Context mContext;

 public SimpleScoresCursorAdapter(ScoresActivity scoresActivity,
   Context context, int layout, Cursor c, String[] from, int[] to) {
  super(context, layout, c, from, to);
  mContext = context;
 }

@Override
public void bindView(View view, Context context, Cursor cursor) {

	    super.bindView(view, context, cursor);

	    // The selected user's scores stand out as in the users list
	    if (cursor.getLong(cursor.getColumnIndex("_id")) == UserInfo.getSelectedUserId()) {
	    	view.setBackgroundColor(Color.parseColor("#efcd7b"));
	    } else {
	    	// Colour 0 is transparent; rows are reused, so the colour must be cleared.
	    	view.setBackgroundColor(0);
	    }
}

@Override
public void setViewText(TextView v, String text) {
	super.setViewText(v, text);
	// Runs once for each mapped text view, after super has set the text.
	v.setTypeface(FontManager.getTypeface(mContext));
}

}
