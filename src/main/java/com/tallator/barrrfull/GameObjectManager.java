/*
 * Holds the shared object capacity that sizes the machine queues and wishlists, and a static count
 * of pirates currently in play.
 */
package com.tallator.barrrfull;

public class GameObjectManager
{
	
	public static final int MAX_GAMEOBJECTS = 50;
	
	private static GameObjectManager instance = null;
	
	public static int piratesInGame=0;
	
		
	private GameObjectManager()
	{		
	}
	
	private synchronized static void createInstance() {
		
        if (instance == null) { 
        	instance = new GameObjectManager();
        }
    }

	public static GameObjectManager getInstance() {
		
		if (instance == null) createInstance();
		return instance;
	}
	
	public static void addActivePirate() {
		
		// Neither this method nor removeActivePirate checks bounds, so callers must pair them;
		// reset sets the count back to zero.
		piratesInGame++;
	}
	
	public static void removeActivePirate() {
		
		piratesInGame--;
	}
		
	
	public static void reset() {
		
		piratesInGame=0;
	}
	
}
