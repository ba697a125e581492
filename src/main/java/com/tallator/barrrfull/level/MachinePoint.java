package com.tallator.barrrfull.level;

/**
 * Where a machine stands in a level set's layout: one of GameObjectSystem's ID_ values, its
 * position in the game world and whether it is drawn mirrored.
 */
public class MachinePoint {
	public int machineID;
	public float x;
	public float y;
	public boolean flip;

	/**
	 * Not drawn mirrored.
	 */
	public MachinePoint(int machineID, float x, float y) {
		this(machineID, x, y, false);
	}

	public MachinePoint(int machineID, float x, float y, boolean flip) {
		this.machineID = machineID;
		this.x = x;
		this.y = y;
		this.flip = flip;
	}
}
