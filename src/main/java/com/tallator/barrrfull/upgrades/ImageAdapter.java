/*
 * Supplies a gallery with one square image per upgrade. Each image shows the upgrade's coloured or
 * grey icon as its background, chosen from the budget and set held here, and bought upgrades also
 * get an overlay drawn on top. Calling notifyDataSetChanged(int) stores a new budget and then asks
 * the gallery to redraw, so each icon is checked again against what can now be afforded.
 */
package com.tallator.barrrfull.upgrades;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.tallator.barrrfull.R;

import java.util.ArrayList;

public class ImageAdapter extends BaseAdapter {

	int mGalleryItemBackground;
	private float mDensityScale = 1f;
	private ArrayList<Upgrade> mUpgrades;
	private Context mContext;
	private int mBudget;
	private int mSet;

	public ImageAdapter(Context context, ArrayList<Upgrade> upgrades, int budget, int set) {
		mUpgrades = upgrades;
		mContext = context;
		mBudget = budget;
		mSet = set;

		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        mDensityScale = metrics.density;
		
        TypedArray typedArray = context.obtainStyledAttributes(R.styleable.HelloGallery);
		// The overlay drawn over bought upgrades in getView; this drawable is set directly, not
		// read from the styled attributes.
		mGalleryItemBackground = R.drawable.upgradeshop_bought;
        typedArray.recycle();
	}

	public int getCount() {
		return mUpgrades.size();
	}

	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView i = new ImageView(mContext);

		Upgrade upgrade = mUpgrades.get(position);
		
		// Coloured when the upgrade is bought or the budget covers its price for mSet, grey
		// otherwise.
		i.setBackgroundResource(upgrade.getImageResId(mBudget, mSet));

		// 128 is scaled by screen density, so on a density of 1.5 each cell is 192 by 192 pixels.
		i.setLayoutParams(new Gallery.LayoutParams((int) (128 * mDensityScale), (int) (128 * mDensityScale)));
		i.setScaleType(ImageView.ScaleType.FIT_XY);

		// Bought upgrades get the "bought" overlay on top of their icon
		if (upgrade.isEnabled) 
			i.setImageResource(mGalleryItemBackground);
		
		return i;
	}

	public void notifyDataSetChanged(int budget) {
		// The budget must be stored before the base call, because that call triggers getView,
		// which reads mBudget.
		mBudget = budget;
		super.notifyDataSetChanged();
	}
	
}
