/*
 * Holder for one info screen's string, image and layout resource ids, filled in by
 * InfoScreenManager; a text id of 0 means no string resource matched the key.
 */
package com.tallator.barrrfull.infoscreen;

public class InfoScreen {
	private int mTextResId = 0;
	private int mImageResId = 0;
	private int mLayoutId = 0;
	
	public InfoScreen(int textResId, int imageResId, int layoutId) {
		this.mTextResId = textResId;
		this.mImageResId = imageResId;
		this.mLayoutId = layoutId;
	}
	
	public int getTextResId() {
		return this.mTextResId;
	}
	
	public int getImageResId() {
		return this.mImageResId;
	}
	
	public int getLayoutId() {
		return this.mLayoutId;
	}

}
