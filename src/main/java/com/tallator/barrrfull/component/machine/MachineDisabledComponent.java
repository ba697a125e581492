package com.tallator.barrrfull.component.machine;

import com.tallator.barrrfull.component.SpriteComponent;
import com.tallator.barrrfull.object.Machine;

/**
 * Pee sprite drawn at the machine's done point while it is disabled; clears itself after STAYTIME.
 */
public class MachineDisabledComponent extends SpriteComponent {

    private static final long STAYTIME = 10000L;
    private int stayTimer = 0;
    private boolean on;
    private Machine parent;

    public MachineDisabledComponent(Machine parent, int resourceId, float offsetX, float offsetY, float w, float h, int layer) {
        super(parent, resourceId, offsetX, offsetY, w, h, layer);

        visible = false;

        this.parent = parent;
    }

    @Override
    public void update(float deltaT) {
        x = parent.donePoint.x + offsetX;
        y = parent.donePoint.y + offsetY;

        if (on) {
            // Counts only after the machine has been seen disabled; after 10000 ms it calls
            // peeCleanedUp and waits for the next time the machine is disabled.
            stayTimer += deltaT;
            if (stayTimer > STAYTIME) {
                stayTimer = 0;
                on = false;
                parent.peeCleanedUp();
            }
        } else if (parent.disabled) {
            on = true;
        }

        visible = parent.disabled;

        super.update(deltaT);
    }
}
