package com.tallator.barrrfull.object;

import com.tallator.barrrfull.component.GameComponent;

/**
 * Base class for the game objects.
 */
public abstract class GameObject {
	protected final static String TAG = "GameObject";
	
	public final static int STATE_INACTIVE = 0;
	public final static int STATE_ACTIVE = 1;
	
	public final static int DIRECTION_NORTHWEST = 0;
	public final static int DIRECTION_NORTHEAST = 1;
	public final static int DIRECTION_SOUTHWEST = 2;
	public final static int DIRECTION_SOUTHEAST = 3;
	public final static int DIRECTION_SOUTH     = 4;
	public final static int DIRECTION_NORTH     = 5;
	public final static int DIRECTION_WEST      = 6;
	public final static int DIRECTION_EAST      = 7;
	public final static int DIRECTION_NONE      = 8;
	
    /* Max components per GameObject */
    public final static int MAX_COMPONENTS = 30;

	/* object id */
	public int id = 0;
	
	public float x = 0.0f;
	public float y = 0.0f;
	
	/*
	 * TODO: These should be in component instead, since these values are really
	 * only used by certain game objects.
	 */
	public float width = 64;
	public float height = 64;
	public boolean animating = false;
	public int cycle = 0;
	public boolean isSelectable = true;
	public float scale = 1.0f;
	public int direction = DIRECTION_NONE;
	public int state = STATE_INACTIVE;
	public float centerOffsetX = 32.0f;
	public float centerOffsetY = 0.0f;
	public boolean visible = true;
	public boolean moves = false;

	protected GameComponent[] mComponents;

	/**
	 * Every object gets 30 component slots up front, whatever it ends up using.
	 */
	public GameObject(float x, float y) {
		mComponents = new GameComponent[MAX_COMPONENTS];
		this.x = x;
		this.y = y;
	}

	/**
	 * Components update in slot order, which is the order they were added.
	 */
	public void update(float interpolation) {
		/* apply all game object components */
		for (int i = 0; i < MAX_COMPONENTS; i++) {
			if (mComponents[i] != null) {
				mComponents[i].update(interpolation);
			}
		}
	}

	/**
	 * When all 30 slots are full the component is dropped silently.
	 */
	public void addComponent(GameComponent component) {
		/* find a slot for the new component */
		for (int i = 0; i < MAX_COMPONENTS; i++) {
			if (mComponents[i] == null) {
				mComponents[i] = component;
				break;
			}
		}
	}

	/**
	 * This method should specify a fixed endpoint to where the game object
	 * wants to go. Call an animation component to manage the move.
	 */
	public void gotoLocation(float x, float y) {
		/* game object wants to move */
		moves = true;
		/* animate that move */
		animating = true;
	}

	/*
	 * TODO:If we add shadow to game object. We should only calculate the part
	 * without the shadow?
	 */
	public boolean contains(float locX, float locY) {
		// The box is open, so a touch exactly on the edge misses; the x range runs from x -
		// centerOffsetX to that plus width.
		if (isSelectable && 
				locX > (x - centerOffsetX) && 
				locX < ((x - centerOffsetX) + width) &&
				locY > y && locY < (y + height)) {
			return true;
		}

		return false;
	}
	
	/**
	 * This is called when the level is reset.
	 */
	public void reset() {
		for (int i = 0; i < MAX_COMPONENTS; ++i) {
			if (mComponents[i] != null) {
				mComponents[i].reset();
			}
		}
	}

    /* Called once loading is done, for components that want to do stuff
     * afterwards.
     */
    public void loadingFinished() {
        for (int i = 0; i < MAX_COMPONENTS; ++i) {
            if (mComponents[i] != null) {
                mComponents[i].loadingFinished();
            }
        }
    }

}
