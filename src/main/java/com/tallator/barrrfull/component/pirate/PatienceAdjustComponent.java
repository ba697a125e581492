/*
 * Drains the pirate's patience by elapsed time while it is in a waiting cycle, scaled by an
 * upgrade multiplier. When patience falls below zero, the pirate is detached from every machine,
 * queue and waiting line and walks away. Every update, remaining patience is mapped to a level
 * from 1 to 4 for other components to read.
 */
package com.tallator.barrrfull.component.pirate;

import com.tallator.barrrfull.GameStats;
import com.tallator.barrrfull.Log;
import com.tallator.barrrfull.component.GameComponent;
import com.tallator.barrrfull.object.Machine;
import com.tallator.barrrfull.object.Pirate;
import com.tallator.barrrfull.upgrades.UpgradeManager;

public class PatienceAdjustComponent extends GameComponent {
	private static final String TAG = "PatienceAdjustComponent";
	
	private static final float PATIENCE_MULTIPLIER_NORMAL 	= 1;
	
	/**
	 * Set only in the constructor, so the upgrade state is read once per pirate.
	 */
	private float mPatienceMultiplier	= PATIENCE_MULTIPLIER_NORMAL;
	
	protected Pirate parent;

	public PatienceAdjustComponent(Pirate parent) {
		this.parent = parent;
		
		if(UpgradeManager.getInstance().patientPirates()) {
			mPatienceMultiplier = UpgradeManager.PATIENT_PIRATES_MULTIPLIER;
		} else {
			mPatienceMultiplier = PATIENCE_MULTIPLIER_NORMAL;
		}

	}

	@Override
	public void update(float deltaT) {
		
		// Only these waiting cycles cost patience.
		if ((parent.cycle == Pirate.CYCLE_INLINE 
				|| parent.cycle == Pirate.CYCLE_OBJECT_DONE 
				|| parent.cycle == Pirate.CYCLE_OBJECT_INLINE
				|| parent.cycle == Pirate.CYCLE_OBJECT_INLINE_DETACHED)
				) 
		{
			//Unless we're inline at the swearjar (type 6), we'll lose some patience
			if(!parent.isInlineForObject || parent.machinesQueue.getFirst() == null || parent.machinesQueue.getFirst().type != Machine.TYPE_MONEY) {
				// Example: with multiplier 1 and deltaT 16, patience drops by 16 this frame.
				parent.patience -= (deltaT * mPatienceMultiplier);
			}
			// pendingForDestruction stops the walk-away cleanup from running for a pirate already
			// marked for removal.
			if (parent.patience < 0 && !parent.pendingForDestruction) {
				
				// Cleanup frees the occupied machine, leaves the waiting line, drops out of every
				// machine queue and clears the wishes, so no list keeps this pirate.
				if (parent.currentMachine != null) {
					parent.currentMachine.onPirateLeave();
					parent.currentMachine = null;
				}
				//Make sure the pirate is removed from waiting line
				if(parent.hasWaitingLine()){
					parent.waitingLine.remove(parent);
				}
				
				//Clean up all references to the pirate
				parent.machinesQueue.empty(this.parent);
				parent.machinesWishlist.empty();
				
				parent.isInlineForObject = false;
				
				Log.d(TAG,"Walking away, setting cycle to CYCLE_OBJECT_DONE");
				parent.cycle = Pirate.CYCLE_OBJECT_DONE;
				GameStats.piratesWalkedAway++;
				
			} 
		}

		// Runs in every cycle, so the level follows any patience change. Thresholds are exclusive:
		// patience exactly at PATIENCE_L4 gives level 3.
		if(parent.patience > Pirate.PATIENCE_L4) {
			parent.patienceLevel = 4;
		} else if(parent.patience> Pirate.PATIENCE_L3) {
			parent.patienceLevel = 3;
		} else if (parent.patience > Pirate.PATIENCE_L2) {
			parent.patienceLevel = 2;
		} else {
			parent.patienceLevel = 1;
		}


	}
	



}
