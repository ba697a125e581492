/*
 * Machine idle sprite that stays visible and keeps its idle animation running even while a pirate
 * occupies the machine.
 */
package com.tallator.barrrfull.component.machine;

import com.tallator.barrrfull.object.Machine;

public class CounterSpriteComponent extends MachineInactiveSpriteComponent {

	public CounterSpriteComponent(Machine parent, String baseName, float offsetX, float offsetY, float w, float h, int layer) {
		super(parent, baseName, offsetX, offsetY, w, h, layer);
		mAlwaysVisible = true;
	}
	
}
