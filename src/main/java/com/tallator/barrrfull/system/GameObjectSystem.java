/*
 * Keeps one shared registry of game objects in three fixed 50-slot arrays (all objects, pirates,
 * machines), filled by push and re-sorted by descending y on every update. loadLevel must run once
 * after the instance is built: it creates the pirate pool off screen, places machines from a
 * hard-coded layout for the current level set, and adds the end object, HUD, effects and
 * background. update sorts, updates each object, then advances a spawn clock that raises the
 * static spawnPirate flag until pirateIsSpawned clears it. The spawner kind is fixed at
 * construction from GameStateSystem.endless.
 */
package com.tallator.barrrfull.system;

import com.tallator.barrrfull.GameObjectManager;
import com.tallator.barrrfull.GameStats;
import com.tallator.barrrfull.Log;
import com.tallator.barrrfull.PirateWaitingLine;
import com.tallator.barrrfull.level.LevelLoader;
import com.tallator.barrrfull.level.MachinePoint;
import com.tallator.barrrfull.level.Spawner;
import com.tallator.barrrfull.level.TestEndlessSpawner;
import com.tallator.barrrfull.level.TimelineSpawner;
import com.tallator.barrrfull.object.BackgroundObject;
import com.tallator.barrrfull.object.Bar;
import com.tallator.barrrfull.object.BarEndObject;
import com.tallator.barrrfull.object.CounterProxy;
import com.tallator.barrrfull.object.Darts;
import com.tallator.barrrfull.object.Effects;
import com.tallator.barrrfull.object.GameObject;
import com.tallator.barrrfull.object.HUD;
import com.tallator.barrrfull.object.Machine;
import com.tallator.barrrfull.object.Music;
import com.tallator.barrrfull.object.PBox;
import com.tallator.barrrfull.object.Pirate;
import com.tallator.barrrfull.object.Tattoo;
import com.tallator.barrrfull.object.Toilet;

public class GameObjectSystem {

	private static final String TAG = "GameObjectSystem";

	// Machine IDs used for the level layouts
	public static final int ID_BAR1 = 0;
	public static final int ID_BAR2 = 1;
	public static final int ID_BAR3 = 2;
	public static final int ID_TATTOO = 3;
	public static final int ID_PBOX = 4;
	public static final int ID_MUSIC1 = 5;
	public static final int ID_MUSIC2 = 6;
	public static final int ID_DARTS = 7;
	public static final int ID_TOILET = 8;
	public static final int ID_COUNTER = 9;

	/**
	 * With 12 in game and 12/4 = 3 in the queue, the pirate pool holds 12 + 3 + 1 = 16 pirates.
	 */
	private static final int MAX_INGAME = 12;
	private static final int MAX_INQUEUE = MAX_INGAME/4;
	private static int mPirates = MAX_INGAME + MAX_INQUEUE + 1;
	
	/**
	 * All three arrays have 50 slots; push fills the first null slot of each, so entries stay
	 * packed from index 0 as long as nothing is cleared.
	 */
	public GameObject[] gameObjects;
	public Pirate[] pirateObjects;
	public Machine[] machineObjects;
	
	private GameObject mSortWorkspace;
	private Pirate mPirateCreationWorkspace;
	
	public Spawner spawner;
	/**
	 * Static, so it is shared across instances; checkSpawn sets it, while pirateIsSpawned, reset
	 * and an exhausted spawner clear it.
	 */
	public static boolean spawnPirate = false;
	
	private static GameObjectSystem instance = null;
	private PirateWaitingLine mWaitingLine;
	
	/**
	 * The spawner is chosen here only, so a change to GameStateSystem.endless takes effect only
	 * after deleteInstance and a new getInstance.
	 */
	private GameObjectSystem() {
		Log.d(TAG, "Constructor");
		gameObjects = new GameObject[50];
		pirateObjects = new Pirate[50];
		machineObjects = new Machine[50];
		mWaitingLine = new PirateWaitingLine();
		
		if(GameStateSystem.endless) {
			spawner = new TestEndlessSpawner();
		} else {
			spawner = new TimelineSpawner();
		}

	}
	
	private boolean mLevelLoaded = false;
	/**
	 * Guarded by mLevelLoaded, so a second call on the same instance does nothing. Level set 1 to
	 * 4 maps to row 0 to 3 of the layout table; unused slots in a row stay null and are skipped.
	 */
	public void loadLevel() {
		if(!mLevelLoaded) {
			int level = LevelLoader.currentLevelSet-1;
			
			MachinePoint[][] machinePoints = new MachinePoint[4][15];
			
			machinePoints[0][0] = new MachinePoint(ID_BAR1, 32, 171);
			machinePoints[0][1] = new MachinePoint(ID_BAR2, 96, 171);
			machinePoints[0][2] = new MachinePoint(ID_BAR3, 160, 171);
			machinePoints[0][3] = new MachinePoint(ID_TATTOO, 266, 89);
			machinePoints[0][4] = new MachinePoint(ID_PBOX, 404, 19);
			machinePoints[0][5] = new MachinePoint(ID_MUSIC1, 134, 4);
			machinePoints[0][6] = new MachinePoint(ID_MUSIC2, 262, 4);
			machinePoints[0][7] = new MachinePoint(ID_DARTS, 224, 257);
			machinePoints[0][8] = new MachinePoint(ID_TOILET, 343, 226);
			machinePoints[0][9] = new MachinePoint(ID_COUNTER, 429, 134);

			machinePoints[1][0] = new MachinePoint(ID_BAR1, 428, 171, true);
			machinePoints[1][1] = new MachinePoint(ID_BAR2, 364, 171, true);
			machinePoints[1][2] = new MachinePoint(ID_BAR3, 300, 171, true);
			machinePoints[1][3] = new MachinePoint(ID_TATTOO, 303, 37, true);
			machinePoints[1][4] = new MachinePoint(ID_PBOX, 150, 16, true); 
			machinePoints[1][5] = new MachinePoint(ID_MUSIC2, 132, 106, true);
			machinePoints[1][6] = new MachinePoint(ID_MUSIC1, 260, 106, true);
			machinePoints[1][7] = new MachinePoint(ID_DARTS, 180, 257, true);
			machinePoints[1][8] = new MachinePoint(ID_TOILET, 68, 237);
			machinePoints[1][9] = new MachinePoint(ID_COUNTER, 429, 18, true);
			
			machinePoints[2][0] = new MachinePoint(ID_BAR2, 428, 171, true);
			machinePoints[2][1] = new MachinePoint(ID_BAR3, 364, 171, true);
			machinePoints[2][2] = new MachinePoint(ID_TATTOO, 204, 78);
			machinePoints[2][3] = new MachinePoint(ID_PBOX, 132, 2);
			machinePoints[2][4] = new MachinePoint(ID_PBOX, 263, 2);
			// Slot 6 is assigned before slot 5, but the placement loop runs by index, so the
			// MUSIC2 entry in slot 5 is pushed first.
			machinePoints[2][6] = new MachinePoint(ID_MUSIC1, 120, 162);
			machinePoints[2][5] = new MachinePoint(ID_MUSIC2, 64, 229);
			machinePoints[2][7] = new MachinePoint(ID_DARTS, 292, 252);
			machinePoints[2][8] = new MachinePoint(ID_TOILET, 197, 229);
			machinePoints[2][9] = new MachinePoint(ID_COUNTER, 434, 14); 
			
			machinePoints[3][0] = new MachinePoint(ID_BAR1, 32, 186);
			machinePoints[3][1] = new MachinePoint(ID_BAR2, 96, 186);
			machinePoints[3][2] = new MachinePoint(ID_BAR3, 160, 186);
			machinePoints[3][3] = new MachinePoint(ID_TATTOO, 143, 4);
			machinePoints[3][4] = new MachinePoint(ID_PBOX, 410, 4); 
			machinePoints[3][5] = new MachinePoint(ID_MUSIC2, 216, 122);
			machinePoints[3][6] = new MachinePoint(ID_MUSIC2, 344, 122);
			machinePoints[3][7] = new MachinePoint(ID_MUSIC1, 240, 59);
			machinePoints[3][8] = new MachinePoint(ID_DARTS, 380, 257);
			machinePoints[3][9] = new MachinePoint(ID_TOILET, 256, 228);
			machinePoints[3][10] = new MachinePoint(ID_COUNTER, 446, 146); 
			
			// Create all pirate objects with default values
			for(int i=0; i<mPirates; i++) {
				mPirateCreationWorkspace = new Pirate(-200f, 128f, mWaitingLine); // Create the pirate off screen
				push(mPirateCreationWorkspace);
				mPirateCreationWorkspace.id = i+1;
			}
			
			// Counter and toilet are always placed; every other machine is placed only if the
			// spawner reports its type, and all three bar IDs depend on TYPE_BAR.
			for(int i=0; i<machinePoints[level].length; i++) {
				if(machinePoints[level][i] != null)
				switch(machinePoints[level][i].machineID) {
				case GameObjectSystem.ID_BAR1:
					if(spawner.hasMachine(Machine.TYPE_BAR))
						push(new Bar(machinePoints[level][i].x, machinePoints[level][i].y, machinePoints[level][i].flip, "machine_bar1"));
					break;
				case GameObjectSystem.ID_BAR2:
					if(spawner.hasMachine(Machine.TYPE_BAR))
						push(new Bar(machinePoints[level][i].x, machinePoints[level][i].y, machinePoints[level][i].flip, "machine_bar2"));
					break;
				case GameObjectSystem.ID_BAR3:
					if(spawner.hasMachine(Machine.TYPE_BAR))
						push(new Bar(machinePoints[level][i].x, machinePoints[level][i].y, machinePoints[level][i].flip, "machine_bar3"));
					break;
				case GameObjectSystem.ID_COUNTER:
					push(new CounterProxy(machinePoints[level][i].x, machinePoints[level][i].y, machinePoints[level][i].flip, "machine_counter"));
					break;
				case GameObjectSystem.ID_DARTS:
					if(spawner.hasMachine(Machine.TYPE_DARTS))
						push(new Darts(machinePoints[level][i].x, machinePoints[level][i].y, machinePoints[level][i].flip, "machine_darts"));
					break;
				case GameObjectSystem.ID_MUSIC1:
					if(spawner.hasMachine(Machine.TYPE_MUSIC))
						push(new Music(machinePoints[level][i].x, machinePoints[level][i].y, machinePoints[level][i].flip, "machine_guitar1", 0));
					break;
				case GameObjectSystem.ID_MUSIC2:
					if(spawner.hasMachine(Machine.TYPE_MUSIC))
						push(new Music(machinePoints[level][i].x, machinePoints[level][i].y, machinePoints[level][i].flip, "machine_guitar2", 1));
					break;
				case GameObjectSystem.ID_PBOX:
					if(spawner.hasMachine(Machine.TYPE_PBOX))
						push(new PBox(machinePoints[level][i].x, machinePoints[level][i].y, machinePoints[level][i].flip, "machine_pbox"));
					break;
				case GameObjectSystem.ID_TATTOO:
					if(spawner.hasMachine(Machine.TYPE_TATTOO))
						push(new Tattoo(machinePoints[level][i].x, machinePoints[level][i].y, machinePoints[level][i].flip, "machine_tattoo"));
					break;
				case GameObjectSystem.ID_TOILET:
					push(new Toilet(machinePoints[level][i].x, machinePoints[level][i].y, machinePoints[level][i].flip, "machine_toilet"));
					break;
				default:
					break;
				}
			}
			
			// Only level sets 2 and 3 get a bar end object, both at the same flipped position.
			if(LevelLoader.currentLevelSet == 2) {
				push(new BarEndObject(LevelLoader.currentLevelSet, 460, 171, true));
			} else if (LevelLoader.currentLevelSet == 3) {
				push(new BarEndObject(LevelLoader.currentLevelSet, 460, 171, true));
			}
			
			
			push(new HUD(158, 283));
			push(Effects.getInstance());

			// The background key is built from the set number, for example "level_background2" for
			// set 2.
			push(new BackgroundObject("level_background"+LevelLoader.currentLevelSet));
			
			mLevelLoaded = true;
		}
	}
	
	/**
	 * getInstance checks without the lock, so this synchronized method checks again to avoid
	 * building two instances.
	 */
	private static synchronized void createInstance() {
		if(instance == null) {
			instance = new GameObjectSystem();
		}
	}
	
	/**
	 * Dropping the instance also drops its mLevelLoaded flag, so the next instance must load the
	 * level again.
	 */
	public static void deleteInstance() {
		instance = null;
	}
	
	public static GameObjectSystem getInstance() {
		if(instance == null) {
			createInstance();
		}
		return instance;
	}

	/**
	 * Sorting first means objects with larger y update before those above them; spawning and stats
	 * run after every object has moved.
	 */
	public void update(float fDt) {
		sortObjects(gameObjects);
		sortObjects(pirateObjects);
		sortObjects(machineObjects);
		
		for(GameObject gameObject : gameObjects) {
			if(gameObject != null)
				gameObject.update(fDt);
		}
		
		checkSpawn(fDt);
		updateStats(fDt);
		
	}

	private double spawnClock = 0;
	/**
	 * The clock only advances while the queue holds fewer than 3 pirates and fewer than 12 are in
	 * game, so spawn time pauses while either is full. The clock is truncated to a long for
	 * peeking: at 2.7 the spawner is asked with 2, and a next timestamp of 2 is below 2.7, so the
	 * flag is raised.
	 */
	private void checkSpawn (float fDt) {		
		if(mWaitingLine.getPirateCount() < MAX_INQUEUE && GameObjectManager.piratesInGame < MAX_INGAME ) {
			spawnClock += fDt;
			
			if(spawner.hasNext()) {
				long nextSpawn = spawner.peekAtNextTimestamp((long) spawnClock);
				if(nextSpawn < spawnClock) {
					this.spawnPirate = true;
				}
			} else {
				this.spawnPirate = false;
			}
		}
	}

	/**
	 * Counts pirates that are waiting in line or finished with a machine and have no machines left
	 * queued, and reports that count with the frame time each update.
	 */
	private void updateStats(float fDt) {
		int wp = 0;
		for(Pirate pirate : this.pirateObjects) {
			if(pirate != null && (pirate.cycle == Pirate.CYCLE_INLINE || pirate.cycle == Pirate.CYCLE_OBJECT_DONE) && pirate.machinesQueue.isEmpty()) wp++;
		}
		GameStats.updateWaitingPirates(fDt, wp);
	}
	
	public Integer[] getNextPirateSpawn() {
		return spawner.getNextWishlist();
	}
	
	public void pirateIsSpawned() {
		Log.d(TAG, "Pirate spawned");
		this.spawnPirate = false;
	}
	
	
	/**
	 * Objects are reset but not removed and mLevelLoaded stays true, so the same level is reused.
	 * Pirates are moved off screen to (-200, 160), a different y from the 128 used at creation.
	 */
	public void reset() {

		
		for(GameObject gameObject : gameObjects) {
			if(gameObject != null) {
				gameObject.reset();
				
			}
		}
		
		for(Pirate pirate : pirateObjects) {
			if(pirate != null) {
				pirate.x = -200f;
				pirate.y = 160f;
			}
			
		}
		
		this.spawnPirate = false;
		spawnClock = 0;
		spawner.reset();
	}
		
	/**
	 * Insertion sort into descending y: an object whose y exceeds its left neighbour is shifted
	 * left past every larger-y... past every smaller-y entry. For y values 10, 30, 20 the 30 moves
	 * to index 0, giving 30, 10, 20, then 20 moves past 10, giving 30, 20, 10. It expects non-null
	 * entries packed from index 0.
	 */
	private void sortObjects(GameObject[] arrayToSort) {
		int j;
		for(int i=1; i<50; i++) {
			if(arrayToSort[i] == null) continue;
			if(arrayToSort[i].y > arrayToSort[i-1].y) {
				// Start sorting located at i
				mSortWorkspace = arrayToSort[i];
				
				for(j=i; j>0 && mSortWorkspace.y>arrayToSort[j-1].y; j--) {
					arrayToSort[j] = arrayToSort[j-1];
				}
				
				// if j = i then we're at the same location
				arrayToSort[j] = mSortWorkspace;	
				mSortWorkspace = null;
			}
		}
	}
	
	/**
	 * Every object goes into gameObjects; pirates and machines are also registered in their own
	 * array. A full gameObjects only logs a warning, and the pirate and machine arrays are still
	 * filled.
	 */
	public void push(GameObject gameObject) {
		int i = 0;
		boolean pushSuccess = false;

		// Put it in the gameobjects list
		while(!pushSuccess && i<50) {
			if(gameObjects[i] == null) {
				
				gameObjects[i] = gameObject;
				pushSuccess = true;
			}
			i++;
		}
		if(!pushSuccess) Log.w(TAG, "Max GameObjects reached while inserting GameObject");
		
		// If this gameobject happens to be a Pirate, also put it in that list
		i=0;
		pushSuccess = false;
		if(gameObject instanceof Pirate) {
			while(!pushSuccess && i<50) {
				if(pirateObjects[i] == null) {
					pirateObjects[i] = (Pirate)gameObject;
					pushSuccess = true;
				}
				i++;
			}
		}
		i = 0;
		pushSuccess = false;
		if(gameObject instanceof Machine) {
			while(!pushSuccess && i<50) {
				if(machineObjects[i] == null) {
					machineObjects[i] = (Machine)gameObject;
					pushSuccess = true;
				}
				i++;
			}
		}
	}

	/**
	 * Returns the pirate entry that the argument equals, or null if none matches. The argument is
	 * the receiver of equals, so it must not be null.
	 */
	public Pirate getPirateForObject(GameObject gameObject) {
		// Scan for the same object
		int i=0;
		
		while(i<50) {
			if(gameObject.equals(pirateObjects[i]))
				return pirateObjects[i];
			i++;
		}
		return null;
	}

	/**
	 * Should run after loadLevel, once every object has been pushed, so that dependencies can be
	 * found.
	 */
	public void loadingFinished() {
		// Tell all game objects that the non-conditional level loading has been finished
		// here the game object can build up any dependencies
		for(GameObject gameObject : gameObjects) {
			if(gameObject != null) {
				gameObject.loadingFinished();
			}
		}
	}

}
