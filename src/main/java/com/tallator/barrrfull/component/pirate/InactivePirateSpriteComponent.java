/*
 * Shows an idle animation for a visible pirate that is not moving, with a toilet variant when its
 * first wish is the toilet. Between cycles the sprite holds frame 1 for a pause of STILLTIME_MIN
 * plus a random extra below STILLTIME_RANDOM. That extra is rolled again each time a cycle
 * finishes.
 */
package com.tallator.barrrfull.component.pirate;

import com.tallator.barrrfull.component.TrackingMultipleSpriteComponent;
import com.tallator.barrrfull.object.Machine;
import com.tallator.barrrfull.object.Pirate;

public class InactivePirateSpriteComponent extends TrackingMultipleSpriteComponent {
	
	private static final int INACTIVE_TILESET = 9;
	private static final int TOILET_TILESET = 11;
	private static final int STILLTIME_MIN				= 1000;
	private static final int STILLTIME_RANDOM			= 2000;
	
	private Pirate parent;
	private long mSinceLastCycle;
	/**
	 * Starts at zero, so the first pause is just STILLTIME_MIN.
	 */
	private int mStilltimeRandom = 0;

	public InactivePirateSpriteComponent(Pirate parent, String baseName, float offsetX,
			float offsetY, float w, float h, int layer) {
		super(parent, baseName, offsetX, offsetY, w, h, layer);
		this.parent=parent;
		timePerFrame = 120;
	}
	
	@Override
	public void update(float deltaT)
	{
		if(parent.visible && parent.direction == Pirate.DIRECTION_NONE){
			visible = true;
			// 5: toilet
			if(parent.machinesWishlist.getFirst() == Machine.TYPE_TOILET) {
				tileSetIndex = TOILET_TILESET;
			} else {
				tileSetIndex = INACTIVE_TILESET;
			}
			
			// Once the pause is over the whole cycle plays, because mSinceLastCycle is neither
			// advanced nor reset until the last frame wraps.
			if(mSinceLastCycle > STILLTIME_MIN + mStilltimeRandom) {
				updateAnimation(deltaT);
			} else {
				// The compound assignment to a long drops the fractional part of each sum.
				mSinceLastCycle += deltaT;
				currentTile = 1;
			}
		
			
		} else {
			visible = false;
		}
		super.update(deltaT);
	}
	
	private void updateAnimation(float deltaT)
	{
		timeSinceAnim += deltaT;
		if(timeSinceAnim > timePerFrame)
		{

			currentTile++;
			if(currentTile > tiles) {
				currentTile = 1;
				mSinceLastCycle = 0;
				// Example: Math.random() returning 0.25 gives an extra of 500, so the next pause
				// must exceed 1500.
				mStilltimeRandom = (int) (Math.random() * STILLTIME_RANDOM);
			}
			timeSinceAnim = 0;
			
		}
	}
	



}
