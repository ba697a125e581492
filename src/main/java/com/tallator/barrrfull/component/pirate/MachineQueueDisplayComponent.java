/*
 * Draws numbered markers over the machines the selected pirate will use, in order: number 1 on the
 * machine it is walking to, if any, then the following numbers over each machine in its queue.
 * Nothing is drawn for a pirate that is not selected. Each marker sits at its machine's position,
 * raised by that machine's centerOffsetY.
 */
package com.tallator.barrrfull.component.pirate;

import com.tallator.barrrfull.R;
import com.tallator.barrrfull.component.GameComponent;
import com.tallator.barrrfull.component.SpriteComponent;
import com.tallator.barrrfull.object.Pirate;
import com.tallator.barrrfull.system.InputSystem;
import com.tallator.barrrfull.system.RenderSystem;

public class MachineQueueDisplayComponent extends GameComponent {
	protected static final String TAG = "MachineQueueDisplayComponent";
	private SpriteComponent mSprites[];
	private Pirate parent;
	private InputSystem mInputSystem;
	/**
	 * The current machine plus the queued machines must not exceed this count, because mSprites is
	 * indexed directly by marker position.
	 */
	private static final int MAX_SPRITES = 4;

	public MachineQueueDisplayComponent(Pirate parent) {
		this.parent = parent;
		mSprites = new SpriteComponent[MAX_SPRITES];
		for(int i=0;i<MAX_SPRITES;i++) {
			mSprites[i] = new SpriteComponent(parent, R.drawable.numbers, 0, 0, 16, 16, RenderSystem.LAYER_INDICATIONS);
			// Each slot keeps a fixed number tile, so slot i always shows number i+1.
			mSprites[i].currentTile = i+1;
		}
		
		mInputSystem = InputSystem.getInstance();
	}
	
	@Override
	public void update(float deltaT) 
	{
		// Counts markers already placed, so queue numbering continues after the current machine's
		// marker.
		int index= 0;
		if(mInputSystem.selectedPirateObject != null && parent.equals(mInputSystem.selectedPirateObject))
		{

			//Machine currently in use (cycle 4)
			if(parent.currentMachine != null && parent.cycle == Pirate.CYCLE_OBJECT_GOTO) {
					mSprites[index].x = parent.currentMachine.x;
					mSprites[index].y = parent.currentMachine.y - parent.currentMachine.centerOffsetY;
					mSprites[index].update(deltaT);	
					index++;
			}

			//Queue
			int queueCount = parent.machinesQueue.getLength();
			
			// Example: walking to a machine with two more queued gives markers 1, 2, 3; with no
			// current machine the same queue gets 1 and 2.
			for(int i=index;i<queueCount+index;i++) {
				mSprites[i].x = parent.machinesQueue.machines[i-index].x;
				mSprites[i].y =  parent.machinesQueue.machines[i-index].y - parent.machinesQueue.machines[i-index].centerOffsetY;
				mSprites[i].update(deltaT);
			}
		}	
		
	}
}
