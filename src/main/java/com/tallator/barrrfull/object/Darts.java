package com.tallator.barrrfull.object;

import com.tallator.barrrfull.FloatPoint;

/**
 * This describes a darts board. The difference to the others is where the
 * pirate moves.
 */
public class Darts extends StandardMachine {
	/* Prevents a squeeze between bar and darts */
	private static final int PREVENT_WALK_THROUGH_BAR = 4;
	
	public Darts(float x, float y, boolean flip, String textureName) {
		super(x, y, 64F, 128F, flip, 64F, textureName);
		type = Machine.TYPE_DARTS;
		// Pirates stand 68 units below the board, not at the machine's origin, since they throw
		// from a distance.
		wayPoint = new FloatPoint(width / 2 - 32 + x, y - 4 - 64);
		donePoint = new FloatPoint(width / 2 - 32 + x, y - 4 - 64);
		// The blocked point is moved to the board's center height so pirates don't squeeze between
		// bar and darts.
		noaccessPoint.y = centerOffsetY + y;
		pirateIntime = 5000;
	}
}
