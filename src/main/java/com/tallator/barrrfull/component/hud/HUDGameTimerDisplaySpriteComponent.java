/*
 * A HUD dial that turns with the game clock, making one full turn over gameLength seconds. The
 * angle is negated so that it turns the other way. It always uses LAYER_HUD, whatever layer is
 * passed in.
 */
package com.tallator.barrrfull.component.hud;

import com.tallator.barrrfull.GameClock;
import com.tallator.barrrfull.component.TrackingSpriteComponent;
import com.tallator.barrrfull.object.GameObject;
import com.tallator.barrrfull.system.GameStateSystem;
import com.tallator.barrrfull.system.RenderSystem;

public class HUDGameTimerDisplaySpriteComponent extends TrackingSpriteComponent {
	
	public HUDGameTimerDisplaySpriteComponent(GameObject parent, int resourceId, float offsetX,
			float offsetY, float width, float height, int layer) {
		super(parent, resourceId, offsetX, offsetY, width, height, RenderSystem.LAYER_HUD);

		this.mRotationCenterOffset = width / 2.0f;
		this.visible = true;
	}

	@Override
	public void update(float deltaT) {
		super.update(deltaT);
		
		// Example: 30 s into a 120 s game gives 30000 / 120000 × 360 = 90 degrees.
		mRotation = (float) GameClock.getMillis() / (float) (GameStateSystem.gameLength * 1000) * 360;
		// Past a full turn, endless mode wraps the angle (450 becomes 90), while a timed game
		// resets it to 0.
		if(mRotation > 359) {
			if(GameStateSystem.endless) {
				mRotation = mRotation % 360.0f;
			} else {
				mRotation = 0;
			}
		}
		// Reverse rotation
		mRotation = -mRotation;
	}
}
