/*
 * Picks a random tip from the loading_tips string array and shows it in the loading screen's tip
 * view with the shared font. The array is loaded once and cached.
 */
package com.tallator.barrrfull;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import java.util.Random;

public class Tip {
	private static String[] tips;
	private static String tip = "[default]";
	private static final int UPGRADE_TIPS = 1;
	
	public static void setNewTip(Activity activity, int set) {

		if (tips == null) {
			tips = activity.getResources().getStringArray(R.array.loading_tips);
		}
		
		int numTips = tips.length;
		
		// For the upgrade set the last tip is excluded. With 8 tips, only indices 0 to 6 can be
		// drawn.
		if (set == UPGRADE_TIPS) {
			numTips--;
		}
		Random generator = new Random();
		int randomId = generator.nextInt(numTips);
		
		tip = tips[randomId];
		
		setTip(activity);
	}

	/**
	 * Shows the last chosen tip, or "[default]" if none has been chosen yet.
	 */
	public static void setTip(Activity activity) {
		TextView tipTextView = (TextView) activity.findViewById(R.id.loading_screen_tip);
		tipTextView.setText(tip);
		tipTextView.setVisibility(View.VISIBLE);
		
		FontManager.setTypeface(activity, new int[] { R.id.loading_screen_tip, R.id.loading_screen_continue });
	}
}
