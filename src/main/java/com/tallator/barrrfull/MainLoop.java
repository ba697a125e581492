/*
 * Runs one game tick per frame. The constructor gets the input, object and render singletons and
 * loads the level. Each update then clears queued sprites, advances the game clock, and updates
 * input, objects and game state in that order. loadingFinished passes straight to the object
 * system.
 */
package com.tallator.barrrfull;

import com.tallator.barrrfull.system.GameObjectSystem;
import com.tallator.barrrfull.system.GameStateSystem;
import com.tallator.barrrfull.system.InputSystem;
import com.tallator.barrrfull.system.RenderSystem;

public class MainLoop {
	private static final String TAG = "MainLoop";
	private GameObjectSystem mGameObjectSystem;
	private RenderSystem mRenderSystem;
	public InputSystem inputSystem;
	public boolean run = true;
	
	public MainLoop() {
		Log.d(TAG, "Constructor");
		inputSystem = InputSystem.getInstance();
		mGameObjectSystem = GameObjectSystem.getInstance();
		
		inputSystem = InputSystem.getInstance();
		
		mRenderSystem = RenderSystem.getInstance();
		mGameObjectSystem.loadLevel();
	}
	
	public void update(float deltaT) {
		// Sprites are cleared before any system updates, so each frame queues only fresh ones.
		mRenderSystem.clearSprites();

		GameClock.addMillis(deltaT);
		inputSystem.update(deltaT);
		mGameObjectSystem.update(deltaT);
		GameStateSystem.update(deltaT);
	}
	
	public void loadingFinished() {
		mGameObjectSystem.loadingFinished();
	}
}
