package com.tallator.barrrfull;

import com.tallator.barrrfull.object.Machine;
import com.tallator.barrrfull.object.Pirate;

/** Description: Maintains a queue of hungry, unsatisfied Pirate objects that are by an input- or output machine of any type. */
public class PirateQueue {
	private static final String TAG = "PirateQueue";
	/**
	 * Fixed capacity of 50; the queue is kept packed from index 0 with no gaps, and remove() and
	 * sendToTop() rely on this.
	 */
	public Pirate[] pirates = new Pirate[50];
	private Machine parent;
	
	private Pirate mPirateWorkspace;
	
	public PirateQueue(Machine machine) {
		this.parent = machine;
	}
	
	/** Returns true if any pirate in this collection is the same as the given Pirate */
	public boolean hasPirate(Pirate pirate) {
		for (int i=0; i<50; i++) {
			if ( pirates[i] != null && pirates[i].equals(pirate) ) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Fills the first free slot, which is the end of the packed queue; returns false when all 50
	 * are taken.
	 */
	public boolean insert(Pirate pirate) {
		Log.d(TAG, "MachineType " + parent.type + "'s piratequeue inserting Pirate " + pirate.id);
		
		for (int i = 0; i<50; i++) {
			
			if (pirates[i] == null) {
				pirates[i] = pirate;
				return true;
			}
		}
		
		Log.w(TAG, "Warning: Maximum objects in queue reached");
		return false;
	}
	
	public boolean isEmpty() {
		
		for (int i = 0; i<50; i++) {
			
			if (pirates[i] != null) {
				return false;
			}
		}
		
		return true;
	}
	
	public Pirate getFirst() {
		return pirates[0];
	}
	
	public void empty() {
		for (int i = 0; i<50; i++) {
			pirates[i] = null;
		}
	}
	
	public Pirate getLast() {
		for (int i = 49; i>=0; i--) {
			if (pirates[i] != null) {
				return pirates[i];
			}
		}
		
		return null;
	}

	
	/**
	 * Takes from index 0, the head of the queue; returns null when the queue is empty.
	 */
	public Pirate pop() {
		Log.d(TAG, "MachineType " + parent.type + "'s piratequeue popping pirate off queue");
		
		// Get the first pirate off the current Queue
		mPirateWorkspace = getFirst();
		
		// Remove this Pirate from the current Queue
		if (mPirateWorkspace != null) {
			remove(mPirateWorkspace);
		}
	
		return mPirateWorkspace;
	}
	
	public boolean contains(Pirate object) { 
		for (int i=49; i>=0; i--) {
			if (pirates[i] != null && pirates[i].equals(object)) {
				return true;
			}
		}
		
		return false;
	}
	
	/**
	 * Removes only the first match and shifts every later entry down one place, so the queue stays
	 * packed.
	 */
	public boolean remove(Pirate pirate) {
		
		for (int i=0; i<50; i++) {
			if (pirates[i] != null && pirates[i].equals(pirate)) {
				Log.d(TAG, "MachineType " + parent.type + "'s piratequeue removing pirate " + pirate.id + " from queue ");
				
				pirates[i] = null;
				
				for (int ii = i + 1; ii < 50; ii++) {
					pirates[ii-1] = pirates[ii]; // Move the following Pirate to the current Pirate's position
				}
				pirates[49] = null;
				
				return true;
			}
		}
		return false;
	}
	
	
	/**
	 * Counts up to the first null slot; a full queue returns 50.
	 */
	public int countPirates() {
		for (int i=0; i<50; i++) {
			if (pirates[i] == null) {
				Log.d(TAG, "MachineType " + parent.type + "'s pirateQueue has " + i + " pirates");
				return i;
			}
		}
		
		return 50;
	}
	
	public void dumpPositions() {
		Log.d(TAG, "** " + parent.type + "'s piratequeue pirates (index:pirateId)");
		for (int i=0; i<50; i++) {
			if (pirates[i] != null) {
				Log.d(TAG, "*** " + i + " : " + pirates[i].id);
			}
		}
	}
	
	
	public void sendToTop(Pirate pirate) {
		if (this.contains(pirate)) {
			Log.d(TAG, "MachineType " + parent.type + "'s piratequeue sending pirate " + pirate.id + " to top");
			
			remove(pirate);
			// Every entry moves up one slot; index 49 is always null after the remove, so the loop
			// never writes past the array.
			for (int i=49; i>=0; i--) {
				if (pirates[i] != null) {
					pirates[i+1] = pirates[i];
				}
			}
			Log.d(TAG, "MachineType " + parent.type + "'s piratequeue setting pirate " + pirate.id + " to pirates[0]");
			pirates[0] = pirate;
		} else {
			Log.d(TAG, "MachineType " + parent.type + "'s piratequeue got request to send " + pirate.id + " to top, but I don't have him.");
		}
	}

}
