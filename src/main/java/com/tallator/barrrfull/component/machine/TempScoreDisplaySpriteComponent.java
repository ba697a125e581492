/*
 * Floating score popup: for one second after the machine's lastScoreTime it shows lastScore
 * centred and drifts 40 units per second along y, then hides and returns to its start offset.
 */
package com.tallator.barrrfull.component.machine;

import com.tallator.barrrfull.GameClock;
import com.tallator.barrrfull.component.hud.ScoreDisplaySpriteComponent;
import com.tallator.barrrfull.object.Machine;

import javax.microedition.khronos.opengles.GL10;

public class TempScoreDisplaySpriteComponent extends ScoreDisplaySpriteComponent {

	private static final float PPS = 40.0f;
	private final float startOffsetY;
	private static final long SCORE_STAYTIME = 1000;
	
	private Machine parent;
	
	public TempScoreDisplaySpriteComponent(Machine parent, float offsetX, float offsetY, int layer) {
		super(parent, offsetX, offsetY, layer);
		startOffsetY = offsetY;
		
		this.parent = parent;
	}
	
	@Override
	public void update(float deltaT) {
		super.update(deltaT);
		
		if (GameClock.getMillis() < parent.lastScoreTime + SCORE_STAYTIME) {
			visible = true;
			// Example: at 16 ms per update the offset grows by 0.64 each update, about 40 over the
			// full second.
			offsetY += (deltaT / 1000.0f) * PPS;
		} else {
			visible = false;
			offsetY = startOffsetY;
		}
	}
	
	@Override
	public void onDraw(GL10 gl) {
		if (visible) {
			displayScore(gl, parent.lastScore, ALIGN_CENTER);
		}
	}

}
