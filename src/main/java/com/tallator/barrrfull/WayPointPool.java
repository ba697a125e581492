package com.tallator.barrrfull;

/**
 * Ring buffer of reusable waypoints
 */
public class WayPointPool {
    
	
	private static final int POOL_SIZE = 10;
	private int mCurrentWayPoint = -1;
	private FloatPoint[] mWayPoints = new FloatPoint[POOL_SIZE];
    
    /**
     *  Constructor:  Instantiate the array of waypoints
     */
    public WayPointPool() {
    	for (int i=0; i < POOL_SIZE; i++) {
    		mWayPoints[i] = new FloatPoint();
    	}
    }
    
    /**
     *  Retrieve next waypoint (with data reset)
     */
    public FloatPoint getWayPoint(float x, float y) {
    	// Wraps after ten calls, so a point handed out is reused and overwritten by the eleventh
    	// later call.
    	mCurrentWayPoint++;
        
        if (mCurrentWayPoint == POOL_SIZE) mCurrentWayPoint = 0;
        
        mWayPoints[mCurrentWayPoint].reset();
        mWayPoints[mCurrentWayPoint].set(x, y);
        
        return mWayPoints[mCurrentWayPoint];
    }
}
