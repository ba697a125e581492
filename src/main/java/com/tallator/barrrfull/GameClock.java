/*
 * Keeps two static running clocks that frame deltas advance: game time grows by the raw delta, and
 * real time by the delta divided by the renderer's speed multiplier.
 */
package com.tallator.barrrfull;

import com.tallator.barrrfull.opengl.GameRenderer;

public class GameClock
{
	private static GameClock instance = null;
	
	private static double gameTime=0;
	private static double realTime=0;
	
			
	private GameClock()
	{		
	}
	
	private synchronized static void createInstance() {
		
        if (instance == null) { 
        	instance = new GameClock();
        }
    }

	public static GameClock getInstance() {
		
		if (instance == null) createInstance();
		return instance;
	}
	
	
	public static long getMillis()
	{
		// The cast drops any fraction, so 15.9 reads as 15.
		return (long) gameTime;
	}
	
	public static long getRealMillis()
	{
		return (long) realTime;
	}
	
	public static void addMillis(float delta)
	{
		gameTime+=delta;
		// With a multiplier of 2 and a delta of 16, game time gains 16 and real time gains 8.
		realTime+=(delta/GameRenderer.speedMultiplier);
	}
	
	/**
	 * Both clocks start again at zero, so real time counts the current game only.
	 */
	public static void reset() {
		
		gameTime = 0;
		realTime = 0;
	}
	
	
}
