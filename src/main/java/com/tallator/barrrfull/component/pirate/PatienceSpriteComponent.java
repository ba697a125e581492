/*
 * Shows a patience icon above the pirate, with a tileset per level from 5 minus the level, and
 * shakes it when patience is low within that level. The shake is suppressed while heading to a
 * machine, and the icon holds frame 1 while the pirate is in line for a money machine.
 */
package com.tallator.barrrfull.component.pirate;

import com.tallator.barrrfull.component.TrackingSpriteComponent;
import com.tallator.barrrfull.object.Machine;
import com.tallator.barrrfull.object.Pirate;

public class PatienceSpriteComponent extends TrackingSpriteComponent {
	private Pirate parent;
	/**
	 * Recomputed from scratch on every update.
	 */
	private boolean animating = false;

	public PatienceSpriteComponent(Pirate parent, int resourceId,
			float offsetX, float offsetY, float w, float h, int layer) {
		super(parent, resourceId, offsetX, offsetY, w, h, layer);
		this.visible = false;
		this.parent = parent;
		this.tiles = 4;
		this.timePerFrame = 200;
		
	}
	
	@Override
	public void update(float deltaT)
	{
		this.visible=parent.visible;
		animating = false;

		
		//Get tileset
		this.tileSetIndex = 5 - parent.patienceLevel;
		
		//Check if we should be animating
		if(parent.patienceLevel == 4) {
			// Example: at level 3 with patience 12000 the tileset is 2 and the icon shakes.
			if(parent.patience < 17500) {
				animating = true;
			}
		} else if(parent.patienceLevel == 3) {
			if(parent.patience < 12500) {
				animating = true;
			}
		} else if(parent.patienceLevel == 2) {
			if(parent.patience < 7500) {
				animating = true;
			}
		} else if(parent.patience < 2500) {
			// Level 1 shakes below 2500.
			animating = true;
		}
		
		// The money-machine check comes first, so it overrides any shake.
		if(parent.isInlineForObject && parent.machinesQueue.getFirst() != null && parent.machinesQueue.getFirst().type == Machine.TYPE_MONEY) {
			//Peaceful animation if we're in swearjar
			this.currentTile = 1;
		} else if(animating && parent.cycle != Pirate.CYCLE_OBJECT_GOTO) {
			//Do shaky animation if we're animating
			updateAnimation(deltaT);
		} else {
			this.currentTile = 1;
		}
		
		// The base class draws the icon with the tileset and frame chosen above.
		super.update(deltaT);
	}
	



}
