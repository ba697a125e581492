/*
 * Builds the heads-up overlay from flags that are read once, in the constructor. Endless mode adds
 * a score bar panel and an endless background, while normal mode adds a plain background plus a
 * clock and its hand. The score display and the bar-closed indicator are always added. At most one
 * debug set is added, chosen in the order framerate, patience measures, endless stats. A reset
 * also clears the ScoreManager, and contains returns false so touches pass through.
 */
package com.tallator.barrrfull.object;

import com.tallator.barrrfull.GameStats;
import com.tallator.barrrfull.R;
import com.tallator.barrrfull.ScoreManager;
import com.tallator.barrrfull.component.TrackingSpriteComponent;
import com.tallator.barrrfull.component.effect.BarClosedComponent;
import com.tallator.barrrfull.component.hud.EndlessScoreSpriteComponent;
import com.tallator.barrrfull.component.hud.EndlessStatsDisplaySpriteComponent;
import com.tallator.barrrfull.component.hud.FramerateDisplaySpriteComponent;
import com.tallator.barrrfull.component.hud.HUDGameTimerDisplaySpriteComponent;
import com.tallator.barrrfull.component.hud.HUDScoreDisplaySpriteComponent;
import com.tallator.barrrfull.component.hud.PatienceAverageDisplaySpriteComponent;
import com.tallator.barrrfull.component.hud.SpritesDrawnDisplaySpriteComponent;
import com.tallator.barrrfull.component.hud.SpritesNotDrawnDisplaySpriteComponent;
import com.tallator.barrrfull.component.hud.UnperfectDisplaySpriteComponent;
import com.tallator.barrrfull.system.GameStateSystem;
import com.tallator.barrrfull.system.RenderSystem;

/**
 * This is the HUD overlay.
 */
public class HUD extends GameObject {
	protected final static String TAG = "HUD";

	public HUD(float x, float y) {
		super(x, y);
		
		/* Draw HUD differently depending on mode */
		if (GameStateSystem.endless) {
			// The endless score panel starts at x offset 320 - 48 = 272 and is 26 wide, with the
			// score bar drawn at the same spot.
			this.addComponent(new TrackingSpriteComponent(this, R.drawable.hud_endlessbg, 320F - 48, 5F, 26F, 100F, RenderSystem.LAYER_HUD));
			this.addComponent(new EndlessScoreSpriteComponent(this, R.drawable.endless_scorebar, 320F - 48, 5F, 26F, 10F));
			this.addComponent(new TrackingSpriteComponent(this, R.drawable.hud_background_endless, 0, 0, 480F - 164, 37F, RenderSystem.LAYER_HUD));
		} else {
			// Both branches add a background strip 480 - 164 = 316 wide and 37 tall at the
			// object's origin.
			this.addComponent(new TrackingSpriteComponent(this, R.drawable.hud_background, 0, 0, 480F - 164, 37F, RenderSystem.LAYER_HUD));
		}
		
		this.addComponent(new HUDScoreDisplaySpriteComponent(this, 22F, 19F));
		
		if (!GameStateSystem.endless) {
			// The clock sits at 480 - 215 = 265, and the hand at 281, 21 is 16 to the right and 16
			// below the clock's corner.
			this.addComponent(new TrackingSpriteComponent(this, R.drawable.hud_clock, 480F - 215, 5F, 39F, 32F, RenderSystem.LAYER_HUD));
			this.addComponent(new HUDGameTimerDisplaySpriteComponent(this, R.drawable.hud_clock_arrow, 480F - 199, 21F, 7F, 15F, RenderSystem.LAYER_HUD));
		}

		this.addComponent(new BarClosedComponent(this, R.drawable.barclosed, 64F, 64F, RenderSystem.LAYER_INDICATIONS));
		
		// showfps takes precedence over showmeasure, which takes precedence over showEndlessStats,
		// so only one debug set is added. The rows sit at 19, 3 and -13, 16 apart, all at x -158.
		if (RenderSystem.showfps) {
			this.addComponent(new FramerateDisplaySpriteComponent(this, -158F, 19F));
			this.addComponent(new SpritesDrawnDisplaySpriteComponent(this, -158F, 3F));
			this.addComponent(new SpritesNotDrawnDisplaySpriteComponent(this, -158F, -13F));
		} else if (GameStats.showmeasure) {
			this.addComponent(new PatienceAverageDisplaySpriteComponent(this, -158F, 19F));
			this.addComponent(new UnperfectDisplaySpriteComponent(this, -158F, 3F));
		} else if (GameStats.showEndlessStats) {
			this.addComponent(new EndlessStatsDisplaySpriteComponent(this, -158F, 19F));
		}
	}

	public void update(float interpolation) {
		super.update(interpolation);
	}

	@Override
	public void reset() {
		super.reset();
		// The score is cleared here, after the HUD's own components have been reset by
		// super.reset.
		ScoreManager.getInstance().reset();
	}
	
	@Override
	public boolean contains(float locX, float locY) {
		return false;
	}
}
