/*
 * Base for every machine pirates visit, holding its type, queue, stand points and service timer.
 * Pirates join through addPirate, which delegates to pirateQueue. onPirateEnter stamps the start
 * and end times and moves cycle to CYCLE_PIRATE_INMACHINE, and onPirateLeave returns cycle to
 * CYCLE_NOPIRATE and clears currentPirate. piratePees and peeCleanedUp toggle the disabled flag.
 * getMachine returns this machine unless a subclass hands out another one.
 */
package com.tallator.barrrfull.object;

import com.tallator.barrrfull.FloatPoint;
import com.tallator.barrrfull.GameClock;
import com.tallator.barrrfull.Log;
import com.tallator.barrrfull.PirateQueue;
import com.tallator.barrrfull.R;
import com.tallator.barrrfull.component.machine.MachineDisabledComponent;
import com.tallator.barrrfull.component.machine.MachineDisabledInfoComponent;
import com.tallator.barrrfull.component.machine.PirateReleaseComponent;
import com.tallator.barrrfull.component.machine.PirateSelectorComponent;
import com.tallator.barrrfull.system.RenderSystem;
import com.tallator.barrrfull.upgrades.UpgradeManager;

public class Machine extends GameObject {
	protected final static String TAG = "MachineObject";

	/* Machine types */
	public final static int TYPE_BAR = 0;
	public final static int TYPE_TATTOO = 1;
	public final static int TYPE_PBOX = 2;
	public final static int TYPE_MUSIC = 3;
	public final static int TYPE_DARTS = 4;
	public final static int TYPE_TOILET = 5;
	public final static int TYPE_MONEY = 6;

	/* Number of the types pirates wait at */
	public final static int QUEUEABLE_TYPES = 5;
	
	/* Convenience */
	public final static int NUMBEROFTYPES = 7;
	
	/* Machine cycle stages */
	public final static int CYCLE_NONE = 0;
	public final static int CYCLE_NOPIRATE = 1;
	public final static int CYCLE_PIRATE_ONITSWAY = 2;
	public final static int CYCLE_PIRATE_INMACHINE = 3;
	public final static int CYCLE_PIRATE_DONE = 4;

	public int type;
	public long pirateTimerBegin = 0;
	public long pirateTimerEnd = 0;
	public FloatPoint wayPoint;
	public FloatPoint donePoint;
	public FloatPoint noaccessPoint;
	public PirateQueue pirateQueue;
	/**
	 * The service time is in milliseconds, since onPirateEnter adds it to GameClock.getMillis().
	 * Subclasses overwrite it, for example 5000 for Bar and 3500 for PBox.
	 */
	public int pirateIntime = 500;
	public Pirate currentPirate;
	public boolean disabled = false;
	public boolean flip = false;
	public int points = 10;

	/* Last score shown and when it was set */
	public long lastScoreTime = 0;
	/**
	 * displayScore sets lastScore together with lastScoreTime, and reset clears both.
	 */
	public String lastScore = "";
	public boolean isUrgent = false;
	public boolean isFinal = false;
	public boolean justSelected;

	public Machine(float x, float y, float width, float height, boolean flip) {
		super(x, y);
		this.width = width;
		this.height = height;
		this.flip = flip;

		// By default the walk and done points sit 2 below the origin, and noaccessPoint sits on
		// it.
		wayPoint = new FloatPoint(x, y - 2);
		donePoint = new FloatPoint(x, y - 2);
		noaccessPoint = new FloatPoint(x, y);
		
		/* larger objects are sometimes not centered */
		if (width > 64) {
			// Machines wider than 64 shift their stand points 32 to one side. When flipped,
			// wayPoint and donePoint move left and noaccessPoint moves right; otherwise the
			// reverse. For example, an unflipped 128-wide machine at x 100 gets wayPoint.x 132 and
			// noaccessPoint.x 68.
			if (flip == true) {
				wayPoint.x -= 32;
				donePoint.x -= 32;
				noaccessPoint.x += 32;
			} else {
				wayPoint.x += 32;
				donePoint.x += 32;
				noaccessPoint.x -= 32;
			}
		}
		// Machines taller than 64 move noaccessPoint up by 64. For example, a 128-tall bar at y
		// 200 gets noaccessPoint.y 264.
		if (height > 64) {
			noaccessPoint.y += 64;
		}
		pirateQueue = new PirateQueue(this);

		cycle = CYCLE_NONE;

		// These four components are added before any subclass component, so they take the first
		// slots and update first each frame.
		addComponent(new MachineDisabledInfoComponent(this));
        addComponent(new PirateSelectorComponent(this));
        addComponent(new PirateReleaseComponent(this));
        addComponent(new MachineDisabledComponent(this, R.drawable.pirate_pee, -32F, -8F, 64F, 16F, RenderSystem.LAYER_PEE));
	}
	
	/**
	 * This constructor always builds a 64 by 64 machine through the main constructor.
	 */
	public Machine(float x, float y, boolean flip, int numberOfTilesOverride) {
		this(x, y, 64, 64, flip);
	}
	
	public boolean addPirate(Pirate pirate) {
		return pirateQueue.insert(pirate);
	}

	public void onPirateEnter() {
		// currentPirate must already be set before this call, because the log line reads its id.
		Log.d(TAG, "Pirate " + currentPirate.id + " entered, setting timer and chancing cycle to CYCLE_PIRATE_INMACHINE");
		pirateTimerBegin = GameClock.getMillis();
		
		// With the perk for this machine type, the time is pirateIntime divided by
		// UpgradeManager.MACHINE_PERK_DIVIDER, cast to long. Otherwise the full pirateIntime is
		// added to the current time.
		if (UpgradeManager.getInstance().machinePerkEnabled(type)) {
			/* We have to shorten queue time */
			pirateTimerEnd  = (long) (GameClock.getMillis() + (pirateIntime / UpgradeManager.MACHINE_PERK_DIVIDER));
		} else {
			pirateTimerEnd  = GameClock.getMillis() + pirateIntime;
		}
		
		cycle = CYCLE_PIRATE_INMACHINE;
	}

	public void onPirateLeave() {
		Log.d(TAG, "Pirate is leaving, setting cycle to CYCLE_NOPIRATE");
		cycle = CYCLE_NOPIRATE;
		// Clearing currentPirate also lowers this machine's load when CounterProxy compares
		// counters.
		currentPirate = null;
	}

	/**
	 * Used when displaying points
	 */
	public void displayScore(Integer score) {
		lastScoreTime = GameClock.getMillis();
		lastScore = score.toString();
	}
	
	@Override
	public void reset() {
		// Only the score display and cycle are cleared here; disabled, currentPirate and the queue
		// keep their values.
		super.reset();
		
		lastScoreTime = 0;
		lastScore = "";
		
		cycle = CYCLE_NONE;
	}

	/**
	 * Overridden by the counter proxy to hand out one of its counters.
	 */
	public Machine getMachine() {
		return this;
	}

    /**
     * A pirate forgot to go to the toilet...
     */
    public void piratePees() {
    	Log.d(TAG, "A pirate peed here");
    	// The machine stays disabled until peeCleanedUp is called.
    	disabled = true;
    }
    
    public void peeCleanedUp() {
    	disabled = false;
    }
}
