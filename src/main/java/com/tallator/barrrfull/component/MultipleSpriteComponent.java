package com.tallator.barrrfull.component;

import com.tallator.barrrfull.R;
import com.tallator.barrrfull.object.GameObject;
import com.tallator.barrrfull.opengl.Texture;
import com.tallator.barrrfull.opengl.TextureManager;

/**
 * 
 * A sprite component that gets all it's textures from TextureManager.
 * 
 *
 */
public class MultipleSpriteComponent extends SpriteComponent
{
  protected static final String TAG = "MultipleSpriteComponent";

  /**
   * Indexed [row][col]: one texture per tile, with rows as the tile sets.
   */
  private Texture[][]           mTextures;
  private boolean               mOldFlip;

  /**
   * @param parent
   * @param baseName
   *          base name of the texture sequence
   * @param offsetX
   *          offset to the parent gameObject's position
   * @param offsetY
   *          offset to the parent gameObject's position
   * @param w
   *          width of sprite on screen
   * @param h
   *          height of sprite on screen
   * @param layer
   *          the rendering layer
   */
  public MultipleSpriteComponent(GameObject parent, String baseName, float offsetX, float offsetY, float w, float h, int layer)
  {
    super(parent, R.drawable.no_texture, offsetX, offsetY, w, h, layer);

    mTextures = TextureManager.getInstance().getTextureSequences(baseName);
    // Each tile is a whole texture, so the UVs span 0 to 1. V is inverted, so grid row 0 samples v
    // = 1.
    mGrid.set(0, 0, 0f, 0f, 0f, 0f, 1f, null);
    mGrid.set(1, 0, width, 0f, 0f, 1f, 1f, null);
    mGrid.set(0, 1, 0f, height, 0f, 0f, 0f, null);
    mGrid.set(1, 1, width, height, 0f, 1f, 0f, null);

    // Assumes every sequence row has the same length as row 0. Fails if the sequence is empty.
    tiles = mTextures[0].length;
    tileSets = mTextures.length;
    mTexture = mTextures[0][0];
  }

  /**
   * Overridden to skip setNonTileSize, which would recompute tiles from a single texture's size.
   */
  @Override
  public void loadingFinished()
  {
    
  }
  
  @Override
  protected void setTile(float col, float row)
  {
    // Flipping swaps the U coordinates. The grid is only rewritten when the flag changes.
    if (mOldFlip != flip)
    {
      if (flip)
      {
        mGrid.set(0, 0, 0f, 0f, 0f, 1f, 1f, null);
        mGrid.set(1, 0, width, 0f, 0f, 0f, 1f, null);
        mGrid.set(0, 1, 0f, height, 0f, 1f, 0f, null);
        mGrid.set(1, 1, width, height, 0f, 0f, 0f, null);
      } else
      {
        mGrid.set(0, 0, 0f, 0f, 0f, 0f, 1f, null);
        mGrid.set(1, 0, width, 0f, 0f, 1f, 1f, null);
        mGrid.set(0, 1, 0f, height, 0f, 0f, 0f, null);
        mGrid.set(1, 1, width, height, 0f, 1f, 0f, null);
      }
      mOldFlip = flip;
    }
    // Callers pass zero-based indices, and the float values are truncated.
    mTexture = mTextures[(int) row][(int) col];
  }
}
