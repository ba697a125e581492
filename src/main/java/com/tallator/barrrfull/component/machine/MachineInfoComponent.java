/*
 * Base for one-shot info triggers: each update calls the subclass check until it returns true,
 * after which hasShown stops further checks.
 */
package com.tallator.barrrfull.component.machine;

import com.tallator.barrrfull.component.GameComponent;
import com.tallator.barrrfull.object.Machine;

public abstract class MachineInfoComponent extends GameComponent {

    private int mRunEvery = 1;
    private int mFrame = 0;

    protected boolean hasShown = false;

    protected Machine parent;

    public MachineInfoComponent(Machine parent, int runEvery) {
        this.parent = parent;
    }

    @Override
    public void update(float deltaT) {
        if (!hasShown) {
            mFrame++;
            // mFrame counts updates before a check; with mRunEvery at 1 the first update already
            // checks.
            if (mFrame >= mRunEvery) {
                hasShown = check();
            }
        }
    }

    public abstract boolean check();

}
