/*
 * Draws the end cap of a bar, with an optional middle segment, and the shadows under them. Every
 * sprite tracks this object and copies the flip flag. The object takes no part in touch selection
 * because contains returns false.
 */
package com.tallator.barrrfull.object;

import com.tallator.barrrfull.R;
import com.tallator.barrrfull.component.TrackingSpriteComponent;
import com.tallator.barrrfull.system.RenderSystem;

/**
 * This is an object for the ending of the bar.
 */
public class BarEndObject extends GameObject {

	/**
	 * @param currentSet
	 *            determines how many segments of the bars middle there are drawn.
	 */
	public BarEndObject(int currentSet, int x, int y, boolean flip) {
		super(x, y);
		this.x = x;
		this.y = y;

		// With set 2 only the cap is drawn, at -3. With set 3 a 64-wide middle sits at 0 and the
		// cap sits at 61, so the cap overlaps the middle by 3 pixels (0 + 64 - 61). Any other set
		// value adds no components at all.
		if (currentSet == 2) {
			/* no middle segment */
			TrackingSpriteComponent barend = new TrackingSpriteComponent(this, R.drawable.machine_bar_end, -3F, 0, 31, 128, RenderSystem.LAYER_OBJECTS);
			// The shadow sits 13 below the sprite, the same offset Bar uses for its own shadow.
			TrackingSpriteComponent bar0 = new TrackingSpriteComponent(this, R.drawable.shadow_bar0, 0F, -13F, 26F, 50F, RenderSystem.LAYER_SHADOWS);
			barend.flip = flip;
			bar0.flip = flip;

			/* priority 4 */
			this.addComponent(barend);
			/* priority 3 */
			this.addComponent(bar0);
		} else if (currentSet == 3) {
			TrackingSpriteComponent barmiddle = new TrackingSpriteComponent(this, R.drawable.machine_bar_middle, 0, 0, 64, 128, RenderSystem.LAYER_OBJECTS);
			TrackingSpriteComponent barend = new TrackingSpriteComponent(this, R.drawable.machine_bar_end, 61F, 0, 31, 128, RenderSystem.LAYER_OBJECTS);
			TrackingSpriteComponent bar1 = new TrackingSpriteComponent(this, R.drawable.shadow_bar1, 0F, -13F, 64F, 50F, RenderSystem.LAYER_SHADOWS);
			// The narrow end shadow starts at 64, directly after the 64-wide middle shadow, so the
			// two shadows join without a gap.
			TrackingSpriteComponent bar0 = new TrackingSpriteComponent(this, R.drawable.shadow_bar0, 64F, -13F, 26F, 50F, RenderSystem.LAYER_SHADOWS);
			barmiddle.flip = flip;
			barend.flip = flip;
			bar1.flip = flip;
			bar0.flip = flip;

			/* priority 4 */
			this.addComponent(barmiddle);
			/* priority 4 */
			this.addComponent(barend);
			/* priority 3 */
			this.addComponent(bar1);
			/* priority 3 */
			this.addComponent(bar0);
		}
	}

	public void update(float interp) {
		super.update(interp);
	}

	/**
	 * Returning false here means a tap never selects the bar end, even inside its sprites.
	 */
	@Override
	public boolean contains(float locX, float locY) {
		return false;
	}
}
