package com.tallator.barrrfull;

import com.tallator.barrrfull.object.Pirate;

import java.util.Random;

/** Description: Maintains a dock of x,y Pirate objects that are waiting to be added to a Queue of an in or out machine */
public class PirateWaitingLine {
	private static final String TAG = "Queue";
	private static float mStartX = 34.0f;
	private static float mStartY = 0.0f;
	private float mIntervalX = 0.0f;
	private float mIntervalY = 48.0f;
	public static int pirateCount = 0;
	private Pirate[] mPirates = new Pirate[50];
	private Pirate mPirateWorkspace;
	private Random mRandom = new Random();
	private float mJitterX = 4.0f;
	
	public PirateWaitingLine() {}
	
	/** Returns true if any pirate in this collection is the same as the given Pirate */
	public boolean hasPirate(Pirate pirate) {
		for (int i=0; i<50; i++) {
			if ( mPirates[i] != null && mPirates[i].equals(pirate) ) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * pirateCount rises even when all 50 slots are full and the pirate is not placed.
	 */
	public void insert(Pirate pirate) {
		pirateCount++;
		
		for (int i = 0; i<50; i++) {
			
			if (mPirates[i] == null) {
                 
				mPirates[i] = pirate; 
				
				// The pirate appears at a fixed spawn point and then walks to its slot in the
				// line.
				mPirates[i].x = -32;
				mPirates[i].y = 160;
				mPirates[i].setWaitingLine(this);
				mPirates[i].cycle = Pirate.CYCLE_INLINE;
					
				Log.d(TAG, "Pirate " + mPirates[i] + " cycle set to CYCLE_INLINE");
				// Slot i target: x = 34 plus jitter in [-2, 2), y = 48*i; for example, slot 3 has
				// y = 144.
				sendPirateToLocation(mPirates[i], mStartX + (i * mIntervalX) + (mRandom.nextFloat() * mJitterX) - mJitterX / 2, mStartY + (i * mIntervalY));
				break;

			}
		}

	}

	private void sendPirateToLocation(Pirate pirate, float x, float y) {

		pirate.gotoLocation(x, y);
		pirate.cycle = Pirate.CYCLE_INLINE_GOTO;
		
		Log.d(TAG, "Pirate " + pirate.id + " cycle set to CYCLE_INLINE_GOTO");

	}

	public boolean isEmpty() {
		
		for (int i = 0; i<50; i++) {
			
			if (mPirates[i] != null) {
				return false;
			}
		}
		
		return true;
	}
	
	/**
	 * Counts up to the first null slot; a full line returns 50.
	 */
	public int getPirateCount() {
		for (int i=0; i<50; i++) {
			if (mPirates[i] == null) {
				return i;
			}
		}
		
		return 50;
	}

	/**
	 * Removes and returns the head of the line. The rest move up one slot and are re-sent to their
	 * new positions.
	 */
	public Pirate getFirst() {
		mPirateWorkspace = mPirates[0];
		for (int i = 1; i < 50; i++) {
			mPirates[i-1] = mPirates[i];
		}
		mPirates[49] = null;
		if (mPirateWorkspace != null) {
			pirateCount--;
		}
		reOrderQueue(); // Re-send the remaining pirates to their line positions after every removal
		return mPirateWorkspace;
	}
	
	public boolean remove(Pirate pirate) {
		
		for (int i=0; i<50; i++) {
			if (mPirates[i] != null && mPirates[i].equals(pirate)) {
				mPirates[i] = null;
				
				for (int ii = i + 1; ii < 50; ii++) {
					mPirates[ii-1] = mPirates[ii]; // Move the following Pirate to the current Pirate's position
				}
				mPirates[49] = null;
				
				reOrderQueue();
				pirateCount--;
				
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Each pirate gets a fresh jitter, so every reorder makes them walk a little even when their
	 * slot has not changed.
	 */
	private void reOrderQueue() {
		for (int i=0; i<50; i++) {
			if (mPirates[i] != null) {
				sendPirateToLocation(mPirates[i], mStartX + (i * mIntervalX) + (mRandom.nextFloat() * mJitterX) - mJitterX / 2, mStartY + (i * mIntervalY));
			}
		}
	}

	public static float getStartX() {
		return mStartX;
	}
	
	public static float getStartY() {
		return mStartY;
	}
}
