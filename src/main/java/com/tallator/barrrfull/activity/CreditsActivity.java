/*
 * Shows the credits layout, with the base activity's music and session handling.
 */
package com.tallator.barrrfull.activity;

import android.os.Bundle;

import com.tallator.barrrfull.R;

public class CreditsActivity extends BarrrBaseActivity {

	@Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		setContentView(R.layout.credits);
	}
	
}
