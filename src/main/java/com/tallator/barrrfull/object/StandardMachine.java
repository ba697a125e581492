/*
 * Builds the common machine layout: a clock, a no-access icon, active and inactive sprites, an
 * upgrade marker and a hover highlight. All are placed around an origin that is centred
 * horizontally and shifted down by an optional vertical offset. `contains` tests clicks against
 * that same centred rectangle, so the hitbox matches the drawn sprites.
 */
package com.tallator.barrrfull.object;

import com.tallator.barrrfull.R;
import com.tallator.barrrfull.component.machine.MachineActiveComponent;
import com.tallator.barrrfull.component.machine.MachineClockSpriteComponent;
import com.tallator.barrrfull.component.machine.MachineHitboxComponent;
import com.tallator.barrrfull.component.machine.MachineInactiveSpriteComponent;
import com.tallator.barrrfull.component.machine.NoAccessSpriteComponent;
import com.tallator.barrrfull.component.machine.UpgradedSpriteComponent;
import com.tallator.barrrfull.system.RenderSystem;

public class StandardMachine extends Machine {
	
	/**
	 * Delegates with a vertical offset of 0, so the sprite's bottom edge sits on y.
	 */
	public StandardMachine(float x, float y, float width, float height, boolean flip, String baseName) {
		this(x, y, width, height, flip, 0, baseName);
	}
	
	public StandardMachine(float x, float y, float width, float height, boolean flip, float centerOffsetY, String baseName) {
		super(x, y, width, height, flip);
		
		// Half the width is used as the left offset, so sprites drawn at -centerOffsetX are
		// centred on x. Machines wider than 64 get the 128 highlight drawable.
		this.centerOffsetX = width/2;
		this.centerOffsetY = centerOffsetY;
		
		// add clock on top of the machine
		addComponent(new MachineClockSpriteComponent(this, R.drawable.machine_clock, -15, 64 - centerOffsetY , 18, 32, RenderSystem.LAYER_INDICATIONS));
		
		// add no access icon on top of the machine
		addComponent(new NoAccessSpriteComponent(this, R.drawable.noaccess, -16, 64 - centerOffsetY , 32, 32, RenderSystem.LAYER_INDICATIONS));
		
		// add an active state sprite of the machine (has crewmember)
		addComponent(new MachineActiveComponent(this, baseName, -centerOffsetX, -centerOffsetY, width, height, RenderSystem.LAYER_OBJECTS));
		
		// then a sprite of the machine (has no-one)
		addComponent(new MachineInactiveSpriteComponent(this, baseName, -centerOffsetX, -centerOffsetY, width, height, RenderSystem.LAYER_OBJECTS));
		
		// upgraded icon indicator
		addComponent(new UpgradedSpriteComponent(this, R.drawable.machine_upgraded, 0, 0, 16, 16, RenderSystem.LAYER_OBJECTS));
		
		// last, add a hitbox
		addComponent(new MachineHitboxComponent(this, (width > 64 ?  R.drawable.machine_hilight_128 : R.drawable.machine_hilight_64), -centerOffsetX, -centerOffsetY, width, height, RenderSystem.LAYER_INDICATIONS));

	}
	
	@Override
	public boolean contains(float locX, float locY) {
		// With x 200 and width 128, the box spans 136 to 264 horizontally, and vertically it spans
		// from y - centerOffsetY to y - centerOffsetY + height. The comparisons are strict, and
		// unselectable machines never match.
		if(this.isSelectable && this.x - this.centerOffsetX < locX && this.x - this.centerOffsetX + this.width > locX &&
			this.y - this.centerOffsetY < locY && this.y - this.centerOffsetY + this.height > locY) {
			return true;
		}
		
		return false;
	}
	
}
