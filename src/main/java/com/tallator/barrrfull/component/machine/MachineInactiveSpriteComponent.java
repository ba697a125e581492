/*
 * Idle animation for a machine that plays its frames once, then holds frame 1 for a random pause
 * of 1.5 to 5.5 s before playing again. It is hidden while a pirate is inside unless a subclass
 * sets mAlwaysVisible.
 */
package com.tallator.barrrfull.component.machine;

import com.tallator.barrrfull.component.TrackingMultipleSpriteComponent;
import com.tallator.barrrfull.object.Machine;

public class MachineInactiveSpriteComponent extends TrackingMultipleSpriteComponent {
	
	private static final int STILLTIME_MIN = 1500;
	private static final int STILLTIME_RANDOM = 4000;
	
	private Machine parent;
	private long mSinceLastCycle = 0;
	private int mStilltimeRandom = 0;

	protected boolean mAlwaysVisible = false;
	
	public MachineInactiveSpriteComponent(Machine parent, String baseName,
			float offsetX, float offsetY, float w, float h, int layer) {
		super(parent, baseName, offsetX, offsetY, w, h, layer);

		this.parent = parent;
		
		flip = parent.flip;
		
		timePerFrame = 120.0f;
		
		// Random part of the pause, 0 to 3999 ms, giving each instance its own pause length.
		mStilltimeRandom = (int) (STILLTIME_RANDOM * Math.random());
	}
	
	@Override
	public void update(float deltaT) {
		if (mAlwaysVisible || parent.cycle != Machine.CYCLE_PIRATE_INMACHINE) {
			visible = true;
			checkAnimation(deltaT);
		} else {
			visible = false;
		}
		super.update(deltaT);
	}

	protected void checkAnimation(float deltaT) {
		// The pause counter only grows in the else branch, so it stays above the limit through the
		// whole play until updateAnimation resets it on wrap.
		if (mSinceLastCycle > STILLTIME_MIN + mStilltimeRandom) {
			updateAnimation(deltaT);
		} else {
			mSinceLastCycle += deltaT;
			currentTile = 1.0f;
		}
	}

	private void updateAnimation(float deltaT) {
		timeSinceAnim += deltaT;
		if (timeSinceAnim > timePerFrame) {
			currentTile += 1.0f;
			// After the last frame it returns to frame 1 and draws a new random pause, starting
			// the next still period.
			if (currentTile > tiles) {
				currentTile = 1.0f;
				mSinceLastCycle = 0;
				mStilltimeRandom = (int) (STILLTIME_RANDOM * Math.random());
			}
			timeSinceAnim = 0.0f;
		}
	}
	
}
