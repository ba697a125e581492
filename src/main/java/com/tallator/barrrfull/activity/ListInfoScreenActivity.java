/*
 * Supplies info-screen dialogs to list-based screens. showInfoScreen looks up an InfoScreen for an
 * event name, stores its event and layout in fields and shows the dialog. onCreateDialog builds
 * that dialog from the stored layout, and onPrepareDialog fills its text and image from the stored
 * event. The two fields are saved and restored with instance state so a shown dialog can be
 * rebuilt. Events are recorded as seen unless they were forced to appear.
 */
package com.tallator.barrrfull.activity;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.tallator.barrrfull.FlurryEvents;
import com.tallator.barrrfull.FontManager;
import com.tallator.barrrfull.R;
import com.tallator.barrrfull.UserInfo;
import com.tallator.barrrfull.infoscreen.InfoScreen;
import com.tallator.barrrfull.infoscreen.InfoScreenManager;

public class ListInfoScreenActivity extends BarrrBaseListActivity {
	private static final int DIALOG_INFOSCREEN = 101;
	/**
	 * Both are written by showInfoScreen before showDialog and read by the dialog callbacks below.
	 */
	private int mLayoutId;
	private String mEventId;
	
	/**
	 * Android calls this only the first time this dialog id is shown. The layout read from
	 * mLayoutId at that moment is kept for later showings, while per-event content is applied in
	 * onPrepareDialog.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog result = null;
		if (id == DIALOG_INFOSCREEN) {
			final Dialog dialog = new Dialog(this, R.style.Theme_Infoscreen);
			
			int layout = mLayoutId;
			dialog.setContentView(layout);

			FontManager.setTypeface(dialog, new int[]{
	                R.id.infoscreen_text,
	                R.id.infoscreen_ok});

			Button ok = (Button) dialog.findViewById(R.id.infoscreen_ok);
			ok.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					dialog.dismiss();
					System.gc();
				} 
			});
			
			// The demo layout adds a button that opens the store page through a market URI and
			// logs the click through FlurryEvents.
			if (layout == R.layout.infoscreen_demo) {
				Button gotomarket = (Button) dialog.findViewById(R.id.infoscreen_gotomarket);
				gotomarket.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						dialog.dismiss();
						System.gc();
						
						FlurryEvents.clickGetFullVersion();
						Intent intent = new Intent(Intent.ACTION_VIEW); 
						intent.setData(Uri.parse("market://details?id=com.tallator.barrrfull")); 
						startActivity(intent);
					} 
				});
				FontManager.setTypeface(dialog, new int[]{
		                R.id.infoscreen_gotomarket});
			}
			

			result = dialog;
		} else {
			result = super.onCreateDialog(id);

		}
		return result;
	}
	
	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		// Runs before each showing, so the text and image follow the latest event. mEventId always
		// names an event that showInfoScreen found non-null.
		if (id == DIALOG_INFOSCREEN) {
	        InfoScreen is = InfoScreenManager.getInstance(this).getInfoscreen(mEventId);

			TextView text = (TextView) dialog.findViewById(R.id.infoscreen_text);
			text.setText(is.getTextResId());
		
			ImageView image = (ImageView) dialog.findViewById(R.id.infoscreen_image);
			image.setImageResource(is.getImageResId());	

            
		} else {
			super.onPrepareDialog(id, dialog);
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("infoscreenEventId", mEventId);
		outState.putInt("infoscreenLayoutId", mLayoutId);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		// Read before super restores the dialog, since its callbacks read them.
		mEventId = savedInstanceState.getString("infoscreenEventId");
		mLayoutId = savedInstanceState.getInt("infoscreenLayoutId");
		super.onRestoreInstanceState(savedInstanceState);
	}

	protected void showInfoScreen(String event) {
		showInfoScreen(event, false);
	}

	/**
	 * The debug flag makes every screen count as unseen.
	 */
	protected boolean infoScreenHasShown(String event) {
		if (InfoScreenManager.debugAlwaysShow) return false;
		if (UserInfo.getSeenInfoscreens().contains(event)) return true;
		return false;
	}
	
	/**
	 * Shown when debugging, when forced, or when not yet seen; an event with no InfoScreen does
	 * nothing and leaves the fields as they were. Forced screens are not recorded as seen, so they
	 * can repeat without blocking the one-time display of the same event.
	 */
	protected void showInfoScreen(String event, boolean alwaysShow) {
		if (InfoScreenManager.debugAlwaysShow || alwaysShow || !UserInfo.getSeenInfoscreens().contains(event)) {

	        InfoScreen is = InfoScreenManager.getInstance(this).getInfoscreen(event);
	        if (is != null) {
	        	mEventId = event;
				mLayoutId = is.getLayoutId();
				showDialog(DIALOG_INFOSCREEN);
				
				if (!alwaysShow) UserInfo.setInfoscreenSeen(this, event);
	        }
		}
	}

}
