/*
 * Base for per-frame game parts: abstract update, plus optional reset and load hooks.
 */
package com.tallator.barrrfull.component;

public abstract class GameComponent
{
  public void reset()
  { 

  }
  
  public void loadingFinished()
  {

  }

  public abstract void update(float elapsedTime);

}
