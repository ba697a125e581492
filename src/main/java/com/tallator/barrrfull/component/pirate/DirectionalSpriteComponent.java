/*
 * Picks the sprite tileset from the parent's direction and steps a looping frame animation while
 * the parent is animating, hiding the sprite when the parent is not moving; the base class then
 * draws it.
 */
package com.tallator.barrrfull.component.pirate;

import com.tallator.barrrfull.component.TrackingMultipleSpriteComponent;
import com.tallator.barrrfull.object.GameObject;

public class DirectionalSpriteComponent extends TrackingMultipleSpriteComponent {

	public DirectionalSpriteComponent(GameObject parent, String baseName,
			float offsetX, float offsetY, float w, float h, int layer) {
		super(parent, baseName, offsetX, offsetY, w, h, layer);

	}
	
	@Override
	public void update(float deltaT)
	{
		if(parent.direction != GameObject.DIRECTION_NONE){
			// Tileset indices are the direction value plus one.
			tileSetIndex = parent.direction + 1;
			if(parent.animating) {
				updateAnimation(deltaT);
			}
			visible = parent.visible;
		} else {
			visible = false;
		}
		super.update(deltaT);
	}
	
	private void updateAnimation(float deltaT)
	{
		timeSinceAnim += deltaT;
		if(timeSinceAnim > timePerFrame)
		{

			currentTile++;
			// Frames run from 1 to tiles and wrap back to 1 after the last one.
			if(currentTile > tiles) {
				currentTile = 1;
			}
			timeSinceAnim = 0;
			
		}
	}
	
	

}
