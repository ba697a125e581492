package com.tallator.barrrfull;

/**
 * A point in the game world.
 */
public class FloatPoint {
	public float x;
	public float y;

	public FloatPoint() {
	}

	public FloatPoint(float x, float y) {
		set(x, y);
	}

	public void set(float x, float y) {
		this.x = x;
		this.y = y;
	}

	/**
	 * Back to the origin, where a new point starts.
	 */
	public void reset() {
		set(0, 0);
	}
}
