/*
 * Keeps one shared overlay object holding the animated selection feedback component. getInstance
 * creates it lazily, and deleteInstance drops it so that the next getInstance builds a fresh one
 * with a new component. spawnSelectionFeedback only forwards a position and tile to that
 * component.
 */
package com.tallator.barrrfull.object;

import com.tallator.barrrfull.R;
import com.tallator.barrrfull.component.effect.SelectionFeedbackComponent;

/**
 * This is a singleton to handle all our fancy effects overlapping the game.
 */
public class Effects extends GameObject {
	protected final static String TAG = "EffectsObject";

	private static Effects instance = null;

	/* Animated selection feedback */
	private SelectionFeedbackComponent mSelectionFeedbackComponent;

	private Effects() {
		super(0, 0);

		mSelectionFeedbackComponent = new SelectionFeedbackComponent(this, R.drawable.check_marks);
		
		this.addComponent(mSelectionFeedbackComponent);
	}

	/**
	 * The null check is repeated under the lock so that two callers racing through getInstance
	 * still end up with a single Effects.
	 */
	private static synchronized void createInstance() {
		if (instance == null) {
			instance = new Effects();
		}
	}

	public static void deleteInstance() {
		instance = null;
	}

	public static Effects getInstance() {
		if (instance == null) {
			createInstance();
		}

		return instance;
	}

	public void update(float interp) {
		super.update(interp);
	}
	
	@Override
	public void reset() {
		super.reset();
		
		for (int c = 0; c < GameObject.MAX_COMPONENTS; c++) {
			if (mComponents[c] != null) {
				mComponents[c].reset();
			}
		}
	}

	/* ***** Selection feedback ******************************************* */

	/**
	 * Show selection feedback animation over the machine.
	 */
	public void spawnSelectionFeedback(Machine machine, int tile) {
		// The feedback is centred on the machine's x and placed 32 above its y, the value passed
		// on as upperY.
		spawnSelectionFeedback(machine.x, machine.y + 32, tile);
	}

	public void spawnSelectionFeedback(float centerX, float upperY, int tile) {
		mSelectionFeedbackComponent.spawnSprite(centerX, upperY, tile);
	}
	
	/* ***** END Selection feedback **************************************** */
	
	@Override
	public boolean contains(float locX, float locY) {
		return false;
	}
}
