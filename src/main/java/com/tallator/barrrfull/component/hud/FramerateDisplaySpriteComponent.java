/*
 * Shows RenderSystem.framerate as a left-aligned number on the HUD. The value is copied into
 * display on each update, so onDraw shows the latest sample.
 */
package com.tallator.barrrfull.component.hud;

import com.tallator.barrrfull.object.HUD;
import com.tallator.barrrfull.system.RenderSystem;

import javax.microedition.khronos.opengles.GL10;

public class FramerateDisplaySpriteComponent extends ScoreDisplaySpriteComponent {
	
	public Integer display = 0;
	
	public FramerateDisplaySpriteComponent(HUD parent, float offsetX, float offsetY) {
		super(parent, offsetX, offsetY, RenderSystem.LAYER_HUD);
		visible = true;
	}
	
	@Override
	public void update(float deltaT) {
		super.update(deltaT);	
		display = RenderSystem.framerate;
	}
	
	public void onDraw(GL10 gl) {
		displayScore(gl, display.toString(), ALIGN_LEFT);
	}
}
