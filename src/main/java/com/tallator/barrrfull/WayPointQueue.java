/*
 * Holds up to ten waypoints in insertion order in a fixed array, keeping occupied slots packed at
 * the front, so getFirst and pop act on the oldest entry; insert fills the first empty slot and
 * remove shifts later entries left.
 */
package com.tallator.barrrfull;

public class WayPointQueue {

	private static final int POOL_SIZE = 10;
	private FloatPoint[] mWayPoints = new FloatPoint[POOL_SIZE];
	
	public WayPointQueue() {
		
	}
	
	/**
	 * When all ten slots are full, the waypoint is silently dropped.
	 */
	public void insert(FloatPoint waypoint) {
		for (int i=0; i < POOL_SIZE; i++) {
			if (mWayPoints[i] == null) {
				mWayPoints[i] = waypoint;
				break;
			}
		}
	}
	
	public boolean isEmpty() {
		boolean isEmpty = true;
		for (int i=0; i < POOL_SIZE; i++) {
			if (mWayPoints[i] != null) {
				isEmpty = false;
				break;
			}
		}
		
		return isEmpty;
	}
	
	public FloatPoint getFirst() {
		return mWayPoints[0];
	}
	
	public boolean remove(FloatPoint waypoint) {
		boolean success = false;
		for (int i=0; i < POOL_SIZE; i++) {
			if ((mWayPoints[i] != null) && (mWayPoints[i].equals(waypoint))) {
				
				mWayPoints[i] = null;
				
				// rearrange array after removal
				for (int ii=(i+1); ii < POOL_SIZE; ii++) {
					mWayPoints[ii-1] = mWayPoints[ii];
				}
				// The last slot is cleared because the shift leaves a copy of its entry in the
				// slot before it.
				mWayPoints[POOL_SIZE - 1] = null;
				success = true;
				break;
			}
		}
		
		return success;
	}
	
	
	public void empty() {
		for (int i=0; i < POOL_SIZE; i++) {
			mWayPoints[i] = null;
		}
	}
	
	public void pop() {
		// remove first one
		if (getFirst() != null) remove(getFirst());
	}
}
