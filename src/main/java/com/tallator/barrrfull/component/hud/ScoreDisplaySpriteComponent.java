/*
 * Base HUD number renderer. It draws a string as a row of 13-by-16 digit tiles from the font
 * drawable, and the HUD counters in this package call it from onDraw.
 */
package com.tallator.barrrfull.component.hud;

import com.tallator.barrrfull.R;
import com.tallator.barrrfull.component.TrackingSpriteComponent;
import com.tallator.barrrfull.object.GameObject;

import javax.microedition.khronos.opengles.GL10;

public class ScoreDisplaySpriteComponent extends TrackingSpriteComponent {

	public final static int ALIGN_LEFT = 0;
	public final static int ALIGN_CENTER = 1;

	/**
	 * A character at index j of this set is drawn with tile j+1 of the font sheet.
	 */
	private String mPattern = "0123456789";	
	
	public ScoreDisplaySpriteComponent(GameObject parent, float offsetX, float offsetY, int layer) {
		super(parent, R.drawable.font, offsetX, offsetY, 13, 16, layer);
	}

	protected void displayScore(GL10 gl, String score, int align) {
		int digits = score.length();
		float tx = this.x;

		if (align == ALIGN_CENTER) {
			// Centring shifts the start left by half the total width; for example, three digits
			// move it 3 × 13 / 2 = 19.5 units.
			this.x -= (digits * this.width / 2);
		}

		for (int i = 0; i < digits; i++) {
			int length = this.mPattern.length();
			for (int j = 0; j < length; j++) {
				// A character that is not in the set draws nothing and takes up no space.
				if (this.mPattern.charAt(j) == score.charAt(i)) {
					this.currentTile = j + 1;
					super.onDraw(gl);
					this.x += this.width;
				}
			}
		}
		// Restores x, because drawing moved it one tile width to the right for each digit drawn.
		this.x = tx;
	}
}
