/*
 * Each update tries to add a pirate that is not yet in line to the pirate queue of the first
 * machine in its own machine queue, then checks for a deadlock. The search starts at the machine
 * the pirate still occupies. It walks the pirates queued there and recurses through the machines
 * those pirates occupy, looking for a chain that leads back to this pirate. If one is found, the
 * pirate leaves its current machine and is marked CYCLE_OBJECT_INLINE_DETACHED.
 */
package com.tallator.barrrfull.component.pirate;

import com.tallator.barrrfull.Log;
import com.tallator.barrrfull.component.GameComponent;
import com.tallator.barrrfull.object.Machine;
import com.tallator.barrrfull.object.Pirate;

public class MachineSelectorComponent extends GameComponent {
	private static final String TAG = "MachineSelector";
	/**
	 * Caps the total number of checkDeadLock calls in one search across all branches, since
	 * mRecursiveI is shared and only reset by update.
	 */
	private static final int MAX_RECURSION = 30;
	private Pirate parent;
	private int mRecursiveI = 0;
	

	public MachineSelectorComponent(Pirate pirate) {
		parent = pirate;
	}

	@Override
	public void update(float deltaT) {
		if (!parent.isInlineForObject) {
			// addPirate is evaluated last, so the pirate is added only when every other condition
			// holds, and its result decides whether the state changes.
			if ((parent.cycle == Pirate.CYCLE_INLINE_GOTO || parent.cycle == Pirate.CYCLE_INLINE || parent.cycle == Pirate.CYCLE_OBJECT_DONE)
					&& parent.machinesQueue.getFirst() != null
					&& parent.machinesQueue.getFirst() != parent.currentMachine // Just in case pirate still stands in currentMachine (in the edge case when a queue is freed and
					&& parent.machinesQueue.getFirst().addPirate(parent)) { 	// the same pirate is in queue)
				
				parent.cycle = Pirate.CYCLE_OBJECT_INLINE;
				parent.isInlineForObject = true;

				Log.d(TAG,"Pirate " + parent.id + " is in line for machinetype " + parent.machinesQueue.getFirst().type);
				
				//Deadlock detection
				mRecursiveI = 0;
				if(checkDeadLock(parent)) {
					Log.d(TAG,"DEADLOCK Pirate " + parent.id + " deadlock detected after traversing " + mRecursiveI + " pirates, detaching from object");
					// Only reached when a chain was found, which means the pirate occupies a
					// machine here.
					parent.currentMachine.onPirateLeave();
					parent.currentMachine = null;
					parent.cycle = Pirate.CYCLE_OBJECT_INLINE_DETACHED;
				} else {
					Log.d(TAG,"Pirate " + parent.id + " NO deadlock detected after traversing " + mRecursiveI + " pirates");
				}

			}
		}

	}
	
	/**
	 * Returns true when some pirate queued at deadlockPirate's current machine is the original
	 * pirate or leads to it through further machines.
	 */
	private boolean checkDeadLock(Pirate deadlockPirate) {
		boolean deadlockDetected = false;
		mRecursiveI++;
		// Only machines whose occupant is in CYCLE_PIRATE_DONE and whose queue is non-empty are
		// followed.
		if(mRecursiveI < MAX_RECURSION && deadlockPirate.currentMachine != null 
				&& deadlockPirate.currentMachine.cycle == Machine.CYCLE_PIRATE_DONE 
				&& deadlockPirate.currentMachine.pirateQueue.getFirst() != null) {
			
			int queueSize = deadlockPirate.currentMachine.pirateQueue.countPirates();
			Log.d(TAG,"Pirate " + deadlockPirate.id + " checking machine with " + queueSize + " Pirates in queue");
			for(int traversed=0;traversed<queueSize;traversed++) {
				Log.d(TAG,"Pirate " + parent.id + " checking deadlock for pirate " + deadlockPirate.id);
				if(deadlockPirate.currentMachine.pirateQueue.pirates[traversed].equals(parent)) {
					deadlockDetected = true;
				} else {
					// Recurse through the queued pirate's own current machine.
					if(checkDeadLock(deadlockPirate.currentMachine.pirateQueue.pirates[traversed])) {
						deadlockDetected = true;
					}
				}
				if(deadlockDetected) {
					Log.d(TAG,"Found deadlock, sending pirate to top");
					//sent deadlock pirate to top of list
					deadlockPirate.machinesQueue.getFirst().pirateQueue.sendToTop(deadlockPirate);
					break;
				}
			}
		} 
		return deadlockDetected;
	}

}
