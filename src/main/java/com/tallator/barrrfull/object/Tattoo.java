/*
 * Defines the tattoo machine as a 128x64 standard machine that adds its own shadow sprite and an
 * in-use time.
 */
package com.tallator.barrrfull.object;

import com.tallator.barrrfull.R;
import com.tallator.barrrfull.component.machine.ShadowComponent;
import com.tallator.barrrfull.system.RenderSystem;

public class Tattoo extends StandardMachine {
	
	public Tattoo(float x, float y, boolean flip, String baseName) {
		// The five-argument constructor is used, so centerOffsetY stays 0.
		super(x, y, 128, 64, flip, baseName);
		this.type = Machine.TYPE_TATTOO;
		addComponent(new ShadowComponent(this, R.drawable.shadow_tattoo, 0, -3, 128, 31, RenderSystem.LAYER_SHADOWS));
		this.pirateIntime = 3500;
	}

}
