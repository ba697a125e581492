/*
 * Shows one-time information dialogs keyed by an event id, for subclasses to call through
 * showInfoScreen. showInfoScreen decides whether to show, stores the event id and layout id, and
 * opens a managed dialog. onCreateDialog builds that dialog from the stored layout, and
 * onPrepareDialog fills in the text and image for the stored event. Both ids are saved with the
 * instance state so a recreated activity can rebuild the dialog.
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
import com.tallator.barrrfull.infoscreen.InfoScreenOnClickListener;

public class InfoScreenActivity extends ScoreloopBaseActivity {
	
	private static final int DIALOG_INFOSCREEN = 101;
	
	/**
	 * Subclasses set this to react after OK dismisses the dialog; when it is null, nothing runs.
	 */
	protected InfoScreenOnClickListener mInfoscreenOnClickListener;
	private String mEventId;
	private int mLayoutId;
	
	@Override
	protected Dialog onCreateDialog(int id) {
		if (id == DIALOG_INFOSCREEN) {
			final Dialog dialog = new Dialog(this, R.style.Theme_Infoscreen);
			
			// A managed dialog is built only the first time its id is shown, so its layout is the
			// one stored at that moment; later shows reuse it and only onPrepareDialog runs.
			dialog.setContentView(mLayoutId);
			
			FontManager.setTypeface(dialog, new int[] {
				R.id.infoscreen_text,
				R.id.infoscreen_ok
			});
			
			Button ok = (Button) dialog.findViewById(R.id.infoscreen_ok);

			
			ok.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					System.gc();
					
					if (mInfoscreenOnClickListener != null)
						mInfoscreenOnClickListener.onClick();
				}
			});
			
			// Only the demo layout has the extra button, so it is looked up only there.
			if (mLayoutId == R.layout.infoscreen_demo) {
				Button gotomarket = (Button) dialog.findViewById(R.id.infoscreen_gotomarket);

				gotomarket.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
						System.gc();
						
						FlurryEvents.clickGetFullVersion();
						
						Intent intent = new Intent(Intent.ACTION_VIEW);
						intent.setData(Uri.parse("market://details?id=com.tallator.barrrfull"));
						startActivity(intent);
					}
				});
				
				FontManager.setTypeface(dialog, new int[] {
					R.id.infoscreen_gotomarket
				});
			}
			
			return dialog;
		}
		
		return super.onCreateDialog(id);
	}
	
	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		if (id == DIALOG_INFOSCREEN) {
			// Looks the screen up again by the stored event id, so one dialog can show different
			// text and images on each show.
			InfoScreen infoscreen = InfoScreenManager.getInstance(this).getInfoscreen(mEventId);
			
			TextView text = (TextView) dialog.findViewById(R.id.infoscreen_text);
			text.setText(infoscreen.getTextResId());
			ImageView image = (ImageView) dialog.findViewById(R.id.infoscreen_image);
			image.setImageResource(infoscreen.getImageResId());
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
	
	protected void showInfoScreen(String eventId) {
		showInfoScreen(eventId, false);
	}
	
	/**
	 * Shows the dialog when any of three holds: the debug flag, alwaysShow, or the id not yet in
	 * the seen set. A null lookup shows nothing. A forced show through alwaysShow does not mark
	 * the id as seen, so a later unforced call can still show it once.
	 */
	protected void showInfoScreen(String eventId, boolean alwaysShow) {
		if (InfoScreenManager.debugAlwaysShow ||
				alwaysShow ||
				! UserInfo.getSeenInfoscreens().contains(eventId)) {
			InfoScreen infoscreen = InfoScreenManager.getInstance(this).getInfoscreen(eventId);
			if (infoscreen != null)
			{
				mEventId = eventId;
				mLayoutId = infoscreen.getLayoutId();
				showDialog(DIALOG_INFOSCREEN);
				
				if (!alwaysShow)
					UserInfo.setInfoscreenSeen(this, eventId);
			}
		}
	}
}
