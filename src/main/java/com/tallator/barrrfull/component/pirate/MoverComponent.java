package com.tallator.barrrfull.component.pirate;

import com.tallator.barrrfull.FloatPoint;
import com.tallator.barrrfull.component.GameComponent;
import com.tallator.barrrfull.object.Pirate;
import com.tallator.barrrfull.upgrades.UpgradeManager;

public class MoverComponent extends GameComponent {
	
	private static final float SCALE_X	= 1.0f;
	/**
	 * Vertical speed is half the horizontal speed, matching the 2:1 ground projection.
	 */
	private static final float SCALE_Y = SCALE_X * 0.5f;
	private static final float SCALE_DIAGONAL = 0.75f; //to keep the diagonal equally fast
	
	private static final int DIRECTION_NONE			= 0;
	private static final int DIRECTION_HORIZONTAL	= 1;
	private static final int DIRECTION_VERTICAL 	= 2;
	private static final int DIRECTION_DIAGONAL		= 3;
	
	private Pirate parent;
	private FloatPoint mTargetPoint;
	private int mDirection = DIRECTION_NONE;
	
	private FloatPoint mOldPoint;
	private FloatPoint mNewPoint;
	
	private static final float PPS_DEFAULT = 100;
	/**
	 * The speed is static, so one upgraded construction speeds up every pirate, and it is never
	 * lowered back.
	 */
	private static float pps = PPS_DEFAULT;
	

	public MoverComponent(Pirate parent) {
		this.parent = parent;
		mOldPoint = new FloatPoint(parent.x, parent.y);
		mNewPoint = new FloatPoint(parent.x, parent.y);
		
		
		if(UpgradeManager.getInstance().speedyPirates()) {
			pps = PPS_DEFAULT * UpgradeManager.SPEEDY_PIRATES_MULTIPLIER;
		} 
	}
	
	@Override
	public void update(float deltaT) {

		mTargetPoint = parent.wayPointQueue.getFirst();
		if (mTargetPoint != null) {
			// 1: moving
			parent.state = Pirate.STATE_ACTIVE;
			// Axes are measured from last frame's position, so an axis already at the target's
			// value is not moved.
			mDirection = getDirection(mOldPoint, mTargetPoint);
			
			// Get new x/y along new path
			if (mDirection == DIRECTION_DIAGONAL) {
				mNewPoint.x = getTravelDistance(deltaT, parent.x, mTargetPoint.x, pps * SCALE_X * SCALE_DIAGONAL);
				mNewPoint.y = getTravelDistance(deltaT, parent.y, mTargetPoint.y, pps * SCALE_Y * SCALE_DIAGONAL);
			}
			if (mDirection == DIRECTION_VERTICAL) {
				mNewPoint.y = getTravelDistance(deltaT, parent.y, mTargetPoint.y, pps * SCALE_Y);
			}
			if (mDirection == DIRECTION_HORIZONTAL) {
				mNewPoint.x = getTravelDistance(deltaT, parent.x, mTargetPoint.x, pps * SCALE_X);
			}
			//If the destination is not hit, continue else proceed to the next
			if (mNewPoint.x == mTargetPoint.x && mNewPoint.y == mTargetPoint.y) {
				parent.wayPointQueue.pop();
				
				if (parent.wayPointQueue.getFirst() == null) {
					// onArrival fires only once the final waypoint is reached.
					parent.onArrival();
				}
			}

			parent.x = mNewPoint.x;
			parent.y = mNewPoint.y;	
		}
		// Updated even when idle, so the next direction check starts from the current position.
		mOldPoint.set(parent.x, parent.y);
	}
	
	private int getDirection(FloatPoint oldPoint, FloatPoint newPoint) {

		/*
		 * DIRECTION_HORIZONTAL 
		 * DIRECTION_VERTICAL 
		 * DIRECTION_DIAGONAL 
		 */
		
		if (oldPoint.x == newPoint.x) {
			// Horizontal position not changed
			if (oldPoint.y == newPoint.y) {
				// Horizontal position not changed, NO vertical
				return DIRECTION_NONE;

			} else {
				
				// Horizontal position not changed, but vertical pos changed, vertical move
				return DIRECTION_VERTICAL;
			}

		} else {
			// Horizontal position changed
			if (oldPoint.y == newPoint.y) {
				// Horizontal position changed, but vertical pos did NOT change, horizontal move
				return DIRECTION_HORIZONTAL;

			} else {
				// Horizontal position changed, but vertical pos changed TOO, diagonal move
				return DIRECTION_DIAGONAL;
			}
		}
		
	}
	
	/**
	 * Moves oldF toward newF by speed × deltaT/1000 without overshooting. For example, 100 pps
	 * over 16 ms gives a step of 1.6.
	 */
	private float getTravelDistance(float deltaT, float oldF, float newF, float travelSpeed) {
		float maxDistance = Math.abs(newF - oldF);
		float targetDistance = (deltaT / 1000) * travelSpeed;

		if (maxDistance < targetDistance) {
				targetDistance = maxDistance;				
		}
		if (newF > oldF) {
			return oldF + targetDistance;
		} else {
			return oldF - targetDistance;
		}
	}

	@Override
	public void reset() {
		super.reset();
	}
	



}
