/*
 * A PBox-type machine 128 by 64 with a 138 by 26 shadow 4 below it, holding each pirate for 3500
 * ms on top of the StandardMachine setup.
 */
package com.tallator.barrrfull.object;

import com.tallator.barrrfull.R;
import com.tallator.barrrfull.component.machine.ShadowComponent;
import com.tallator.barrrfull.system.RenderSystem;

/**
 * This describes a regular machine.
 */
public class PBox extends StandardMachine {

	public PBox(float x, float y, boolean flip, String textureName) {
		super(x, y, 128, 64, flip, textureName);
		type = Machine.TYPE_PBOX;
		/* machines shadow, priority (depth) 3 */
		this.addComponent(new ShadowComponent(this, R.drawable.shadow_pbox, 0, -4, 138, 26, RenderSystem.LAYER_SHADOWS));
		pirateIntime = 3500;
	}

}
