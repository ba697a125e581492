/*
 * Shows an indicator for one machine type, mTrigger, above a visible pirate. It uses the
 * unselected look when the pirate is in CYCLE_OBJECT_DONE with that type as its first wish, and
 * the selected look when it is in line for that type or heading to such a machine. Otherwise it is
 * hidden.
 */
package com.tallator.barrrfull.component.pirate;

import com.tallator.barrrfull.component.TrackingSpriteComponent;
import com.tallator.barrrfull.object.Pirate;
import com.tallator.barrrfull.system.RenderSystem;

public class MachineTriggerSpriteComponent extends TrackingSpriteComponent {
	private static final int UNSELECTED_TILESET		= 1;
	private static final int SELECTED_TILESET		= 2;
	private Pirate parent;
	private int mTrigger;
	

	public MachineTriggerSpriteComponent(Pirate parent, int resourceId, int trigger) {
		// Fixed 32 by 64 sprite at offset (16, 0) on the indications layer.
		super(parent, resourceId, 16, 0, 32, 64, RenderSystem.LAYER_INDICATIONS);
		this.parent = parent;
		mTrigger = trigger;
	}
	
	@Override
	public void update(float deltaT)
	{
		if(parent.visible){
			if((parent.cycle == Pirate.CYCLE_OBJECT_DONE && parent.machinesWishlist.getFirst() == mTrigger)) {
				visible = true;
				tileSetIndex = UNSELECTED_TILESET;
			} else if((parent.cycle == Pirate.CYCLE_OBJECT_INLINE && parent.machinesWishlist.getFirst() == mTrigger) 
					|| (parent.cycle == Pirate.CYCLE_OBJECT_GOTO && parent.currentMachine.type == mTrigger)) {
				visible = true;
				tileSetIndex = SELECTED_TILESET;
			} else {
				visible = false;
			}
		} else {
			visible = false;
		}
		super.update(deltaT);
	}

}
