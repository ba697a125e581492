package com.tallator.barrrfull.component.pirate;

import com.tallator.barrrfull.Log;
import com.tallator.barrrfull.object.Machine;
import com.tallator.barrrfull.object.Pirate;
import com.tallator.barrrfull.system.SoundSystem;
import com.tallator.barrrfull.upgrades.UpgradeManager;

public class PeeComponent extends PatienceMonitorComponent {
	private SoundSystem mSoundSystem;
	private static final String TAG = "PeeComponent";
	

	public PeeComponent(Pirate parent) {
		super(parent);
		mSoundSystem = SoundSystem.getInstance();
	}
	
	@Override
	protected void onPatienceDown() {
		//Check if the pirate is at a machine while needing the toilet (type 5)
		if(parent.currentMachine != null && parent.machinesWishlist.getFirst() == Machine.TYPE_TOILET
				 && !parent.isInlineForObject) {
			
			if(!parent.currentMachine.disabled) {
				//If so, check if player bought the diaper upgrade
				if(!UpgradeManager.getInstance().diaper()) {
					//If not, do the pissing thing
					parent.currentMachine.piratePees();
					//If it goes boem we also play a sound
					mSoundSystem.playSound(SoundSystem.SOUND_PISS);
					// Leaves the toilet queue on both sides so neither the pirate nor the machine
					// keeps a stale reference.
					if(parent.machinesQueue.getFirst() != null && parent.machinesQueue.getFirst().type == Machine.TYPE_TOILET) {
						Machine toilet = parent.machinesQueue.getFirst();
						parent.machinesQueue.remove(toilet);
						toilet.pirateQueue.remove(parent);
						parent.isInlineForObject = false;
					}
					parent.machinesWishlist.remove(Machine.TYPE_TOILET);
					
					Log.d(TAG,"Peeing, setting cycle to CYCLE_OBJECT_DONE");
					parent.cycle = Pirate.CYCLE_OBJECT_DONE;
				}
			}
		}
	}

}
