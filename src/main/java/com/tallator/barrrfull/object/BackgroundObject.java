package com.tallator.barrrfull.object;

import com.tallator.barrrfull.component.SpriteComponent;
import com.tallator.barrrfull.system.RenderSystem;

/**
 * This is an object for the background image.
 * It is its own class since we can make a better priority rule.
 *
 */
public class BackgroundObject extends GameObject {

    public BackgroundObject(String backgroundImage) {
        super(0, 0);
        SpriteComponent backgroundComponent = new SpriteComponent(this, 
        		backgroundImage, 0.0F, 0.0F, 520F + 60F, 320F, RenderSystem.LAYER_BACKGROUND);
        this.addComponent(backgroundComponent); /* priority 0 */
    }

    public void update(float interp) {
        super.update(interp);
    }

	@Override
	public boolean contains(float locX, float locY) {
		// The background never counts as hit, so touches pass through to the objects drawn above
		// it.
		return false;
	}
}
