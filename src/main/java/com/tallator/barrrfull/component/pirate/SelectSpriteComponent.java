/*
 * Selection marker sprite that follows its game object and is visible only while that object is
 * the pirate currently selected in InputSystem.
 */
package com.tallator.barrrfull.component.pirate;

import com.tallator.barrrfull.component.TrackingSpriteComponent;
import com.tallator.barrrfull.object.GameObject;
import com.tallator.barrrfull.system.InputSystem;

public class SelectSpriteComponent extends TrackingSpriteComponent {

    private InputSystem mInputSystem;

    public SelectSpriteComponent(GameObject parent, int resourceId, float offsetX, float offsetY, float w, float h, int layer) {
        super(parent, resourceId, offsetX, offsetY, w, h, layer);
        this.visible = false;
        this.mInputSystem = InputSystem.getInstance();
    }

    @Override
    public void update(float deltaT) {
        super.update(deltaT);

        // With no selection, the marker hides, and equals limits the marker to the one selected
        // pirate; visibility is set after the parent update here.
        if(mInputSystem.selectedPirateObject != null && parent.equals(mInputSystem.selectedPirateObject)) {
            this.visible = true;
        } else {
            this.visible = false;
        }

    }

}
