/*
 * Runs one round as static state: startGame moves from START to GAMEPLAY and resets the game
 * clock, and update then watches for the end condition. That condition is the clock passing
 * gameLength seconds, or, in endless mode, the score dropping below zero. checkEnd then stops new
 * pirates first and moves to TOEND on a later call once no pirates remain. reset returns to START.
 */
package com.tallator.barrrfull.system;

import com.tallator.barrrfull.GameClock;
import com.tallator.barrrfull.GameObjectManager;
import com.tallator.barrrfull.GameStats;
import com.tallator.barrrfull.Log;

public class GameStateSystem {
	
	private static final String TAG = "GameStateSystem";
	
	public static final int STATE_START = 0;
	public static final int STATE_GAMEPLAY = 1;
	public static final int STATE_TOEND = 2;
	public static final int STATE_END = 3;
	
	private static int state = STATE_START;
	
	public static boolean endless = false;
	private static boolean endlessOver = false;
	private static boolean spawnNewPirates = true;
	public static int gameLength = 60;
	public static void startGame() {
		if(state == STATE_START) {
			setState(STATE_GAMEPLAY);
			GameClock.reset();
			spawnNewPirates = true;
		} else {
			Log.w(TAG, "Attempt to start game was made while cycle != CYCLE_START");
		}
	}
	
	public static void endGame() {
		
	}
	
	public static boolean spawnNewPirates() {
		if(state == STATE_GAMEPLAY) {
			return spawnNewPirates;
		} else {
			return false;
		}
	}
	
	public static void update(float fDt) {
		if(state == STATE_GAMEPLAY) {
			if(endless) {
				// endlessOver latches, so the end check keeps running even if the score rises
				// again.
				if(endlessOver || GameStats.getEndlessScore()<0) {
					endlessOver = true;
					checkEnd();
				}
			} else {
				// gameLength is in seconds, so the default 60 ends after 60000 clock milliseconds.
				if(GameClock.getMillis() > GameStateSystem.gameLength*1000) {
					checkEnd();
				}
			}
		}
	}
	
	/**
	 * Two separate calls are needed: the first only stops spawning, and a later one moves to TOEND
	 * once the pirate count reaches zero.
	 */
	private static void checkEnd() {
		// Do not spawn anymore new pirates
		
		if(spawnNewPirates) {
			spawnNewPirates = false;
			Log.d(TAG, "Game should end, no new pirates!");
		} else if(GameObjectManager.piratesInGame <= 0) {
			state = STATE_TOEND;
		}
	}
	
	public static synchronized int getState() {
		return state;
	}
	
	public static synchronized void setState(int newState) {
		state = newState;

	}

	public static void reset() {
		GameStateSystem.spawnNewPirates = true;
		GameStateSystem.endlessOver = false;
		setState(GameStateSystem.STATE_START);
	}
}
