/*
 * Moves a pirate at a fixed speed toward the first point in its waypoint queue, stepping x and y
 * independently on each update. It acts only while the pirate's moves flag is set. Once both
 * coordinates equal the waypoint, it stops movement and animation and removes that waypoint, so
 * another call is needed to start moving toward the next one.
 */
package com.tallator.barrrfull.component.pirate;

import com.tallator.barrrfull.component.GameComponent;
import com.tallator.barrrfull.object.Pirate;

public class SimpleMoverComponent extends GameComponent {
    // Pixels per second
    private static final float PPS = 100f;

    private Pirate parent;
    
    public SimpleMoverComponent(Pirate parent) {
        this.parent = parent;
    }
    
    @Override
    public void update(float deltaT) {
        if(parent.moves && parent.wayPointQueue.getFirst() != null) {
            if(parent.x != parent.wayPointQueue.getFirst().x) {
                parent.x = calcNewPosition(deltaT, parent.x, parent.wayPointQueue.getFirst().x);
            }

            if(parent.y != parent.wayPointQueue.getFirst().y) {
                parent.y = calcNewPosition(deltaT, parent.y, parent.wayPointQueue.getFirst().y);
            }

            // The exact equality test relies on calcNewPosition clamping the last step to the
            // remaining distance instead of overshooting.
            if(parent.x == parent.wayPointQueue.getFirst().x && parent.y == parent.wayPointQueue.getFirst().y) {
                // Target has been reached
                parent.moves = false;
                parent.animating = false;
                parent.wayPointQueue.remove(parent.wayPointQueue.getFirst());
            }

        }
    }

    /**
     * Moves pos towards target by at most PPS pixels per second, without overshooting.
     */
    private float calcNewPosition(float deltaT, float pos, float target) {
        float diff = Math.abs(target - pos);
        // deltaT is in milliseconds: with deltaT = 16, travel is 16 / 1000 * 100 = 1.6 pixels, and
        // a remaining gap of 1.0 is clamped to 1.0.
        float travel = deltaT/1000f * PPS;
        if(diff < travel) {
            travel = diff;
        }
        if(target > pos) {
            return pos + travel;
        } else {
            return pos - travel;
        }

    }

}
