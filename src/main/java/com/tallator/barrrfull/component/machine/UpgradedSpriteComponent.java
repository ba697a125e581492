/*
 * Upgrade badge shown next to the machine's way point when UpgradeManager reports a perk for this
 * machine type, or for the money machine when the extra counter upgrade is on.
 */
package com.tallator.barrrfull.component.machine;

import com.tallator.barrrfull.component.SpriteComponent;
import com.tallator.barrrfull.object.Machine;
import com.tallator.barrrfull.upgrades.UpgradeManager;

public class UpgradedSpriteComponent extends SpriteComponent {
	
	private UpgradeManager mPerkManager;
	
	Machine parent;
	
	public UpgradedSpriteComponent(Machine parent, int resourceId, float offsetX, float offsetY, float w, float h, int layer) {
		super(parent, resourceId, 0f, 0f, w, h, layer);

		this.parent = parent;
		
		mPerkManager = UpgradeManager.getInstance();
				
		
		// This position is replaced once the badge becomes visible, when update moves it 32 left
		// of the way point.
		x = parent.wayPoint.x - 16f;
		y = parent.wayPoint.y + 64f;
	}
	
	@Override
	public void update(float deltaT) {
		if (mPerkManager.machinePerkEnabled(parent.type)
				|| (parent.type == Machine.TYPE_MONEY && mPerkManager.extraCounter())) {
			x = parent.wayPoint.x - 32f;
			y = parent.wayPoint.y;
			visible = true;
		} else {
			visible = false;
		}
		super.update(deltaT);
	}
	
	
	
}
