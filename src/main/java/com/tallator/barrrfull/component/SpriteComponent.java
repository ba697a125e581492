/*
 * Draws one textured quad per sprite with OpenGL ES 1.x. update only queues a visible sprite in
 * the render system for its layer; drawing happens in onDraw. onDraw culls sprites that are off
 * screen and rewrites the grid's texture coordinates only when the tile, tile set or flip changed.
 * It then draws the 2x2 grid at the truncated position, rotated when set. The texture is treated
 * as a sheet of width-by-height frames, with columns as tiles and rows as tile sets.
 */
package com.tallator.barrrfull.component;

import com.tallator.barrrfull.object.GameObject;
import com.tallator.barrrfull.opengl.Grid;
import com.tallator.barrrfull.opengl.Texture;
import com.tallator.barrrfull.opengl.TextureManager;
import com.tallator.barrrfull.system.RenderSystem;

import javax.microedition.khronos.opengles.GL10;

public class SpriteComponent extends GameComponent
{
  protected static final String TAG = "SpriteComponent";

  public boolean                visible           = true;
  public float                  timeSinceAnim;
  /**
   * Used by subclass animation in the same time units as elapsedTime.
   */
  public float                  timePerFrame      = 40f;
  public float                  tiles             = 1;
  protected float               tileSets          = 1;
  /**
   * currentTile and tileSetIndex are 1-based; onDraw subtracts one before calling setTile.
   */
  public float                  currentTile       = 1;
  public float                  tileSetIndex      = 1;
  public boolean                flip              = false;
  public float                  x                 = 0;
  public float                  y                 = 0;
  public float                  z                 = 0;
  /**
   * X distance from the sprite's origin to the pivot used for rotation.
   */
  protected float               mRotationCenterOffset = 0f;
  protected float               mRotation         = 0.0f;
  public float                  width;
  public float                  height;
  public float                  offsetX, offsetY;

  public int                    layer;

  protected RenderSystem mRenderSystem;
  protected GameObject          parent;

  protected Grid                mGrid;
  private TextureManager    mTextureManager;
  protected Texture             mTexture;
  /**
   * Last values applied to the grid; they start at 0, so the default 1-based indexes force a
   * setTile on the first draw.
   */
  private float                 mLastSetTileSetIndex;
  private float                 mLastSetCurrentTile;
  private boolean               mLastSetFlip;

  protected float[]             mCropWorkspace;

  public SpriteComponent(GameObject parent, int resourceId, float offsetX, float offsetY, float w, float h, int layer)
  {
    this.parent = parent;
    mCropWorkspace = new float[4];

    mTextureManager = TextureManager.getInstance();
    mRenderSystem = RenderSystem.getInstance();

    mTexture = mTextureManager.getTexture(resourceId);

    x = parent.x;
    y = parent.y;
    this.offsetX = offsetX;
    this.offsetY = offsetY;
    this.width = w;
    this.height = h;
    this.layer = layer;
    // Two by two vertices make a single quad.
    mGrid = new Grid(2, 2, false);
  }

  public SpriteComponent(GameObject parent, String resourceName, float offsetX, float offsetY, float w, float h, int layer)
  {
    // The resource name is resolved to an id by TextureManager, then the id constructor runs.
    this(parent, TextureManager.getInstance().getIdentifier(resourceName), offsetX, offsetY, w, h, layer);
  }

  @Override
  public void loadingFinished()
  {
    // Texture sizes are known once loading has finished, so frame counts and the first-frame
    // coordinates are set here.
    setNonTileSize();
  }
  
  public void setNonTileSize()
  {
    // Frame counts are plain float ratios; a texture 256 wide with a sprite width of 64 gives 4
    // tiles, and 200 wide would give 3.125.
    tiles = mTexture.srcWidth / width;
    tileSets = mTexture.srcHeight / height;

    float x0, x1, y0, y1;
    
    if (flip)
    {
      // Swapping the left and right u values mirrors the image horizontally.
      x0 = width / mTexture.srcWidth;
      x1 = 0;
    } else
    {
      x0 = 0;
      x1 = width / mTexture.srcWidth;
    }
    y0 = 0;
    // Vertices at y = 0 take the larger v and vertices at y = height take v = 0.
    y1 = height / mTexture.srcHeight;

    mGrid.set(0, 0, 0.0f, 0.0f, 0.0f, x0, y1, null);
    mGrid.set(1, 0, width, 0.0f, 0.0f, x1, y1, null);
    mGrid.set(0, 1, 0.0f, height, 0.0f, x0, y0, null);
    mGrid.set(1, 1, width, height, 0.0f, x1, y0, null);
    
  }

  @Override
  public void update(float elapsedTime)
  {
    if (visible)
    {
      // Invisible sprites are not queued at all.
      mRenderSystem.addSprite(this, layer);
    }
  }

  protected void setTile(float col, float row)
  {
    float x0, x1, y0, y1;
    if (flip)
    {
      // With a texture 256 wide, width 64 and col 2, u runs from 0.5 to 0.75; when flipped the two
      // ends are swapped.
      x0 = (1f / mTexture.srcWidth) * (width * (1 + col));
      x1 = (1f / mTexture.srcWidth) * (width * col);
    } else
    {
      x0 = (1f / mTexture.srcWidth) * (width * col);
      x1 = (1f / mTexture.srcWidth) * (width * (1 + col));
    }
    // row picks the tile set vertically in the same way, in steps of height / srcHeight.
    y0 = (1f / mTexture.srcHeight) * (height * row);
    y1 = (1f / mTexture.srcHeight) * (height * (1 + row));

    mGrid.set(0, 0, 0.0f, 0.0f, 0.0f, x0, y1, null);
    mGrid.set(1, 0, width, 0.0f, 0.0f, x1, y1, null);
    mGrid.set(0, 1, 0.0f, height, 0.0f, x0, y0, null);
    mGrid.set(1, 1, width, height, 0.0f, x1, y0, null);
  }

  public void onDraw(GL10 gl)
  {
    if (visible)
    {
      // skip sprites that are off screen
      if (!(x >= 0f - width && x <= RenderSystem.scaledScreenWidth && y >= 0f - height && y <= RenderSystem.scaledScreenHeight))
      {
        RenderSystem.countSkippedSprites++;
        return;
      }
      
      gl.glBindTexture(GL10.GL_TEXTURE_2D, mTexture.textureName);

      // The grid UVs are only rewritten when the frame or the flip changes. Fields start at 0, so
      // the first draw always sets them.
      if (tileSetIndex != mLastSetTileSetIndex || currentTile != mLastSetCurrentTile || flip != mLastSetFlip)
      {
        // Converts the 1-based indexes to the 0-based column and row that setTile expects.
        setTile(currentTile - 1, tileSetIndex - 1);

        mLastSetCurrentTile = currentTile;
        mLastSetTileSetIndex = tileSetIndex;
        mLastSetFlip = flip;
      }

      gl.glPushMatrix();
      // Loading the identity discards any inherited transform, so x and y are absolute screen
      // units.
      gl.glLoadIdentity();

      // The position is truncated to whole units before translating.
      gl.glTranslatef((int) x, (int) y, (int) z);

      // set rotation
      if (mRotation != 0f)
      {
        // Rotates about the z axis around a point mRotationCenterOffset along x from the sprite's
        // origin.
        gl.glTranslatef(mRotationCenterOffset, 0f, 0f);
        gl.glRotatef(mRotation, 0.0f, 0.0f, 1.0f);
        gl.glTranslatef(-mRotationCenterOffset, 0f, 0f);
      }

      mGrid.draw(gl, true, false);
      RenderSystem.countSprites++;
      
      gl.glPopMatrix();
    }
  }
}
