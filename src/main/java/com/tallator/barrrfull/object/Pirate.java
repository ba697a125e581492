/*
 * Models one pirate customer as a GameObject. The constructor builds it from components for
 * movement, sprites, machine choice and patience. It moves by queuing pooled waypoints, and a
 * `cycle` code records where it stands in the visit flow. `onMachineAssign` sends it toward a
 * machine and `onArrival` hands it to that machine. `onMachineDone` puts it at the machine's done
 * point and credits score and patience. `getCurrentScore` turns the remaining patience into a
 * payout tier, so `score`, `patience` and `currentMachine` are shared across these calls.
 */
package com.tallator.barrrfull.object;

import com.tallator.barrrfull.Log;
import com.tallator.barrrfull.MachineQueue;
import com.tallator.barrrfull.MachineWishlist;
import com.tallator.barrrfull.PirateWaitingLine;
import com.tallator.barrrfull.R;
import com.tallator.barrrfull.WayPointPool;
import com.tallator.barrrfull.WayPointQueue;
import com.tallator.barrrfull.component.ParentVisibleSpriteComponent;
import com.tallator.barrrfull.component.pirate.DirectionalChangerComponent;
import com.tallator.barrrfull.component.pirate.DirectionalSpriteComponent;
import com.tallator.barrrfull.component.pirate.EndlessPatienceMonitorComponent;
import com.tallator.barrrfull.component.pirate.InactivePirateSpriteComponent;
import com.tallator.barrrfull.component.pirate.MachineQueueDisplayComponent;
import com.tallator.barrrfull.component.pirate.MachineSelectorComponent;
import com.tallator.barrrfull.component.pirate.MachineTriggerSpriteComponent;
import com.tallator.barrrfull.component.pirate.MachineWishlistDisplayComponent;
import com.tallator.barrrfull.component.pirate.MoverComponent;
import com.tallator.barrrfull.component.pirate.PatienceAdjustComponent;
import com.tallator.barrrfull.component.pirate.PatienceSpriteComponent;
import com.tallator.barrrfull.component.pirate.PeeComponent;
import com.tallator.barrrfull.component.pirate.PirateMoveInfoComponent;
import com.tallator.barrrfull.component.pirate.PirateResetComponent;
import com.tallator.barrrfull.component.pirate.PirateToBarInfoComponent;
import com.tallator.barrrfull.component.pirate.SelectSpriteComponent;
import com.tallator.barrrfull.component.pirate.UnderCursorComponent;
import com.tallator.barrrfull.system.InputSystem;
import com.tallator.barrrfull.system.RenderSystem;
import com.tallator.barrrfull.upgrades.UpgradeManager;

public class Pirate extends GameObject {

	private static final float SCORE_MULTIPLIER_NORMAL = 1.0f;
	protected static final String TAG = "PirateObject";
	
	/**
	 * Cycle codes as this class moves between them: NONE at construction, INLINE_GOTO becomes
	 * INLINE on arrival, OBJECT_GOTO becomes OBJECT_INOBJECT on arrival and OBJECT_DONE when the
	 * machine finishes, and OBJECT_INLINE or OBJECT_INLINE_DETACHED become OBJECT_DONE in
	 * emptyQueue.
	 */
	public static final int CYCLE_NONE = 0;
	public static final int CYCLE_INLINE = 1;
	public static final int CYCLE_INLINE_GOTO = 2;
	public static final int CYCLE_OBJECT_INLINE = 3;
	public static final int CYCLE_OBJECT_GOTO = 4;
	public static final int CYCLE_OBJECT_INOBJECT = 5;
	public static final int CYCLE_OBJECT_DONE = 6;
	public static final int CYCLE_OBJECT_INLINE_DETACHED = 7;
	public static final int MAX_WAYPOINTS = 10;
	public static final int PIRATETYPE_ONE = 0;
	public static final int PIRATETYPE_TWO = 1;
	public static final int PATIENCE_DANGERRANGE = 2500;
	/**
	 * The L2 to L4 thresholds are the lower bounds that getCurrentScore uses for its 2x, 4x and 6x
	 * tiers. PATIENCE_DEFAULT is both the starting value and the cap applied after PATIENCE_ADD.
	 */
	public static final int PATIENCE_L1 = 0;
	public static final int PATIENCE_L2 = 5000;
	public static final int PATIENCE_L3 = 10000;
	public static final int PATIENCE_L4 = 15000;
	public static final int PATIENCE_DEFAULT = 20000;
	public static final int PATIENCE_ADD = 7500;
	
	public MachineWishlist machinesWishlist;
	public MachineQueue machinesQueue;
	public Machine currentMachine;
	public boolean pendingForDestruction = false;
	public PirateWaitingLine waitingLine;
	public int score = 0;
	public int pirateType = PIRATETYPE_ONE;
	public int patience = PATIENCE_DEFAULT;
	public int patienceLevel = 4;
	public boolean underCursor = false;
	public boolean isInlineForObject = false;
	public WayPointQueue wayPointQueue;
	/**
	 * Set once in the constructor, so an upgrade gained later does not change pirates that already
	 * exist.
	 */
	private float mScoreMultiplier = SCORE_MULTIPLIER_NORMAL;
	private WayPointPool mWayPointPool;
	
	public Pirate(float x, float y, PirateWaitingLine waitingLine) {
		super(x, y);
		
		cycle = CYCLE_NONE;
		
		String walkcycle;
		
		// A value above 0.5 picks type one and anything else picks type two, giving roughly an
		// even split. The chosen walkcycle name drives both the directional and the inactive
		// sprite.
		double rng = Math.random();
		
		if(rng > 0.5f) {
			walkcycle = "pirate_walkcycle1";
			pirateType = PIRATETYPE_ONE;
		} else {
			walkcycle = "pirate_walkcycle2";
			pirateType = PIRATETYPE_TWO;
		}
		
		// Each pirate owns its own pool, and gotoLocation draws waypoints from it into
		// wayPointQueue.
		mWayPointPool = new WayPointPool();
		wayPointQueue = new WayPointQueue();
		
		machinesWishlist = new MachineWishlist();
		machinesQueue = new MachineQueue(this);
		
		setWaitingLine(waitingLine);
		
		addComponent(new MoverComponent(this));
		addComponent(new PirateMoveInfoComponent(this));
		addComponent(new PirateToBarInfoComponent(this));
		
		addComponent(new ParentVisibleSpriteComponent(this, R.drawable.pirate_shadow, -32, -6, 64, 16, RenderSystem.LAYER_SHADOWS));
		
		addComponent(new UnderCursorComponent(this, R.drawable.pirate_onhover, -32, 0, 64, 64, RenderSystem.LAYER_OBJECTS));
		addComponent(new SelectSpriteComponent(this, R.drawable.object_selected, -32, -6, 64, 16, RenderSystem.LAYER_SELECTIONS));
		
		addComponent(new DirectionalChangerComponent(this));
		
		addComponent(new DirectionalSpriteComponent(this, walkcycle, -32, 0, 64, 64, RenderSystem.LAYER_OBJECTS));
		addComponent(new InactivePirateSpriteComponent(this, walkcycle, -32, 0, 64, 64, RenderSystem.LAYER_OBJECTS));
		
		addComponent(new MachineSelectorComponent(this));
		
		addComponent(new MachineWishlistDisplayComponent(this));
		addComponent(new MachineQueueDisplayComponent(this));
		
		
		addComponent(new MachineTriggerSpriteComponent(this, R.drawable.ballon_counter, Machine.TYPE_MONEY));
		addComponent(new MachineTriggerSpriteComponent(this, R.drawable.ballon_wc, Machine.TYPE_TOILET));
		
		addComponent(new PatienceAdjustComponent(this));
		addComponent(new PirateResetComponent(this));
		addComponent(new PatienceSpriteComponent(this, R.drawable.pirate_patience, -32, 32, 8, 32, RenderSystem.LAYER_INDICATIONS));
		addComponent(new PeeComponent(this));
		
		addComponent(new EndlessPatienceMonitorComponent(this));
		
		if(UpgradeManager.getInstance().moreMoney()) {
			mScoreMultiplier = UpgradeManager.MORE_MONEY_MULTIPLIER;
		} else {
			mScoreMultiplier = SCORE_MULTIPLIER_NORMAL;
		}

	}
			
	@Override
	public void update(float deltaT) {
		super.update(deltaT);
	}
	
	/**
	 * A null line is accepted here and hasWaitingLine reports it, but onMachineAssign calls
	 * waitingLine.hasPirate and so expects a line to be set.
	 */
	public void setWaitingLine(PirateWaitingLine line) {
		this.waitingLine = line;
	}
	
	public void addMachineToWishlist(int type) {
		this.machinesWishlist.insert(type);
	}
	
	public void addMachineToQueue(Machine object) {
		machinesQueue.insert(object);
		Log.d(TAG, "Pirate " + this.id + " added machine " + object.type + " to queue");
	}
	
	public PirateWaitingLine getWaitingLine() {
		return waitingLine;
	}
	
	public boolean hasWaitingLine() {
		if(waitingLine != null) {
			return true;
		}
		
		return false;
	}
	
	@Override
	public void gotoLocation(float x, float y) {
		
		// Each call appends to the queue rather than replacing it, so successive calls build a
		// multi-point path; the flags mark the pirate as moving and animated.
		wayPointQueue.insert(mWayPointPool.getWayPoint(x, y));
		
		moves = true;
		animating = true;
	}
	
	public void onMachineAssign(Machine object) {	
		
		// The previous machine is told first so it can release the pirate before currentMachine is
		// overwritten.
		if(currentMachine != null) {
			currentMachine.onPirateLeave();
		}
		
		// The queue is emptied before gotoLocation runs; in the other order the new machine
		// waypoint would be discarded together with the waiting-line path.
		if(waitingLine.hasPirate(this)) {
			waitingLine.remove(this);
			Log.d(TAG, "Going out of the waiting line, emptying wayPointQueue");
			wayPointQueue.empty();
		}		
		
		currentMachine = object;
		cycle = CYCLE_OBJECT_GOTO;	
		
		gotoLocation(object.wayPoint.x, object.wayPoint.y);
		Log.d(TAG, "Pirate " + this.id + " got an object assigned, going to the machine. cycle goes to CYCLE_OBJECT_GOTO");
		
		// remove from queue when going to object/upgrade
		machinesQueue.pop();
		
		// machine type 6: upgrade
		if(object.type == Machine.TYPE_MONEY) {
			// For money machines the pirate becomes unselectable and is deselected at assignment,
			// before it even arrives.
			isSelectable = false;
			InputSystem.getInstance().removeSelectedPirate(this);
		}
	}
	
	public void onArrival() {

		// Arrival has an effect only in the two GOTO cycles; in every other cycle this method does
		// nothing. The OBJECT_GOTO branch relies on currentMachine having been set by
		// onMachineAssign.
		if(cycle == CYCLE_INLINE_GOTO) {
			state = STATE_INACTIVE;
			cycle = CYCLE_INLINE;
		} else if(cycle == CYCLE_OBJECT_GOTO) {
			Log.d(TAG, "Pirate " + this.id + " arrived at machine, changing cycle to CYCLE_OBJECT_INOBJECT and notifying machine");
			cycle = CYCLE_OBJECT_INOBJECT;
			
			// The pirate stays drawn while at a money machine but is hidden inside every other
			// machine type.
			if(currentMachine.type != Machine.TYPE_MONEY) {
				visible = false;
			}
			isSelectable = false;
			currentMachine.onPirateEnter();
			
			// remove from selection (deselect)
			InputSystem input = InputSystem.getInstance();
			input.removeSelectedPirate(this);
		}
	}
	
	/**
	 * Requires currentMachine to be set. The pirate is placed directly at the done point instead
	 * of walking there.
	 */
	public void onMachineDone(int points) {
		Log.d(TAG, "Pirate " + this.id + " done with machine, changing cycle to CYCLE_OBJECT_DONE");
		cycle = CYCLE_OBJECT_DONE;
		isInlineForObject = false;
		
		// jump to done point
		x = currentMachine.donePoint.x;
		y = currentMachine.donePoint.y;
		
		visible = true;
		isSelectable = true;
		
		Log.d(TAG, "Pirate " + this.id + " removing machine type " + currentMachine.type + " from wishlist");
		machinesWishlist.remove(currentMachine.type);
		
		// Score and patience are credited only while other wishes remain, so finishing the last
		// wished machine adds neither. For example, patience 16000 plus 7500 gives 23500, which is
		// clamped to 20000.
		if(machinesWishlist.getLength() > 0) {
			this.score += points;
			this.patience += PATIENCE_ADD;
			if(this.patience > PATIENCE_DEFAULT) {
				this.patience = PATIENCE_DEFAULT;
			}
		}
	}
	
	public void emptyQueue() {
		machinesQueue.empty(this);
		// Only the two waiting-for-machine cycles fall back to DONE; any other cycle is left
		// unchanged.
		if(cycle == CYCLE_OBJECT_INLINE || cycle == CYCLE_OBJECT_INLINE_DETACHED) {
			cycle = CYCLE_OBJECT_DONE;
		}
		
		isInlineForObject = false;
	}
	
	@Override
	public boolean contains(float locX, float locY) {
		if(isSelectable) {
			float selectionWidth = this.width;
			// increase hitbox size if had machine wishlist
			if(machinesWishlist.getLength() > 0) {
				// The left edge stays put, so the extra 24 widens the hitbox to the right only; a
				// width of 64 becomes 88.
				selectionWidth += 24;
			}
			
			// The comparisons are strict, so points exactly on an edge miss. Vertically the box
			// runs from y to y + height, with no centerOffsetY.
			if(this.x - this.centerOffsetX < locX && this.x - this.centerOffsetX + selectionWidth > locX &&
				this.y < locY && this.y + this.height > locY) {
				return true;
			}
		}
		
		return false;
	}
	
	/**
	 * With a multiplier of 1 and a score of 10, patience 16000 returns 60, 12000 returns 40 and
	 * 6000 returns 20. At 5000 or below the raw score is returned without the multiplier. The
	 * float result is truncated by the int cast.
	 */
	public int getCurrentScore() {
		if(this.patience > PATIENCE_L4) {
			return (int)((float)this.score * 6f * mScoreMultiplier);
		} else if(this.patience > PATIENCE_L3) {
			return (int)((float)this.score * 4f * mScoreMultiplier);
		} else if(this.patience > PATIENCE_L2) {
			return (int)((float)this.score * 2f * mScoreMultiplier);
		} else {
			return this.score;
		}
	}
}
