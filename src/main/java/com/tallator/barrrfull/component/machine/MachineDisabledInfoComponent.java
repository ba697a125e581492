/*
 * Info trigger that, once the machine is disabled, selects the pirate-pees info screen through
 * GameRenderer.infoscreenId and returns true so the base class stops checking.
 */
package com.tallator.barrrfull.component.machine;

import com.tallator.barrrfull.Log;
import com.tallator.barrrfull.infoscreen.InfoScreenManager;
import com.tallator.barrrfull.object.Machine;
import com.tallator.barrrfull.opengl.GameRenderer;

public class MachineDisabledInfoComponent extends MachineInfoComponent {

    private static final String TAG = "MachineDisabledInfoComponent";

    public MachineDisabledInfoComponent(Machine parent) {
        super(parent, 3);
    }

    @Override
    public boolean check() {
        // Returning false leaves hasShown unset, so this check repeats until the machine is
        // disabled.
        if (parent.disabled) {
            Log.d(TAG, "Machine disabled (pee), want to show info_game_pirate_pees");
            GameRenderer.infoscreenId = InfoScreenManager.INFO_GAME_PIRATE_PEES;
            return true;
        }
        return false;
    }
}
