/*
 * Shows the value of GameStats.getUnperfect() as a left-aligned HUD number. It is copied into
 * display on each update, so onDraw draws the value from the latest update.
 */
package com.tallator.barrrfull.component.hud;

import com.tallator.barrrfull.GameStats;
import com.tallator.barrrfull.object.HUD;
import com.tallator.barrrfull.system.RenderSystem;

import javax.microedition.khronos.opengles.GL10;

public class UnperfectDisplaySpriteComponent extends ScoreDisplaySpriteComponent {
	
	public Integer display = 0;
	
	public UnperfectDisplaySpriteComponent(HUD parent, float offsetX, float offsetY) {
		super(parent, offsetX, offsetY, RenderSystem.LAYER_HUD);
		visible = true;
	}
	
	@Override
	public void update(float deltaT) {
		super.update(deltaT);	
		display = GameStats.getUnperfect();
	}
	
	public void onDraw(GL10 gl) {
		displayScore(gl, display.toString(), ALIGN_LEFT);
	}
}
