/*
 * Ends a pirate's stay: once the game clock passes the machine's timer end, it clears both timer
 * fields, passes the machine's points to the current pirate and moves the machine to the done
 * cycle.
 */
package com.tallator.barrrfull.component.machine;

import com.tallator.barrrfull.GameClock;
import com.tallator.barrrfull.component.GameComponent;
import com.tallator.barrrfull.object.Machine;

public class PirateReleaseComponent extends GameComponent {

	private static final String TAG = "PirateReleaseComponent";
			
	private Machine parent;
	
	public PirateReleaseComponent(Machine parent) {
		this.parent = parent;
	}
	
	@Override
	public void update(float deltaT) {
		
		if (parent.cycle == Machine.CYCLE_PIRATE_INMACHINE && GameClock.getMillis() > parent.pirateTimerEnd) {
			// Zeroing pirateTimerEnd also hides the clock sprite, which shows only for a positive
			// end.
			parent.pirateTimerBegin = 0;
			parent.pirateTimerEnd = 0;
						
			if (parent.currentPirate != null) {
				parent.currentPirate.onMachineDone(parent.points);
			}
			parent.cycle = Machine.CYCLE_PIRATE_DONE;
		}
		
	}

}
