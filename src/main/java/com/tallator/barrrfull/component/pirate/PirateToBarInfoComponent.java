/*
 * Hint check that, on levels below 3, asks the renderer for the to-bar info screen the first time
 * this pirate is inside a machine of type bar.
 */
package com.tallator.barrrfull.component.pirate;

import com.tallator.barrrfull.Log;
import com.tallator.barrrfull.activity.GameActivity;
import com.tallator.barrrfull.infoscreen.InfoScreenManager;
import com.tallator.barrrfull.object.Machine;
import com.tallator.barrrfull.object.Pirate;
import com.tallator.barrrfull.opengl.GameRenderer;

public class PirateToBarInfoComponent extends PirateInfoComponent {
	
	private static final String TAG = "PirateInfoComponent";

	public PirateToBarInfoComponent(Pirate parent) {
		super(parent, 3);
	}

	@Override
	public boolean check() {
		boolean result = false;
		if(GameActivity.level < 3) {
			// currentMachine is tested for null before its type is read, since a pirate can be in
			// this cycle state without a machine reference.
			if(parent.cycle == Pirate.CYCLE_OBJECT_INOBJECT && parent.currentMachine != null && parent.currentMachine.type == Machine.TYPE_BAR) {
				Log.d(TAG, "Pirate in bar, want to show info_game_pirate_to_bar");
				GameRenderer.infoscreenId = InfoScreenManager.INFO_GAME_PIRATE_TO_BAR;
				result = true;
			}
		}
		
		return result;
	}

}
