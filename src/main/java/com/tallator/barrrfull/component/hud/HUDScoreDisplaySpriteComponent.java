package com.tallator.barrrfull.component.hud;

import com.tallator.barrrfull.ScoreManager;
import com.tallator.barrrfull.object.HUD;
import com.tallator.barrrfull.system.RenderSystem;

import javax.microedition.khronos.opengles.GL10;

/**
 * Score readout that counts up toward the real score instead of jumping.
 */
public class HUDScoreDisplaySpriteComponent extends ScoreDisplaySpriteComponent {
	
	public static final float SCORE_INCREASE_PS = 100.0f; //Points per second
	public Integer displayScore = 0;
	private float mScoreFraction = 0;
	private ScoreManager mScoreManager = ScoreManager.getInstance();
	
	public HUDScoreDisplaySpriteComponent(HUD parent, float offsetX, float offsetY) {
		super(parent, offsetX, offsetY, RenderSystem.LAYER_HUD);
		this.visible = true;
	}
	
	@Override
	public void update(float deltaT) {
		super.update(deltaT);	
	
		// Only animates (good) score at the moment
		if(this.visible) {
			if(mScoreManager.score > displayScore) {
				// Adds 100 points per second; the part of a point left over carries to the next frame.
				mScoreFraction += deltaT / 1000.0f * SCORE_INCREASE_PS;
				displayScore = displayScore + (int) mScoreFraction;
				mScoreFraction -= (int) mScoreFraction;
			}
			// Any drop in score, or an overshoot from counting up, snaps straight to the real
			// value.
			if(mScoreManager.score < displayScore) {
				displayScore = mScoreManager.score;
			}
		}
	}
	
	public void onDraw(GL10 gl) {	
		if(this.visible) {
			displayScore(gl, displayScore.toString(), ALIGN_LEFT);
		}
	}
}
