package com.tallator.barrrfull.component;

import com.tallator.barrrfull.object.GameObject;

/**
 * 
 * A SpriteComponent that uses it's parent's visible to determine if it should
 * be drawn.
 * 
 *
 */
public class ParentVisibleSpriteComponent extends TrackingSpriteComponent
{
  public ParentVisibleSpriteComponent(GameObject parent, int resourceId, float offsetX, float offsetY, float w, float h, int layer)
  {
    super(parent, resourceId, offsetX, offsetY, w, h, layer);
    // Hidden until the first update copies the parent's visibility.
    visible = false;
  }

  @Override
  public void update(float elapsedTime)
  {
    visible = parent.visible;
    super.update(elapsedTime);
  }
}
