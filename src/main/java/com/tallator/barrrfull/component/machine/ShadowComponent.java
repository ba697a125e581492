/*
 * Shadow sprite whose x offset is measured from the middle of its parent and mirrored when
 * flipped.
 */
package com.tallator.barrrfull.component.machine;

import com.tallator.barrrfull.component.TrackingSpriteComponent;
import com.tallator.barrrfull.object.GameObject;
import com.tallator.barrrfull.object.Machine;

public class ShadowComponent extends TrackingSpriteComponent {

	public ShadowComponent(Machine parent, int resourceId, float offsetFromMiddle, float offsetY, float w, float h, int layer) {
		// Example: parent 64 wide, shadow 80 wide, offset 10, flipped gives -32 - 10 - 16 = -58;
		// unflipped gives -32 + 10 = -22.
		super(parent, resourceId, -(parent.width / 2.0f) + (parent.flip ? -offsetFromMiddle - (parent.width < w ? w - parent.width : 0) : offsetFromMiddle), offsetY, w, h, layer);
		flip = parent.flip;
	}
	
	public ShadowComponent(GameObject parent, int resourceId, float offsetFromMiddle, float offsetY, float w, float h, boolean flip, int layer) {
		// Unlike the machine form, this centres on the shadow's own width and takes flip as an
		// argument.
		super(parent, resourceId, -(w / 2) + (flip ? -offsetFromMiddle - w : offsetFromMiddle), offsetY, w, h, layer);
		this.flip = flip;
	}

}
