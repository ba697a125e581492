/*
 * Hint check that, on levels below 3, asks the renderer for a pirate-entry info screen once the
 * pirate is past x = 20 and its wishlist has one of two shapes; the base class stops calling it
 * after the first success.
 */
package com.tallator.barrrfull.component.pirate;

import com.tallator.barrrfull.Log;
import com.tallator.barrrfull.activity.GameActivity;
import com.tallator.barrrfull.infoscreen.InfoScreenManager;
import com.tallator.barrrfull.object.Machine;
import com.tallator.barrrfull.object.Pirate;
import com.tallator.barrrfull.opengl.GameRenderer;

public class PirateMoveInfoComponent extends PirateInfoComponent {
	
	private static final String TAG = "PirateInfoComponent";

	public PirateMoveInfoComponent(Pirate parent) {
		super(parent, 5);
	}

	@Override
	public boolean check() {
		boolean result = false;
		if(GameActivity.level < 3) {
			if(parent.x > 20) {
				// Exactly two wishes picks the basic entry screen, and exactly three with no
				// toilet picks the multiple-machines screen; any other size, or three wishes that
				// include a toilet, shows nothing and check runs again next update.
				if(parent.machinesWishlist.getLength() == 2) {
					Log.d(TAG, "Pirate walked in, want to show info_game_pirate_enters");
					GameRenderer.infoscreenId = InfoScreenManager.INFO_GAME_PIRATE_ENTERS;
					result = true;
				} else if (parent.machinesWishlist.getLength() == 3 && !parent.machinesWishlist.contains(Machine.TYPE_TOILET)){
					Log.d(TAG, "Pirate walked in with multiple machines, want to show info_game_pirate_enters_multiple_machines");
					GameRenderer.infoscreenId = InfoScreenManager.INFO_GAME_PIRATE_ENTERS_MULTIPLE_MACHINES;
					result = true;
				}
			}
		}
		
		return result;
	}
	
}
