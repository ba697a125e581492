/*
 * Draws ten endless-mode counters as a stacked column of numbers. update copies the values from
 * GameStats, including two differences and a score, into Integer fields. onDraw then draws each
 * field with displayScore, stepping y down 18 units per row and restoring y afterward.
 */
package com.tallator.barrrfull.component.hud;

import com.tallator.barrrfull.GameStats;
import com.tallator.barrrfull.object.HUD;
import com.tallator.barrrfull.system.RenderSystem;

import javax.microedition.khronos.opengles.GL10;

public class EndlessStatsDisplaySpriteComponent extends  ScoreDisplaySpriteComponent {

	/**
	 * Each field is an Integer so that onDraw can turn it straight into digits with toString.
	 */
	public Integer patienceGained = 0;
	public Integer patienceGainedAtCounter = 0;
	public Integer patienceLost = 0;
	public Integer patienceLostAtCounter = 0;
	public Integer piratesServedPerfect = 0;
	public Integer perfectMinusLost = 0;
	public Integer perfectMinusLostAtCounter = 0;
	public Integer patienceLostInWaitingLine = 0;
	public Integer patienceLostInWaitingLineWhileFull = 0;
	public Integer tempScore = 0;
	
	public EndlessStatsDisplaySpriteComponent(HUD parent, float offsetX, float offsetY) {
		super(parent, offsetX, offsetY, RenderSystem.LAYER_HUD);
		this.visible = true;
	}
	
	@Override
	public void update(float deltaT) {
		super.update(deltaT);
		patienceGained = GameStats.patienceGained;
		patienceGainedAtCounter = GameStats.patienceGainedAtCounter;
		patienceLost = GameStats.patienceLost;
		patienceLostAtCounter = GameStats.patienceLostAtCounter;
		piratesServedPerfect = GameStats.piratesServedPerfect;
		// Example: 12 perfect serves and 5 patience lost give 7. A negative result is drawn
		// without its minus sign, because displayScore skips any character outside its digit set.
		perfectMinusLost = GameStats.piratesServedPerfect - GameStats.patienceLost;
		perfectMinusLostAtCounter = GameStats.piratesServedPerfect - GameStats.patienceLostAtCounter;
		patienceLostInWaitingLine = GameStats.patienceLostInWaitingLine;
		patienceLostInWaitingLineWhileFull = GameStats.patienceLostInWaitingLineWhileFull;
		
		// tempScore subtracts getEndlessPatienceLost, not the raw patienceLost count.
		tempScore = piratesServedPerfect - GameStats.getEndlessPatienceLost();
	}
	
	public void onDraw(GL10 gl) {
		// Saving y and restoring it at the end keeps the row offsets from adding up across frames.
		// Without this, the column would slide down 162 units (9 steps of 18) on every draw.
		float oldY = y;
		displayScore(gl, patienceGained.toString(), ALIGN_LEFT);
		y -= 18;
		displayScore(gl, patienceGainedAtCounter.toString(), ALIGN_LEFT);
		y -= 18;
		displayScore(gl, patienceLost.toString(), ALIGN_LEFT);
		y -= 18;
		displayScore(gl, patienceLostAtCounter.toString(), ALIGN_LEFT);
		y -= 18;
		displayScore(gl, piratesServedPerfect.toString(), ALIGN_LEFT);
		y -= 18;
		displayScore(gl, perfectMinusLost.toString(), ALIGN_LEFT);
		y -= 18;
		displayScore(gl, perfectMinusLostAtCounter.toString(), ALIGN_LEFT);
		y -= 18;
		displayScore(gl, patienceLostInWaitingLine.toString(), ALIGN_LEFT);
		y -= 18;
		displayScore(gl, patienceLostInWaitingLineWhileFull.toString(), ALIGN_LEFT);
		y -= 18;
		displayScore(gl, tempScore.toString(), ALIGN_LEFT);
		y = oldY;
	}
}
