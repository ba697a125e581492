/*
 * Shows GameStats.rollingWaitingAverage times 100, cut to an integer, as a left-aligned HUD
 * number. The value is refreshed on each update.
 */
package com.tallator.barrrfull.component.hud;

import com.tallator.barrrfull.GameStats;
import com.tallator.barrrfull.object.HUD;
import com.tallator.barrrfull.system.RenderSystem;

import javax.microedition.khronos.opengles.GL10;

public class PatienceAverageDisplaySpriteComponent extends ScoreDisplaySpriteComponent {
	
	public Integer display = 0;
	
	public PatienceAverageDisplaySpriteComponent(HUD parent, float offsetX, float offsetY) {
		super(parent, offsetX, offsetY, RenderSystem.LAYER_HUD);
		visible = true;
	}
	
	@Override
	public void update(float deltaT) {
		super.update(deltaT);	
		// The cast drops the fraction; for example, an average of 0.756 shows as 75.
		display = (int)(GameStats.rollingWaitingAverage * 100);
	}
	
	public void onDraw(GL10 gl) {
		displayScore(gl, display.toString(), ALIGN_LEFT);
	}
}
