/*
 * Eight-frame countdown sprite that advances as the machine's pirate timer runs down, and is
 * hidden when pirateTimerEnd is zero or less.
 */
package com.tallator.barrrfull.component.machine;

import com.tallator.barrrfull.GameClock;
import com.tallator.barrrfull.component.TrackingSpriteComponent;
import com.tallator.barrrfull.object.Machine;

public class MachineClockSpriteComponent extends TrackingSpriteComponent {

    private static final int CLOCK_FRAMES = 8;
    private int mClockFrameTime = 0;
    protected Machine parent;

    public MachineClockSpriteComponent(Machine parent, int resourceId, float offsetX, float offsetY, float w, float h, int layer) {
        super(parent, resourceId, offsetX, offsetY, w, h, layer);

        this.parent = parent;

    }

    @Override
    public void update(float deltaT) {
        if (parent.pirateTimerEnd > 0) {
            if (mClockFrameTime == 0) {
                // Frame length is fixed from the first timer seen and kept for later timers.
                mClockFrameTime = (int) ((parent.pirateTimerEnd - parent.pirateTimerBegin) / CLOCK_FRAMES);
            }
            visible = true;
            // End minus begin minus remaining equals now minus begin, the elapsed time. Example:
            // begin 0 and end 8000 give 1000 ms per frame; at 2500 ms elapsed the tile is 1 + 2.5
            // = 3.5, cut to 3.
            currentTile = (int) (1 + Math.abs((parent.pirateTimerEnd - parent.pirateTimerBegin - (parent.pirateTimerEnd - GameClock.getMillis())) / mClockFrameTime));
            // Past the end time the value would go beyond 8, so it is held at the last frame.
            if (currentTile < 1f) {
                currentTile = 1f;
            } else if (currentTile > CLOCK_FRAMES) {
                currentTile = CLOCK_FRAMES;
            }
        } else {
            visible = false;
        }
        super.update(deltaT);
    }


}
