/*
 * Shows a sprite beside the start of the pirate waiting line while GameStateSystem says new
 * pirates are not spawning, and hides it otherwise. It moves itself to the line's start on every
 * update, so it follows the line if that moves.
 */
package com.tallator.barrrfull.component.effect;

import com.tallator.barrrfull.PirateWaitingLine;
import com.tallator.barrrfull.component.SpriteComponent;
import com.tallator.barrrfull.object.GameObject;
import com.tallator.barrrfull.system.GameStateSystem;

public class BarClosedComponent extends SpriteComponent {

	public BarClosedComponent(GameObject parent, int resourceId, float w,
			float h, int layer) {
		super(parent, resourceId, 0.0f, 0.0f, w, h, layer);
	}

	@Override
	public void update(float deltaT) {
		if(GameStateSystem.spawnNewPirates() == false) {
			this.visible = true;
		} else {
			this.visible = false;
		}
		
		// The sprite's position is set to 32 units left of the line's start X, level with its
		// start Y.
		this.x = PirateWaitingLine.getStartX() - 32;
		this.y = PirateWaitingLine.getStartY();
		
		super.update(deltaT);
	}
	
	public void reset() {
		super.reset();
		this.visible = false;
	}
}
