/*
 * Collects static per-game counters on pirates served, pirates lost and patience changes, and
 * turns them into scores. All fields are static and shared, so reset must run before each game.
 * updateWaitingPirates is fed each frame and keeps a rolling average of the peak length of the
 * waiting line.
 */
package com.tallator.barrrfull;

public class GameStats {
	
	
	private static final String TAG = "GameStats";
	private static final int WALKEDAWAY_MULTIPLIER = 3;
	private static final int ENDLESS_BEGINSCORE = 10;
	private static final int WAITINGAVG_STEPTIME = 1000;
	private static final int WAITINGAVG_STEPS = 10;
	private static float waitingTimer = 0f;
	private static int waitingStepMax=0;
	
	public static int piratesWalkedAway=0, piratesServed=0, piratesServedPerfect =0;
	public static int patienceGained=0, patienceGainedAtCounter=0, patienceLost=0;
	public static int patienceLost4=0, patienceLost3=0, patienceLost2=0;
	public static int patienceLostAtCounter=0, patienceLostInWaitingLine=0, patienceLostInWaitingLineWhileFull=0;
	
	public static float rollingWaitingAverage=0;
	public static float rollingWaitMax=0;

	
	public static boolean showmeasure=false, showEndlessStats=false;
	
	public static void reset() {
		
		piratesWalkedAway=0;
		piratesServed=0;
		piratesServedPerfect =0;
		
		waitingTimer=0;
		waitingStepMax=0;
		rollingWaitingAverage=0;
		rollingWaitMax=0;
		
		patienceGained=0;
		patienceGainedAtCounter=0;
		patienceLost=0;
		patienceLost4=0;
		patienceLost3=0;
		patienceLost2=0;
		patienceLostAtCounter=0;
		patienceLostInWaitingLine=0;
		patienceLostInWaitingLineWhileFull=0;
	}
	
	public static void updateWaitingPirates(float delta, int waitingPirates) {
		
		waitingTimer+=delta;
		// Within the current step only the highest count seen is kept, not an average.
		if (waitingStepMax<waitingPirates) waitingStepMax=waitingPirates;
		if (waitingTimer>WAITINGAVG_STEPTIME)  {
			
			// Each step weights the old average by nine tenths and the step's peak by one tenth.
			// With an average of 2 and a peak of 5, the new average is (2*9+5)/10 = 2.3.
			rollingWaitingAverage=((rollingWaitingAverage * (WAITINGAVG_STEPS-1))+waitingStepMax)/WAITINGAVG_STEPS;
			waitingTimer=0f;
			waitingStepMax=0;
			
			
			if (rollingWaitingAverage > rollingWaitMax) rollingWaitMax = rollingWaitingAverage;
				
		}
		
	}
	
	
	/**
	 * unperfect check, including pirates walking away
	 */
	public static int getUnperfect() {

		int result=0;
		
		result += piratesServed - piratesServedPerfect;
		// Served 10, perfect 7 and 2 walked away give 3 + 2*3 = 9.
		result += (piratesWalkedAway*WALKEDAWAY_MULTIPLIER);
		
		return result;
	}
	
	
	public static int getEndlessPatienceLost() {

		int result=0;
		
		// patienceLost2 entries weigh most (4 each) and patienceLost4 entries least (2 each).
		result += patienceLost4*2;
		result += patienceLost3*3;
		result += patienceLost2*4;
		
		return result;
		
	}
	
	public static int getEndlessScore() {

		// The score starts from 10, so 5 perfect serves with 6 weighted losses give 5 - 6 + 10 =
		// 9, and the result may go negative.
		return piratesServedPerfect - getEndlessPatienceLost() + ENDLESS_BEGINSCORE;
		
	}

}
