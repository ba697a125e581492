/*
 * Cursor-highlight sprite that tracks a pirate and is visible exactly when the pirate's
 * underCursor flag is set.
 */
package com.tallator.barrrfull.component.pirate;

import com.tallator.barrrfull.component.TrackingSpriteComponent;
import com.tallator.barrrfull.object.Pirate;

public class UnderCursorComponent extends TrackingSpriteComponent {

	private Pirate parent;
	public UnderCursorComponent(Pirate parent, int resourceId,
			float offsetX, float offsetY, float w, float h, int layer) {
		super(parent, resourceId, offsetX, offsetY, w, h, layer);
		this.visible = false;
		this.parent = parent;
	}
	
	@Override
	public void update(float deltaT) {
		// Visibility is copied before the parent update runs, so the tracking update sees this
		// frame's flag.
		this.visible = parent.underCursor;
		super.update(deltaT);
	}

}
