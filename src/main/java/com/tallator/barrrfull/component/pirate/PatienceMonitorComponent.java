/*
 * Compares the pirate's patience level with the value seen on the previous update and calls
 * onPatienceUp or onPatienceDown. Both hooks are empty here, for subclasses to override.
 */
package com.tallator.barrrfull.component.pirate;

import com.tallator.barrrfull.component.GameComponent;
import com.tallator.barrrfull.object.Pirate;

public class PatienceMonitorComponent extends GameComponent {
	/**
	 * Starts at 4, so a pirate whose first level is below 4 triggers onPatienceDown on its first
	 * update.
	 */
	protected int mOldPatienceLevel = 4;
	protected Pirate parent;
	private static final String TAG = "PeeComponent";
	
	
	public PatienceMonitorComponent(Pirate parent) {
		this.parent = parent;
	}
	
	@Override
	public void update(float deltaT) {
		//Notify when the patience level rose or dropped since last time
		if (parent.patienceLevel > mOldPatienceLevel) {
			onPatienceUp();
		} else if(parent.patienceLevel < mOldPatienceLevel) {
			onPatienceDown();
		}
		// Updated after the hooks, so they still see the previous level in mOldPatienceLevel.
		mOldPatienceLevel = parent.patienceLevel;
		
	}
	
	protected void onPatienceUp(){}
	protected void onPatienceDown() {}
	

	
	

}
