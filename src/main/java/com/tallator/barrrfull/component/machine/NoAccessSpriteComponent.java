/*
 * Two-frame marker drawn near the machine's way point once a pirate is done at any machine other
 * than the money type. It blinks for 1200 ms, then holds frame 2 until the machine leaves the done
 * cycle, which hides it and resets its timer and frame.
 */
package com.tallator.barrrfull.component.machine;

import com.tallator.barrrfull.component.SpriteComponent;
import com.tallator.barrrfull.object.Machine;

public class NoAccessSpriteComponent extends SpriteComponent {

    private static final long ANIMATE_TIME = 1200L;

    Machine parent;

    private long mAnimatingTime = 0;
    private boolean mOneFrameGoneBy = false;

    public NoAccessSpriteComponent(Machine parent, int resourceId, float offsetX, float offsetY, float w, float h, int layer) {
        // The offsets passed in are not used; position comes from the way point instead, shifted
        // by -16 in x and +64 in y, and is refreshed every update.
        super(parent, resourceId, 0f, 0f, w, h, layer);

        this.parent = parent;


        timePerFrame = 200.0f;

        tiles = 2.0f;

        x = parent.wayPoint.x - 16f;
        y = parent.wayPoint.y + 64f;
    }

    private void updateAnimation(float deltaT) {
        timeSinceAnim += deltaT;
        if (timeSinceAnim > timePerFrame) {
            currentTile += 1.0f;
            if (currentTile > tiles) {
                currentTile = 1.0f;
            }
            timeSinceAnim = 0.0f;
        }
    }

    @Override
    public void update(float deltaT) {
        x = parent.wayPoint.x - 16f;
        y = parent.wayPoint.y + 64f;
        if (parent.cycle == Machine.CYCLE_PIRATE_DONE && parent.type != Machine.TYPE_MONEY) {
            // The first update in the done cycle only sets mOneFrameGoneBy, so the marker appears
            // one update after the cycle changes.
            if (mOneFrameGoneBy) {
                if (mAnimatingTime < ANIMATE_TIME) {
                    updateAnimation(deltaT);
                    mAnimatingTime += deltaT;
                } else {
                    // After the blink time it rests on frame 2, the same frame it is reset to
                    // outside the done cycle.
                    currentTile = 2f;
                }
                visible = true;
            } else {
                mOneFrameGoneBy = true;
            }
        } else {
            visible = false;
            currentTile = 2f;
            mAnimatingTime = 0;
            mOneFrameGoneBy = false;
        }
        super.update(deltaT);
    }

}
