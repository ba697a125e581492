/*
 * Keeps an ordered list of machines for one pirate in a fixed array of MAX_GAMEOBJECTS slots,
 * packed from index 0 with no gaps. insert fills the first free slot, and remove closes the gap by
 * shifting later entries down, so slot 0 is the head and the first null marks the length. pop
 * takes the head. empty also removes the given pirate from each machine's own pirate queue, so
 * both sides of the link stay in step.
 */
package com.tallator.barrrfull;

import com.tallator.barrrfull.object.Machine;
import com.tallator.barrrfull.object.Pirate;

public class MachineQueue {
	
	private Pirate parent;
	private static final String TAG = "MachineQueue";
	public Machine[] machines;
	
	private Machine mMachineWorkspace;
	
	public MachineQueue(Pirate parent) {
		
		this.parent=parent;
		machines = new Machine[GameObjectManager.MAX_GAMEOBJECTS];	
	}
	
	
	
	public boolean hasMachine(Machine machine) {
		
		boolean result=false;
		for (int i=0; i<GameObjectManager.MAX_GAMEOBJECTS; i++) {
			
			// Matching uses equals, not identity.
			if (machines[i]!=null && machines[i].equals(machine)) {
				
				result=true;
				break;
			}
		}

		return result;
	}

	
	
	public boolean insert(Machine machine) {

		boolean result=false;
		for (int i=0; i<GameObjectManager.MAX_GAMEOBJECTS; i++) {
			
			if (machines[i]==null) {
				machines[i]=machine;
				result=true;
				break;
			}
		}

		// A full queue rejects the machine and returns false; the warning is written only when
		// debug logging is on.
		if (result==false) Log.w(TAG, "Warning: Maximum objects in queue reached");
		return result;
	}
	
	
	public boolean isEmpty() {

		boolean result=true;
		for (int i=0; i<GameObjectManager.MAX_GAMEOBJECTS; i++) {
			if (machines[i]!=null) 
			{
				result =false;
				break;
			}
		}

		return result;
	}
	
	
	public Machine getFirst() {

		
		// Because entries are packed, slot 0 is the head, and it is null when the queue is empty.
		return machines[0];
	}
	
	public void dumpPositions()
	{
		Log.d(TAG, "** "+parent.id+"'s machinesqueue machines (index:machineType)");
		for (int i=0;i<GameObjectManager.MAX_GAMEOBJECTS;i++)
		{
			if (machines[i]!=null) Log.d(TAG, "*** "+i+" : "+machines[i].type);
		}
		
	}

	public Machine getLast() {

		
		Machine result=null;
		
		// Scanning from the end finds the last entry, which in a packed array sits at getLength()
		// - 1.
		for (int i=GameObjectManager.MAX_GAMEOBJECTS-1; i>=0; i--) {
			if (machines[i]!=null) 
			{
				result = machines[i];
				break;
			}
		}
		
		
		return result;
	}
	
	
	public Machine pop() {
		
		Log.d(TAG, "Pirate "+parent.id+"'s piratequeue popping machine off queue");
		// The head is held in a field across the remove call, because remove shifts it out of slot
		// 0.
		mMachineWorkspace = getFirst();
		if (mMachineWorkspace!=null) {

			remove(mMachineWorkspace);
			return mMachineWorkspace;
		}
		else return null;
	}
	
	
	/**
	 * Removes only the first equal entry, then shifts everything after it down one place and clears
	 * the last slot.
	 */
	public boolean remove(Machine machine) {

		boolean result=false;
		
		int i=0;
		while (i<GameObjectManager.MAX_GAMEOBJECTS) {
			

			if (machines[i] != null && machines[i].equals(machine)) {

				// ok, remove that one
				result = true;
				machines[i] = null;

				// now push all above objects down one position
				for (int ii = i + 1; ii < GameObjectManager.MAX_GAMEOBJECTS; ii++) {
					// Removing slot 1 of [A, B, C] copies C into slot 1, which leaves [A, C]
					// followed by nulls.
					machines[ii - 1] = machines[ii];
				}
				machines[GameObjectManager.MAX_GAMEOBJECTS - 1] = null;

				break;  // we're done
			}
			i++;
		}

		return result;

	}
	
	public boolean containsMachineType(int machineType) {


		boolean result=false;

		for (int i=0; i<GameObjectManager.MAX_GAMEOBJECTS; i++) {
			if (machines[i]!=null && machines[i].type==machineType)
			{
				result=true;
				break;
			}
		}

		return result;
	}


	

	/**
	 * Counts entries before the first null slot; a full queue with no null returns its capacity.
	 */
	public int getLength() {
		
		for (int i=0; i<GameObjectManager.MAX_GAMEOBJECTS; i++) {
			
			// Relies on the packing that insert and remove keep, so the index of the first null
			// equals the count.
			if (machines[i]==null) return i;
		}
		
		return GameObjectManager.MAX_GAMEOBJECTS;
	}
	

	public void empty(Pirate pirate) {

		for (int i=GameObjectManager.MAX_GAMEOBJECTS-1; i>=0; i--) {
			
			
			if (machines[i]!=null) {
			
				// Unlinks the given pirate from each machine before dropping that machine, so no
				// machine keeps the pirate in its queue.
				machines[i].pirateQueue.remove(pirate);
				machines[i]=null;
				
			}
		}
		
	}
	

	
}
