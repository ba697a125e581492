/*
 * Multi-texture sprite that follows its parent: each update moves it to the parent's position plus
 * its offsets, then queues it as usual.
 */
package com.tallator.barrrfull.component;

import com.tallator.barrrfull.object.GameObject;

public class TrackingMultipleSpriteComponent extends MultipleSpriteComponent
{
  public TrackingMultipleSpriteComponent(GameObject parent, String baseName, float offsetX, float offsetY,
      float w, float h, int layer)
  {
    super(parent, baseName, offsetX, offsetY, w, h, layer);
  }

  @Override
  public void update(float elapsedTime)
  {
    x = parent.x + offsetX;
    y = parent.y + offsetY;
    super.update(elapsedTime);
  }
}
