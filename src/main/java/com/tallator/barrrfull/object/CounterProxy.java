/*
 * Stands in for one to four Counter objects at the same spot. It draws the counter sprite, shadow,
 * hitbox and labels once, and getMachine hands out whichever inner counter has the shortest line.
 * The number of counters is fixed in the constructor from the endless flag and the extra-counter
 * upgrade. reset and update first run the proxy's own components and then pass on to every inner
 * counter.
 */
package com.tallator.barrrfull.object;

import com.tallator.barrrfull.R;
import com.tallator.barrrfull.component.TrackingSpriteComponent;
import com.tallator.barrrfull.component.machine.CounterSpriteComponent;
import com.tallator.barrrfull.component.machine.MachineHitboxComponent;
import com.tallator.barrrfull.component.machine.ShadowComponent;
import com.tallator.barrrfull.component.machine.UpgradedSpriteComponent;
import com.tallator.barrrfull.system.GameStateSystem;
import com.tallator.barrrfull.system.RenderSystem;
import com.tallator.barrrfull.upgrades.UpgradeManager;

public class CounterProxy extends Machine {

	private static final int CONCURRENCY_DEFAULT = 1;
	private static final int CONCURRENCY_ENDLESS = 4;
	private static final int CONCURRENCY_UPGRADE = 2;
	
	private int mConcurrency = CONCURRENCY_DEFAULT;
	
	private Counter[] mCounters;
	
	public CounterProxy(float x, float y, boolean flip, String textureName) {
		super(x, y, 64, 128, flip);
		
		// Endless mode takes precedence over the upgrade: endless gives 4 counters, the upgrade 2,
		// otherwise 1. Both flags are read only here, so mConcurrency and the array length stay
		// fixed for this proxy's life.
		if (GameStateSystem.endless) {
			/* Endless mode */
			mConcurrency = CONCURRENCY_ENDLESS;
		} else if (UpgradeManager.getInstance().extraCounter()) {
			/* If we have the upgrade */
			mConcurrency = CONCURRENCY_UPGRADE;
		} else {
			/* Otherwise */
			mConcurrency = CONCURRENCY_DEFAULT;
		}
		
		mCounters = new Counter[mConcurrency];
		
		for (int i = 0; i < mConcurrency; i++) {
			// The inner counters share the proxy's position but are not components of the proxy.
			// The update and reset loops below are what drive them.
			mCounters[i] = new Counter(x, y, flip, textureName);
		}
		
		type = Machine.TYPE_MONEY;
        this.addComponent(new CounterSpriteComponent(
                        this, textureName, -centerOffsetX, 0F, width, height, RenderSystem.LAYER_OBJECTS));
        /* machines shadow, priority (depth) 3 */
        this.addComponent(new ShadowComponent(this, R.drawable.shadow_counter,
                        -8F, -12F, 82F, 36F, RenderSystem.LAYER_SHADOWS));
        this.addComponent(new MachineHitboxComponent(
                        this, R.drawable.machine_hilight_64,
                        -this.centerOffsetX, -this.centerOffsetY, this.width, this.height, RenderSystem.LAYER_INDICATIONS));

        /* upgraded info text component */
        this.addComponent(new UpgradedSpriteComponent(this, R.drawable.machine_upgraded, 0.0F, 0.0F, 16.0F, 16.0F, RenderSystem.LAYER_OBJECTS));
        /* machine info text component */
        this.addComponent(new TrackingSpriteComponent(this, R.drawable.machine_counter_word, flip ? -27 : -21, 95, 48, 17, RenderSystem.LAYER_OBJECTS));
	}

	@Override
	/**
	 * Return the counter with the shortest queue
	 */
	public Machine getMachine() {
		// A counter's load is its queued pirates plus one if a pirate is inside. The strict
		// less-than keeps the earlier counter on ties. For example, counter 0 with 1 queued and
		// nobody inside (load 1) beats counter 1 with 0 queued and a pirate inside (also load 1).
		Counter counter = mCounters[0];
		
		/* Find the one with the shortest queue */
		for (int i = 0; i < mConcurrency; i++) {
			int current = 0, best = 0;
			
			if (mCounters[i].currentPirate != null) {
				current = 1;
			}
			if (counter.currentPirate != null) {
				best = 1;
			}
			
			if ((mCounters[i].pirateQueue.countPirates() + current) < (counter.pirateQueue.countPirates() + best)) {
				counter = mCounters[i];
			}
		}
		
		return counter;
	}
	
	@Override
	public void reset() {
		super.reset();
		
		/* Reset all our counters */
		for (int i = 0; i < mConcurrency; ++i) {
			mCounters[i].reset();
		}
	}
	
	@Override
	public void update(float interp) {
		// The proxy's own components, including its sprite and hitbox, update before any inner
		// counter does.
		super.update(interp);
		
		/* Update all our counters */
		for (int i = 0; i < mConcurrency; ++i) {
			mCounters[i].update(interp);
		}
	}
}
