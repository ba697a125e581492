/*
 * A HUD bar whose height follows half the endless score. The height is recomputed on each update,
 * held at zero or above, and then applied through setNonTileSize.
 */
package com.tallator.barrrfull.component.hud;

import com.tallator.barrrfull.GameStats;
import com.tallator.barrrfull.component.TrackingSpriteComponent;
import com.tallator.barrrfull.object.HUD;
import com.tallator.barrrfull.system.RenderSystem;

public class EndlessScoreSpriteComponent extends TrackingSpriteComponent {
	
	public EndlessScoreSpriteComponent(HUD parent, int resourceId,
			float offsetX, float offsetY, float width, float height) {
		super(parent, resourceId, offsetX, offsetY, width, height, RenderSystem.LAYER_HUD);
		height = (float)(GameStats.getEndlessScore() / 2);
		setNonTileSize();
		this.visible = true;
	}

	@Override
	public void update(float deltaT) {
		super.update(deltaT);
		height = (float)(GameStats.getEndlessScore() / 2);
		// A negative score would give a negative height, so the height is held at zero instead.
		if(height < 0) height = 0;
		setNonTileSize();
	}
}
