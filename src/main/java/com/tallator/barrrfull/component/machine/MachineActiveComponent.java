/*
 * Animated sprite shown only while a pirate is inside the machine; pirates of type one use tile
 * set 2, and any other pirate, or none, uses tile set 3. Each update advances the frame timer
 * first, then sets visibility and tile set, then hands off to the tracking sprite parent.
 */
package com.tallator.barrrfull.component.machine;

import com.tallator.barrrfull.component.TrackingMultipleSpriteComponent;
import com.tallator.barrrfull.object.Machine;
import com.tallator.barrrfull.object.Pirate;

public class MachineActiveComponent extends TrackingMultipleSpriteComponent {

	private Machine parent;

	private static final int TILESET_PIRATE1 = 2;
	private static final int TILESET_PIRATE2 = 3;
	
	public MachineActiveComponent(Machine parent, String baseName,
			float offsetX, float offsetY, float w, float h, int layer) {
		super(parent, baseName, offsetX, offsetY, w, h, layer);
		
		this.parent = parent;
		
		flip = parent.flip;
		
		timePerFrame = 200.0f;
	}

	@Override
	public void update(float deltaT) {
		updateAnimation(deltaT);
		
		if (parent.cycle == Machine.CYCLE_PIRATE_INMACHINE) {
			// updateAnimation keeps running while hidden, so the frame is reset to 1 on becoming
			// visible, giving each stay the same starting frame.
			if (!visible) {
				currentTile = 1.0f;
			}
			if (parent.currentPirate != null && parent.currentPirate.pirateType == Pirate.PIRATETYPE_ONE) {
				tileSetIndex = TILESET_PIRATE1;
			} else {
				tileSetIndex = TILESET_PIRATE2;
			}
			visible = true;
		} else {
			visible = false;
		}
		super.update(deltaT);
	}
	
	private void updateAnimation(float deltaT) {
		timeSinceAnim += deltaT;
		if (timeSinceAnim > timePerFrame) {
			currentTile += 1.0f;
			// Wraps after the last frame: with tiles = 4 the sequence runs 1, 2, 3, 4, 1, and time
			// beyond timePerFrame is dropped.
			if (currentTile > tiles) {
				currentTile = 1.0f;
			}
			timeSinceAnim = 0.0f;
		}
	}

}
