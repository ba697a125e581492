/*
 * One counter behind a CounterProxy: a money machine 64 by 128 that shows temporary scores 74
 * above its origin and holds each pirate 5 ms.
 */
package com.tallator.barrrfull.object;

import com.tallator.barrrfull.component.machine.TempScoreDisplaySpriteComponent;
import com.tallator.barrrfull.system.RenderSystem;

/**
 * A single counter, served through a CounterProxy.
 */
public class Counter extends Machine {
    public Counter(float x, float y, boolean flip, String textureName) {        
        super(x, y, 64, 128, flip);
        type = Machine.TYPE_MONEY;
        this.addComponent(new TempScoreDisplaySpriteComponent(this, 0F,
        		74F, RenderSystem.LAYER_SCORES));
        pirateIntime = 5;
    }
}
