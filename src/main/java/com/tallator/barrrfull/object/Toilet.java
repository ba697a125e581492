/*
 * Builds the toilet machine directly on Machine rather than on StandardMachine, using its own
 * layout. The sprites are anchored at vertical offset 0, and the clock and no-access icons sit at
 * small positive x offsets instead of above the machine. It sets its type and in-use time, and it
 * adds no shadow or `contains` override of its own.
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

public class Toilet extends Machine {
	
	public Toilet(float x, float y, boolean flip, String baseName) {
		super(x, y, 128, 64, flip);
		
		// Only the horizontal centre is set here. centerOffsetY is not assigned in this
		// constructor, so the highlight at the hitbox line uses whatever value Machine holds while
		// the sprites use 0.
		this.centerOffsetX = width/2;
		this.type = Machine.TYPE_TOILET;
		
		addComponent(new MachineClockSpriteComponent(this, R.drawable.machine_clock, 15, 0 , 18, 32, RenderSystem.LAYER_INDICATIONS));
		addComponent(new NoAccessSpriteComponent(this, R.drawable.noaccess, 16, 0 , 32, 32, RenderSystem.LAYER_INDICATIONS));
		
		addComponent(new MachineActiveComponent(this, baseName, -centerOffsetX, 0, width, height, RenderSystem.LAYER_OBJECTS));
		
		addComponent(new MachineInactiveSpriteComponent(this, baseName, -centerOffsetX, 0, width, height, RenderSystem.LAYER_OBJECTS));
		
		// upgraded icon indicator
		addComponent(new UpgradedSpriteComponent(this, R.drawable.machine_upgraded, 0, 0, 16, 16, RenderSystem.LAYER_OBJECTS));
		
		addComponent(new MachineHitboxComponent(this, R.drawable.machine_hilight_64, -centerOffsetX, -centerOffsetY, width, height, RenderSystem.LAYER_INDICATIONS));
		
		// This is a shorter in-use time than the tattoo's 3500.
		this.pirateIntime = 2000;
	}
}
