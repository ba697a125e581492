/*
 * Hands the next queued pirate to an enabled machine in the none or no-pirate cycle: it pops the
 * queue head, tells the pirate which machine it got, and marks the pirate as on its way.
 */
package com.tallator.barrrfull.component.machine;

import com.tallator.barrrfull.component.GameComponent;
import com.tallator.barrrfull.object.Machine;

public class PirateSelectorComponent extends GameComponent {

	private static final String TAG = "PirateSelectorComponent";
			
	private Machine parent;
	
	public PirateSelectorComponent(Machine parent) {
		this.parent = parent;
	}
	
	@Override
	public void update(float deltaT) {
		if (!parent.disabled && (parent.cycle == Machine.CYCLE_NONE || parent.cycle == Machine.CYCLE_NOPIRATE)) {
			// Skipping a head that is already currentPirate keeps the same pirate from being
			// assigned twice.
			if (parent.pirateQueue.getFirst() != null && parent.pirateQueue.getFirst() != parent.currentPirate) {
				parent.currentPirate = parent.pirateQueue.pop();
				parent.currentPirate.onMachineAssign(parent);
				parent.cycle = Machine.CYCLE_PIRATE_ONITSWAY;
			}
		}
	}

}
