/*
 * Base for one-shot hint checks tied to a pirate: update counts frames and, once mFrame reaches
 * mRunEvery, calls the subclass's check() on each update until it returns true, then never again.
 */
package com.tallator.barrrfull.component.pirate;

import com.tallator.barrrfull.component.GameComponent;
import com.tallator.barrrfull.object.Pirate;

public abstract class PirateInfoComponent extends GameComponent {
	
	private int mRunEvery = 1;
	private int mFrame = 0;
	protected boolean hasShown = false;
	protected Pirate parent;
	
	public PirateInfoComponent(Pirate parent, int runEvery) {
		this.parent = parent;
	}

	@Override
	public void update(float deltaT) {
		if(!this.hasShown) {
			mFrame++;
			if(mFrame >= mRunEvery) {
				hasShown = check();
			}
		}
	}
	
	public abstract boolean check();

}
