/*
 * Feeds a level-selection list in which each row of a 15-level set shows the level name, a lock
 * marker, and, when a score exists, the score and a star image. Names and three-star thresholds
 * sit in static tables of 60 entries, indexed by overall level number minus one, which makes four
 * sets of 15. Star counts come from fixed fractions of a level's three-star threshold. Each row
 * reads its score from the user database, for the user stored in shared preferences and the
 * adapter's speed.
 */
package com.tallator.barrrfull;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

public class LevelAdapter extends BaseAdapter {

	public static final String PREFS_NAME = "GamePrefsFile";

	public static Integer[] levelTextIds = { R.string.level_1_name, R.string.level_2_name, R.string.level_3_name,
											R.string.level_4_name, R.string.level_5_name, R.string.level_6_name, 
											R.string.level_7_name, R.string.level_8_name, R.string.level_9_name,
											R.string.level_10_name, R.string.level_11_name, R.string.level_12_name,
											R.string.level_13_name, R.string.level_14_name,
											R.string.level_15_name, R.string.level_16_name, R.string.level_17_name,
											R.string.level_18_name, R.string.level_19_name, R.string.level_20_name,
											R.string.level_21_name, R.string.level_22_name,
											R.string.level_23_name, R.string.level_24_name, R.string.level_25_name,
											R.string.level_26_name, R.string.level_27_name, R.string.level_28_name,
											R.string.level_29_name, R.string.level_30_name,
											R.string.level_31_name, R.string.level_32_name, R.string.level_33_name,
											R.string.level_34_name, R.string.level_35_name, R.string.level_36_name,
											R.string.level_37_name, R.string.level_38_name, R.string.level_39_name,
											R.string.level_40_name, R.string.level_41_name,
											R.string.level_42_name, R.string.level_43_name, R.string.level_44_name,
											R.string.level_45_name, R.string.level_46_name, R.string.level_47_name,
											R.string.level_48_name, R.string.level_49_name, R.string.level_50_name,
											R.string.level_51_name, R.string.level_52_name,
											R.string.level_53_name, R.string.level_54_name, R.string.level_55_name,
											R.string.level_56_name, R.string.level_57_name, R.string.level_58_name,
											R.string.level_59_name, R.string.level_60_name };

	/**
	 * Each inner array holds one value, the three-star score for that level; index 0 is level 1.
	 */
	public static Integer[][] levelStarScores = { { 780 }, { 1080 }, { 1260 }, { 1800 }, { 2040 }, { 2320 }, 
		{ 2440 }, { 2560 }, { 2500 }, { 2500 }, { 2620 }, 	{ 2700 }, { 2980 }, { 3100 }, { 3000 }, 
		{ 1480 }, { 1900 }, { 2260 }, { 2440 }, { 2740 }, { 2920 }, { 2980 }, { 3100 }, { 4600 },
		{ 3160 }, { 3220 }, { 3280 }, { 4780 }, { 3520 }, { 3940 }, 
		{ 2140 }, { 2440 }, { 2560 }, { 2740 }, { 4420 }, { 2860 }, { 2980 }, { 3040 }, { 3160 }, { 3160 }, 
		{ 3400 }, { 5260 }, { 3340 }, { 3940 },  
		{ 5300 }, { 2260 }, { 2620 }, { 2860 }, { 2980 }, { 3220 }, { 4420 },
		{ 3400 }, { 4600 }, { 3520 }, { 5560 }, { 3640 }, { 5620 }, { 3820 }, { 4000 }, { 6720 } };
	
	/**
	 * A score that reaches 20% of the threshold earns one star, and one that reaches 80% earns
	 * two.
	 */
	private static final float ONESTAR_MULTIPLIER = 0.2f;
	private static final float TWOSTARS_MULTIPLIER = 0.8f;

	public static Integer[] setTextIds={R.string.set_1_name, R.string.set_2_name, R.string.set_3_name,
		R.string.set_4_name};

	private static final String TAG = "LevelAdapter";

	private Context mContext;
	private int mSet;
	private int mMaxLevelForSet;
	private int mFirstWithoutScore;
	private int mSpeed;
	private long mSelectedUserId;


	public LevelAdapter(Context c, int set, int maxLevelForSet, int firstLevelWithoutScore, int speed) {

		// The application context is kept so the adapter does not hold on to the activity it was
		// built from.
		mContext = c.getApplicationContext();
		mMaxLevelForSet = maxLevelForSet;
		mFirstWithoutScore = firstLevelWithoutScore;
		mSet=set;
		mSpeed=speed;
		
		SharedPreferences settings = c.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		// Falls back to user id 1 when no user has been selected.
		mSelectedUserId = settings.getLong("selectedUserId", 1);
	}



	@Override
	public int getCount() {

		// Returns 15 for sets 1 to 4, whose names all fit in the table, and 0 for any higher set.
		// Set 4 needs 60 names, exactly the table length.
		return (mSet*15 <= levelTextIds.length ? 15 : 0);
	}




	@Override
	public Object getItem(int position) {

		// getItem and getItemId carry no data, because rows are built from the position alone.
		return null;
	}



	@Override
	public long getItemId(int position) {

		return 0;
	}



	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// Rows handed back for reuse skip inflation, so every field below must be set on each call
		// or an old row's state would show.
		if (convertView == null) {

			LayoutInflater vi = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = vi.inflate(R.layout.level_row, null);
		}

		
		//set level name
		TextView nameTextView = (TextView) convertView.findViewById(R.id.level_name);
		TextView scoreTextView = (TextView) convertView.findViewById(R.id.level_score);
		ImageView starsImage = (ImageView) convertView.findViewById(R.id.stars);
		ImageView lockImage = (ImageView) convertView.findViewById(R.id.level_locked);
		
		if (nameTextView != null) {

			// Set 2, position 0 reads index 15, the sixteenth level name.
			nameTextView.setText(levelTextIds[(mSet-1)*15+position]);
			nameTextView.setTypeface(FontManager.getTypeface(mContext));
		}

		
		int nr = position + 1;
		// Gives the overall level number: set 2, position 4 gives 5 + 15 = 20.
		int level = nr+((mSet-1)*15);

		//check if level unlocked
		if (level > mFirstWithoutScore) lockImage.setVisibility(View.VISIBLE);
		else lockImage.setVisibility(View.INVISIBLE);

		
		// nr is the position within the set, so levels past the set's maximum show no score or
		// stars.
		if (nr <= mMaxLevelForSet) {
			//get database score
			UserDbAdapter dbHelper;
			dbHelper = new UserDbAdapter(mContext.getApplicationContext());
			// A database helper is opened and closed for each row that looks up a score.
			dbHelper.open();
			
			Log.d(TAG, "position: "+position);
			
			int score = dbHelper.getScore(mSelectedUserId, false, level, mSpeed);
			
			
			//check again if level unlocked
			if (level > mFirstWithoutScore) lockImage.setVisibility(View.VISIBLE);
			else lockImage.setVisibility(View.INVISIBLE);
			
			
			//set stars image
			
			if (score == 0) { 
				
				//if no score don't show
				scoreTextView.setVisibility(View.INVISIBLE);
				starsImage.setVisibility(View.INVISIBLE);
			} else {
				

				starsImage.setImageResource(getStarsResId(level, score));

				scoreTextView.setText(Integer.toString(score));
				scoreTextView.setTypeface(FontManager.getTypeface(mContext));
				
				scoreTextView.setVisibility(View.VISIBLE);
				starsImage.setVisibility(View.VISIBLE);

			}

			//close the dbhelper
			dbHelper.close();
			

		} else {
			
			//if max levels reached don't show
			scoreTextView.setVisibility(View.INVISIBLE);
			starsImage.setVisibility(View.INVISIBLE);
		}

		return convertView;
	}
	
	
	public static int getStars(int level, int score) {

		int result = 0;
		// Level 1 has a threshold of 780: a score of 780 gives 3 stars, 624 (780*0.8) gives 2, 156
		// (780*0.2) gives 1, and anything lower gives 0. The level must be 1 to 60 or the index
		// fails.
		if (score >= levelStarScores[level - 1][0]) result = 3;
		else if (score >= levelStarScores[level - 1][0] * TWOSTARS_MULTIPLIER) result = 2;
		else if (score >= levelStarScores[level - 1][0] * ONESTAR_MULTIPLIER) result = 1;

		return result;
	}
	
	public static int getScoreForStar(int level, int stars) {

		int result = 0;
		switch (stars) {
			
			case 0: result = 0; break;
			// The int cast truncates, so level 1 with one star gives 156. Star counts other than 0
			// to 3 return 0.
			case 1: result = (int) (levelStarScores[level - 1][0] * ONESTAR_MULTIPLIER); break;
			case 2: result = (int) (levelStarScores[level - 1][0] * TWOSTARS_MULTIPLIER); break;
			case 3: result = levelStarScores[level - 1][0]; break;
		}
		
		return result;
	}
	
	
	public static int getStarsResId(int level, int score) {
		
		Log.d(TAG, "getStarsResId for level "+level);
		
		int result=0;
		int stars = getStars(level,score);
		result = getStarsResId(stars);
		
		return result;
	}
	
	
	public static int getStarsResId(int stars) {
		
		int result=0;
		
		switch (stars) {
			
			case 1 : result=R.drawable.stars_1;break;
			case 2 : result=R.drawable.stars_2;break;
			case 3 : result=R.drawable.stars_3;break;
			// A count of 0, or any count outside 1 to 3, maps to the empty-stars image.
			default : result=R.drawable.stars_0;break;
		}
		
		return result;
	}


}
