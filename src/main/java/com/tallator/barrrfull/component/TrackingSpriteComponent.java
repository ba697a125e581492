/*
 * Sprite that moves to its parent's position plus its offsets on every update before queuing, and
 * carries a frame-stepping helper for subclasses.
 */
package com.tallator.barrrfull.component;

import com.tallator.barrrfull.object.GameObject;

public class TrackingSpriteComponent extends SpriteComponent
{

	public TrackingSpriteComponent(GameObject parent, int resourceId, float offsetX, float offsetY, float w, float h, int layer) 
	{
		super(parent, resourceId, offsetX, offsetY, w, h, layer);
	}
	
	@Override
	public void update(float elapsedTime)
	{
	  x = parent.x + offsetX;
		y = parent.y + offsetY;
		super.update(elapsedTime);
	}
	
  /**
   * Steps one frame once the accumulated time exceeds timePerFrame; with 4 tiles, frame 4 wraps to
   * 1, and leftover time is dropped.
   */
  protected void updateAnimation(float elapsedTime)
  {				
      timeSinceAnim += elapsedTime;
      if (timeSinceAnim > timePerFrame)
      {
        currentTile += 1;
        if (currentTile > tiles)
          currentTile = 1;
        timeSinceAnim = 0;
      }
  }
}
