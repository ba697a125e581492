package com.tallator.barrrfull.system;

import android.content.res.Resources;
import android.view.MotionEvent;

import com.tallator.barrrfull.GameClock;
import com.tallator.barrrfull.Log;
import com.tallator.barrrfull.R;
import com.tallator.barrrfull.RecordedClick;
import com.tallator.barrrfull.component.effect.SelectionFeedbackComponent;
import com.tallator.barrrfull.object.Effects;
import com.tallator.barrrfull.object.GameObject;
import com.tallator.barrrfull.object.Machine;
import com.tallator.barrrfull.object.Pirate;

import java.util.ArrayList;
import java.util.Stack;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Singleton that turns touch events into pirate selection and machine queueing, and records or
 * replays clicks in game world coordinates.
 */
public class InputSystem {
	/**
	 * Milliseconds allowed between two clicks on the same selected pirate for them to count as a
	 * double click.
	 */
	private static final int DOUBLE_CLICK_TIME = 300;
	
	/** Square threshold for movement. Movements within it are treated as clicks. */
	private static final float MOVE_THRESHOLD = 15.0F;

	/** Game world screen height in pixels. */
	private static final float SCREEN_HEIGHT = 320.0F;
	
	private static final String TAG = "InputSystem";
	private static InputSystem instance = null;
	
	/** Record game. */
	public static boolean record = false;
	/** Aggregated recorded clicks. */
	private ArrayList<RecordedClick> mRecording;
	
	/** Playback game. */
	public static boolean playback = false;
	/** Stack to push and pop clicks from recording. */
	private Stack<RecordedClick> mPlayback;
	/** Next recorded click. */
	private RecordedClick mNextClick;
	
	/** X coordinate of the finger's position when touch started. */
	private float mBeginTouchX = 0;
	/** Y coordinate of the finger's position when touch started. */
	private float mBeginTouchY = 0;
	/** X coordinate of the finger's position when finger or mouse was released. */
	private float mTouchX = 0;
	/** Y coordinate of the finger's position when finger or mouse was released. */
	private float mTouchY = 0;
	
	/** Begin motion event. */
	private MotionEvent mBeginMotionEvent = null;
	/** Motion event. */
	private MotionEvent mMotionEvent = null;
	/** Last time the touchscreen or mouse was used. */
	private long mLastTouchTime;
	/** Stores if a pirate is currently selected. */
	public Pirate selectedPirateObject = null;
	/** Stores the game object that was hovered last time. */
	public GameObject mLastHoveredObject = null;
	/** Pirate that is currently under the cursor. */
	private Pirate mPirateUnderCursor;
	/** GameObject work space. */
	private GameObject mGameObjectWorkspace;

	/** Handle to GameObjectSystem. */
	private GameObjectSystem mGameObjectSystem;
	/** Handle to SoundSystem. */
	private SoundSystem mSoundSystem;
	/** Handle to Effects. */
	private Effects mEffectsObject;
	
	/** Constructor. */
	private InputSystem() {
		Log.d(TAG, "Constructor");
		
		// Cache handles to other systems.
		mGameObjectSystem = GameObjectSystem.getInstance();
		mSoundSystem = SoundSystem.getInstance();
		mEffectsObject = Effects.getInstance();
		
		mRecording = new ArrayList<RecordedClick>();
		mPlayback = new Stack<RecordedClick>();
		
		if (record)
			Log.d(TAG, "Game will be recorded");
		if (playback)
			Log.d(TAG, "Playback");
	}
	
	/**
	 * Synchronized so two threads racing through getInstance cannot each build an instance.
	 */
	private synchronized static void createInstance() {
		if (instance == null)
			instance = new InputSystem();
	}
	
	public static InputSystem getInstance() {
		if (instance == null) {
			createInstance();
		}
		return instance;
	}

	/**
	 * The next getInstance builds a fresh instance, which caches the handles to the other systems
	 * again.
	 */
	public static void deleteInstance() {
		instance = null;
	}

	public void reset() {
		mTouchX = 0;
		mTouchY = 0;
		mMotionEvent = null;
		selectedPirateObject = null;
		mGameObjectWorkspace = null;
		mPirateUnderCursor = null;
		mLastHoveredObject = null;
		mLastTouchTime = 0;
		// The playback stack is left untouched, so loaded clicks survive a reset.
		mRecording.clear();
	}

	/** Set selectedGameObject to null if the game object is being selected, and forget it as hovered.
	 * @param pirate The pirate that is about to be removed.
	 * @return true if the GameObject was selected. */
	public boolean removeSelectedPirate(Pirate pirate) {
		if (pirate.equals(mLastHoveredObject))
			mLastHoveredObject = null;
		// Check if this pirate is selected and set selectedObject to null.
		if (selectedPirateObject != null) {
			// Only the selected pirate is cleared; a different pirate leaves the selection in
			// place.
			if (selectedPirateObject.equals(pirate)) {
				selectedPirateObject = null;
				return true;
			}
		}
		return false;
	}
	
	/** Touch events are passed here.
	 * @param event The MotionEvent touch or mouse event to react on. */
	public void onTouch(MotionEvent event) {
		// Hover highlighting runs for every action, including moves; only down and up are kept for
		// update.
		setPirateUnderCursor(event);
		
		// Events are only stored here and processed later in update, so clicks are handled on the
		// game loop.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			mBeginMotionEvent = event;
		}
		
		if (event.getAction() == MotionEvent.ACTION_UP) {
			mMotionEvent = event;
		}
	}

	/** Set the Pirate that is under the cursor to highlight it.
	 * @param event The MotionEvent touch or mouse event to react on.
	 */
	private void setPirateUnderCursor(MotionEvent event) {
		// Clear the old highlight first so at most one pirate is marked under the cursor.
		if (mPirateUnderCursor != null)
			mPirateUnderCursor.underCursor = false;
		
		// Get current Pirate under cursor if one exists.
		GameObject tmpObject = getObjectUnderLocation(mGameObjectSystem.gameObjects, 
				event.getX() / RenderSystem.screenScaleFactor, 
				SCREEN_HEIGHT - event.getY() / RenderSystem.screenScaleFactor);
		// Y is flipped because screen Y grows downward and world Y grows upward; with a scale
		// factor of 2, a touch at y=100 maps to 320 - 50 = 270.
		mPirateUnderCursor = getPirateUnderLocation(event.getX() / RenderSystem.screenScaleFactor, 
				SCREEN_HEIGHT - event.getY() / RenderSystem.screenScaleFactor);
		if (mPirateUnderCursor != null) {
			mPirateUnderCursor.underCursor = true;
		}
		
		// Remember the last object hovered.
		if (tmpObject != null)
			mLastHoveredObject = tmpObject;
	}
	
	/**
	 * Handles at most one stored release per call, then advances playback if enabled.
	 */
	public void update(float deltaT) {
		// Handle this entry if a mouse click was detected.
		if (mMotionEvent != null) {
			// Fall back to the release event if no begin event was received.
			if (mBeginMotionEvent == null)
				mBeginMotionEvent = mMotionEvent;
			// Both points are converted into world coordinates before comparing them with the
			// threshold.
			mBeginTouchX = mBeginMotionEvent.getX() / RenderSystem.screenScaleFactor;
			mTouchX = mMotionEvent.getX() / RenderSystem.screenScaleFactor;
			mBeginTouchY = SCREEN_HEIGHT - mBeginMotionEvent.getY() / RenderSystem.screenScaleFactor;
			mTouchY = SCREEN_HEIGHT - mMotionEvent.getY() / RenderSystem.screenScaleFactor;
			
			// Convert motions to click if the motion range is low or the only hit is the start touch area.
			if (mTouchX > mBeginTouchX - MOVE_THRESHOLD / 2 &&
				mTouchX < mBeginTouchX + MOVE_THRESHOLD / 2 &&
				mTouchY > mBeginTouchY - MOVE_THRESHOLD / 2 &&
				mTouchY < mBeginTouchY + MOVE_THRESHOLD / 2) {
				// Only take area from beginning touch if nothing was hit and an object was under the beginning touch position.
				if (getObjectUnderLocation(mGameObjectSystem.gameObjects, mTouchX, mTouchY) == null &&
					getObjectUnderLocation(mGameObjectSystem.gameObjects, mBeginTouchX, mBeginTouchY) != null) {
					// Convert touchscreen drag to click.
					mMotionEvent = mBeginMotionEvent;
					// The release fell on empty ground near an object under the touch start, so
					// the start point is used as the click position.
					mTouchX = mBeginTouchX;
					mTouchY = mBeginTouchY;
				}
			}
			
			// Both events are cleared afterwards so the same release is never handled twice.
			handleMotionEvent();
			mMotionEvent = null;
			mBeginMotionEvent = null;
		}
		
		if (playback)
			updatePlayback();
	}

	/** Handle a motion event, could be either from recording or playback.
	 *  Finds the correct game world object to react on motion event. */
	private void handleMotionEvent() {
		// Record this click.
		if (record) {
			// Recorded positions are already in world coordinates and stamped with game time,
			// which is what playback compares against.
			mRecording.add(new RecordedClick(mTouchX, mTouchY, GameClock.getMillis()));
		}
		
		// Pirate under cursor is no longer.
		if (mPirateUnderCursor != null) {
			mPirateUnderCursor.underCursor = false;
			mPirateUnderCursor = null;
		}
		// Check if an object was selected.
		GameObject selectObject = getObjectUnderLocation(mGameObjectSystem.gameObjects, mTouchX, mTouchY);
		// Use the object that was hovered last if nothing was hit.
		if (selectObject == null && mLastHoveredObject != null) {
			// Consumed so a stale hover only substitutes for one missed click.
			selectObject = mLastHoveredObject;
			mLastHoveredObject = null;
		}
		// If a machine was clicked while no pirate is selected check for a 
		// pirate under the cursor as well in case the objects are nested.
		if (selectObject instanceof Machine && selectedPirateObject == null) {
			// Pirates standing on a machine take precedence when nothing is selected yet, so the
			// first click selects the pirate.
			if (getPirateUnderLocation(mTouchX, mTouchY) != null) {
				selectObject = getPirateUnderLocation(mTouchX, mTouchY);
			}
		}
		// Handle click if a GameObject was hit.
		if (selectObject != null) {
			if (selectObject instanceof Pirate) {
				// Instead of selecting the pirate directly check for a clicked machine the selected pirate wants.
				Machine clickedMachine = getMachineUnderLocation(mTouchX, mTouchY);
				if (selectedPirateObject != null && clickedMachine != null) {
					// Falls back to selecting the pirate when the machine is unwanted, already
					// queued, already in use, or is type 5 while the wishlist length is not 2.
					if (!selectedPirateObject.machinesWishlist.contains(clickedMachine.type) || 
						selectedPirateObject.machinesQueue.containsMachineType(clickedMachine.type) || 
						(clickedMachine.type == Machine.TYPE_TOILET && 
						 selectedPirateObject.machinesWishlist.getLength() != 2) ||
						(selectedPirateObject.currentMachine != null && 
						 selectedPirateObject.currentMachine.type == clickedMachine.type)) {
						// Select pirate instead of assigning machine to queue.
						handlePirateClick((Pirate) selectObject);
					} else {
						// Assign machine to queue.
						handleMachineClick(clickedMachine);
					}
				} else {
					// Select pirate.
					handlePirateClick((Pirate) selectObject);
				}
			} else {
				// Check for machine click if a pirate is selected.
				if (selectObject instanceof Machine && selectedPirateObject != null) {
					handleMachineClick((Machine) selectObject);
				}
			}
		}
		// Real time rather than game time, so double click detection works even if game time is
		// paused or scaled.
		mLastTouchTime = GameClock.getRealMillis();
	}

	/** Handle clicks on pirates: select or double click to empty the queue. */
	private void handlePirateClick(Pirate pirate) {
		if (selectedPirateObject == null) {
			selectPirate(pirate);
		} else {
			// A second click within DOUBLE_CLICK_TIME on the same pirate empties its queue instead
			// of reselecting it.
			if (GameClock.getRealMillis() < mLastTouchTime + DOUBLE_CLICK_TIME
				&& selectedPirateObject.equals(pirate)) {
				Log.d(TAG, "Double click on same pirate detected");
				selectedPirateObject.emptyQueue();
			} else {
				selectPirate(pirate);
			}
		}
	}

	/** Handle clicks on machines: assign machine to queue. */
	private void handleMachineClick(Machine machine) {
		// Rejects the machine the pirate is using now and one equal to the last queue entry, so
		// the same machine is not queued twice in a row.
		if ((selectedPirateObject.currentMachine == null ||
				(selectedPirateObject.currentMachine != null &&
						selectedPirateObject.currentMachine.type != machine.type)) && 
				(selectedPirateObject.machinesQueue.isEmpty() || 
						(!selectedPirateObject.machinesQueue.isEmpty() && 
								!selectedPirateObject.machinesQueue.getLast().equals(machine.getMachine())))) {
			// Limit certain machines to only one queue entry.
			if (selectedPirateObject.machinesWishlist.contains(machine.type) &&
				!selectedPirateObject.machinesQueue.containsMachineType(machine.type)) {
				// Only allow queue addition of machine types 5 and 6 when first on the wishlist.
				if (machine.type != Machine.TYPE_MONEY && machine.type != Machine.TYPE_TOILET) {
					selectedPirateObject.addMachineToQueue(machine.getMachine());
					mEffectsObject.spawnSelectionFeedback(mTouchX, mTouchY, SelectionFeedbackComponent.TILE_GOOD);
					machine.justSelected = true;
				} else {
					// Types 5 and 6 are only queued when they are the first wishlist entry.
					if (machine.type == selectedPirateObject.machinesWishlist.getFirst()) {
						selectedPirateObject.addMachineToQueue(machine.getMachine());
						mEffectsObject.spawnSelectionFeedback(mTouchX, mTouchY, SelectionFeedbackComponent.TILE_GOOD);
						machine.justSelected = true;
					}
				}
			} else if (!selectedPirateObject.machinesWishlist.contains(machine.type)) {
				// Trying to add machine that is not on the whishlist.
				// Spawn effect.
				mEffectsObject.spawnSelectionFeedback(mTouchX, mTouchY, SelectionFeedbackComponent.TILE_BAD);
			}
		}
	}

	/** Select this pirate. */
	private void selectPirate(Pirate pirate) {
		if (pirate != null) {
			Log.d(TAG, "Selected pirate " + pirate.id);
			
			selectedPirateObject = pirate;
			mSoundSystem.playSound(SoundSystem.SOUND_SELECT_TICK);
			// The tick always plays; a voiced select sound follows with probability
			// SOUND_SELECT_CHANCE (30%).
			if (Math.random() < SoundSystem.SOUND_SELECT_CHANCE)
				mSoundSystem.playSelectSound();
		}
	}

	private Pirate getPirateUnderLocation(float locX, float locY) {
		return (Pirate) getObjectUnderLocation(mGameObjectSystem.pirateObjects, locX, locY);
	}
	
	private Machine getMachineUnderLocation(float locX, float locY) {
		return (Machine) getObjectUnderLocation(mGameObjectSystem.machineObjects, locX, locY);
	}
	
	/**
	 * Scans only the first 50 entries, so the list must hold at least 50 slots. The last hit wins,
	 * so later entries count as on top.
	 */
	private GameObject getObjectUnderLocation(GameObject[] list, 
			float locX,
			float locY) { 
		// Reset work space.
		mGameObjectWorkspace = null;
		
		// Iterate over the object list to find a matching object.
		for (int i = 0; i < 50; i++) {
			// Do not use break; the last matching object wins.
			if (list[i] != null) {
				// Check touch area.
				if (list[i].contains(locX, locY))
					mGameObjectWorkspace = list[i];
			}
		}
		
		// Return the last object hit.
		return mGameObjectWorkspace;
	}

	/**
	 * Any set other than 1 to 4 leaves the array empty and loads no clicks. Clicks are added on
	 * top of those already on the stack.
	 */
	public void loadPlayback(Resources res, int set) {
		Log.d(TAG, "Loading playback");
		
		try {
			JSONArray array = new JSONArray();
			switch (set) {
			case 1: array = new JSONArray(res.getString(R.string.recordedgame1));
					break;
			case 2: array = new JSONArray(res.getString(R.string.recordedgame2));
					break;
			case 3: array = new JSONArray(res.getString(R.string.recordedgame3));
					break;
			case 4: array = new JSONArray(res.getString(R.string.recordedgame4));
					break;
			}
			// Loop backwards so the first click ends up on top of the stack.
			for (int i = array.length() - 1; i >= 0; i--) {
				// Pushing from the end leaves index 0 on top, so pop returns clicks in recorded
				// order.
				mPlayback.push(new RecordedClick(array.getJSONObject(i)));
			}
		} catch (Resources.NotFoundException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Log.d(TAG, "Loaded " + mPlayback.size() + " playback clicks");
	}

	private void updatePlayback() {
		// Initiate next click.
		if (mNextClick == null && mPlayback.size() > 0)
			mNextClick = mPlayback.pop();
		// Copy click into touch position if the next click is timely due.
		if (mNextClick != null) {
			// A click fires once game time passes its timestamp, and at most one click fires per
			// update.
			if (mNextClick.timestamp < GameClock.getMillis()) {
				Log.d(TAG, "Playback click");
				mTouchX = mNextClick.x;
				mTouchY = mNextClick.y;
				mNextClick = null; // Reset.
				
				// Simulate motionevent.
				handleMotionEvent();
			}
		}
	}

	/**
	 * Output goes to the log only; nothing is written when recording is off.
	 */
	public void dumpRecord() {
		if (record) {
			JSONArray array = new JSONArray();
			int size = mRecording.size();
			for (int i = 0; i < size; i++) {
				array.put(mRecording.get(i).getJSONObject());
			}
			Log.d(TAG, "Dumping recorded clicks as JSON");
			Log.d(TAG, array.toString());
		}
	}

}
