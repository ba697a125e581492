/*
 * Selection flash sprite: when the machine's justSelected flag is raised it shows for about 50 ms
 * of game clock time and consumes the flag.
 */
package com.tallator.barrrfull.component.machine;

import com.tallator.barrrfull.GameClock;
import com.tallator.barrrfull.Log;
import com.tallator.barrrfull.component.TrackingSpriteComponent;
import com.tallator.barrrfull.object.Machine;

public class MachineHitboxComponent extends TrackingSpriteComponent {

    private Machine parent;

    private static long HITBOX_TIME = 50;
    /**
     * The negative default keeps selectedTime + HITBOX_TIME below any clock reading of 950 or
     * more, so the sprite starts hidden.
     */
    private static long DEFAULT_SELECTTIME = -1000;

    private long selectedTime = DEFAULT_SELECTTIME;

    public MachineHitboxComponent(Machine parent, int resId, float offsetX, float offsetY, float w, float h, int layer) {
        super(parent, resId, offsetX, offsetY, w, h, layer);

        this.parent = parent;
    }

    @Override
    public void update(float deltaT) {

        if (parent.justSelected) {
            selectedTime = GameClock.getMillis();
        }

        // The justSelected test shows the sprite in the same update the flag was seen; clearing it
        // here means each selection restarts the timer only once.
        if (selectedTime + HITBOX_TIME > GameClock.getMillis() || parent.justSelected) {
            visible = true;
            parent.justSelected = false;
        } else {
            visible = false;
        }

        super.update(deltaT);
    }

    /**
     * Clears both the timer and any pending flag so nothing flashes after a reset.
     */
    @Override
    public void reset() {
        Log.d("SpriteComponent", "reset");
        selectedTime = DEFAULT_SELECTTIME;
        parent.justSelected = false;
    }

}
