/*
 * Counts patience changes for game statistics: each rise adds to one counter, while each drop adds
 * to a total, to a counter for the new level, and to counters for drops suffered in the waiting
 * line.
 */
package com.tallator.barrrfull.component.pirate;

import com.tallator.barrrfull.GameStats;
import com.tallator.barrrfull.PirateWaitingLine;
import com.tallator.barrrfull.object.Pirate;

public class EndlessPatienceMonitorComponent extends PatienceMonitorComponent {
	private static final String TAG = "EndlessPatienceMonitorComponent";
	
	public EndlessPatienceMonitorComponent(Pirate parent) {
		super(parent);
	}

	@Override
	protected void onPatienceUp() {
		GameStats.patienceGained++;
	}
	
	@Override
	protected void onPatienceDown() {
		GameStats.patienceLost++;
		// patienceLevel already holds the lowered level, so a fall to 1 counts in patienceLost2;
		// level 4 has no case.
		switch(parent.patienceLevel) {
		case 1:
			GameStats.patienceLost2++;
			break;
		case 2:
			GameStats.patienceLost3++;
			break;
		case 3:
			GameStats.patienceLost4++;
			break;
		}
		if (parent.waitingLine != null && parent.waitingLine.hasPirate(parent)) {
			GameStats.patienceLostInWaitingLine++;
			// More than two pirates in the line counts as a full line.
			if (PirateWaitingLine.pirateCount > 2) {
				GameStats.patienceLostInWaitingLineWhileFull++;
			}
		}
	}

}
