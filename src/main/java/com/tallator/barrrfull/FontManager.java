/*
 * Loads one typeface from the app's assets on first use and keeps it in a static field, then
 * applies it to TextViews found by id in an activity or dialog. Every public path loads the
 * typeface first, so any method may be called first.
 */
package com.tallator.barrrfull;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.widget.TextView;

public class FontManager {
	
	private static Typeface mTypeface=null;
	
	
	private static void loadTypeFace(Context ctx)
	{
		// The null check means the asset is read once per process, and later calls reuse the same
		// Typeface.
		if (mTypeface == null)
			mTypeface = Typeface.createFromAsset(ctx.getAssets(), "fonts/helsinki.ttf");
	}
	
	public static Typeface getTypeface(Context ctx) {
		
		loadTypeFace(ctx);
		
		return mTypeface;
	}
	
	public static void setTypeface(Activity activity, int id)
	{
		// A view with this id must be a TextView, or the cast throws.
		loadTypeFace(activity.getApplicationContext());
		((TextView)activity.findViewById(id)).setTypeface(mTypeface);
	}
	
	public static void setTypeface(Activity activity, int[] ids)
	{
		int size= ids.length;

		for (int i=0; i < size; i++) {

			setTypeface(activity, ids[i]);
		}
	}
	
	public static void setTypeface(Dialog dialog, int[] ids)
	{
		int size= ids.length;

		for (int i=0; i < size; i++) {

			setTypeface(dialog, ids[i]);
		}
	}
	
	private static void setTypeface(Dialog dialog, int id)
	{
		loadTypeFace(dialog.getContext().getApplicationContext());
		((TextView)dialog.findViewById(id)).setTypeface(mTypeface);
	}

}
