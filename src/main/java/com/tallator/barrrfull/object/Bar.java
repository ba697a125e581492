/*
 * Builds a bar machine as a 64 by 128 StandardMachine of the bar type that holds each pirate for
 * 5000 ms, and picks its shadow sprite from the texture name.
 */
package com.tallator.barrrfull.object;

import com.tallator.barrrfull.R;
import com.tallator.barrrfull.component.machine.ShadowComponent;
import com.tallator.barrrfull.system.RenderSystem;

/**
 * The bar with three sections.
 */
public class Bar extends StandardMachine {
	public Bar(float x, float y, boolean flip, String textureName) {
		super(x, y, 64F, 128F, flip, textureName);
		int shadow = 0;
		// A texture name that matches none of the three cases leaves shadow at 0, and that value
		// is still passed to the ShadowComponent below.
		if (textureName.equals("machine_bar1")) {
			shadow = R.drawable.shadow_bar1;
		} else if (textureName.equals("machine_bar2")) {
			shadow = R.drawable.shadow_bar2;
		} else if (textureName.equals("machine_bar3")) {
			shadow = R.drawable.shadow_bar3;
		}
		/* priority 3 */
		this.addComponent(new ShadowComponent(this, shadow, 0, -13, 64, 50, RenderSystem.LAYER_SHADOWS));
		type = Machine.TYPE_BAR;
		pirateIntime = 5000;
	}
}
