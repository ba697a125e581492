package com.tallator.barrrfull.object;

import com.tallator.barrrfull.R;
import com.tallator.barrrfull.component.machine.ShadowComponent;
import com.tallator.barrrfull.system.RenderSystem;

/**
 * This is the band man machine. It has two different sprites and the standing
 * places for the alignments differ from each other.
 */
public class Music extends StandardMachine {
	public static final int ALIGN_LEFT = 0;
	public static final int ALIGN_RIGHT = 1;

	public Music(float x, float y, boolean flip, String textureName, int align) {
		super(x, y, 128, 64, flip, textureName);
		type = Machine.TYPE_MUSIC;

		// A reference comparison: only the exact interned literal gets the microphone shadow, any
		// other name gets the guitar shadow.
		if (textureName == "machine_guitar1") {
			/* machines shadow, priority (depth) 3 */
			this.addComponent(new ShadowComponent(this, R.drawable.shadow_music_mic, 32, -2, 128, 37, RenderSystem.LAYER_SHADOWS));
		} else {
			/* machines shadow, priority (depth) 3 */
			this.addComponent(new ShadowComponent(this, R.drawable.shadow_music_guitar, -3, -2, 128, 37, RenderSystem.LAYER_SHADOWS));
		}

		pirateIntime = 4000;

		// Left alignment replaces the parent's waypoints, putting the pirate spot 32 units on the
		// open side and the blocked point 32 on the other.
		if (align == ALIGN_LEFT) {
			/* place the waypoints at the open side */
			if (flip == true) {
				wayPoint.x = x + 32;
				donePoint.x = x + 32;
				noaccessPoint.x = x - 32;
			} else {
				wayPoint.x = x - 32;
				donePoint.x = x - 32;
				noaccessPoint.x = x + 32;
			}
		}
	}
}
