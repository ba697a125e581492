/*
 * Derives the parent object's facing direction each frame by comparing its current position with
 * the position stored on the previous update, then stores the new position for the next call.
 * Movement on each axis becomes a sum of flags, and that sum picks one of eight compass directions
 * or none.
 */
package com.tallator.barrrfull.component.pirate;

import com.tallator.barrrfull.component.GameComponent;
import com.tallator.barrrfull.object.GameObject;

public class DirectionalChangerComponent extends GameComponent {
	private GameObject parent;
	/**
	 * Starts at zero, so the first update compares against the origin and can report movement for
	 * an object that has not moved.
	 */
	private float mOldX;
	private float mOldY;
	private int mDirectionTotal;
	

	public DirectionalChangerComponent(GameObject parent) {
		this.parent = parent;

	}

	@Override
	public void update(float deltaT) {
		mDirectionTotal = 0;
		
		// Encode the movement since last frame as bit flags: +x, -x, +y, -y
		if(parent.x > mOldX) mDirectionTotal++;
	    if(parent.x < mOldX) mDirectionTotal+=2;
	    if(parent.y > mOldY) mDirectionTotal+=4;
	    if(parent.y < mOldY) mDirectionTotal+=8;
	    
	    // The x flags exclude each other, and so do the y flags, so every reachable sum has a
	    // case. Example: x grew and y shrank gives 1 + 8 = 9, southeast.
	    switch(mDirectionTotal)
	    {
	        case 1: parent.direction = GameObject.DIRECTION_EAST;break;
	        case 2: parent.direction = GameObject.DIRECTION_WEST;break;
	        case 4: parent.direction = GameObject.DIRECTION_NORTH;break;
	        case 5: parent.direction = GameObject.DIRECTION_NORTHEAST;break;
	        case 6: parent.direction = GameObject.DIRECTION_NORTHWEST;break;
	        case 8: parent.direction = GameObject.DIRECTION_SOUTH;break;
	        case 9: parent.direction = GameObject.DIRECTION_SOUTHEAST;break;
	        case 10: parent.direction = GameObject.DIRECTION_SOUTHWEST;break;
	        case 0: parent.direction = GameObject.DIRECTION_NONE;break;//Not moving

	    }
	    // Stored after the switch so the next frame measures its change from this frame's
	    // position.
	    mOldX=parent.x;
	    mOldY=parent.y;
		
	}

}
