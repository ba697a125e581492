/*
 * Draws a balloon with a stack of icons for the pirate's wished machine types above a visible
 * pirate. Only types below MAX_WISHLISTLENGTH have an icon, and the balloon appears only if at
 * least one such type is wished. Icons are placed by wishlist position and highlighted when that
 * type is queued or is the current machine.
 */
package com.tallator.barrrfull.component.pirate;

import com.tallator.barrrfull.R;
import com.tallator.barrrfull.component.GameComponent;
import com.tallator.barrrfull.component.TrackingSpriteComponent;
import com.tallator.barrrfull.object.Pirate;
import com.tallator.barrrfull.system.RenderSystem;

public class MachineWishlistDisplayComponent extends GameComponent {
	/**
	 * Y offset for wishlist position 0; each later position subtracts 16.
	 */
	private static final int OFFSETBASE	= 46;
	private static final int BALLOON_OFFSETX = 16;
	private static final int UNSELECTED_TILESET		= 1;
	private static final int SELECTED_TILESET		= 2;
	private static final int MAX_WISHLISTLENGTH = 5;
	private TrackingSpriteComponent mBalloon;
	/**
	 * One sprite per machine type, indexed by the type value and showing tile type+1.
	 */
	private TrackingSpriteComponent mSprites[];
	private Pirate parent;
	
	public MachineWishlistDisplayComponent(Pirate parent) {
		this.parent=parent;
		mBalloon = new TrackingSpriteComponent(parent, R.drawable.ballon, BALLOON_OFFSETX, 0, 32, 64, RenderSystem.LAYER_INDICATIONS);
		mSprites = new TrackingSpriteComponent[MAX_WISHLISTLENGTH];
		for(int i=0;i<MAX_WISHLISTLENGTH;i++) {
			int offset = i*16;
			// These offsets are overwritten in update according to wishlist position.
			mSprites[i] = new TrackingSpriteComponent(parent, R.drawable.icons, 23, OFFSETBASE-offset, 18, 16, RenderSystem.LAYER_INDICATIONS);
			mSprites[i].currentTile = i+1;
		}
	}
	@Override
	public void update(float deltaT) {
		//If visible
		if(parent.visible) {
			//Check if wishlist has a displayable item
			int wishlistSize = parent.machinesWishlist.getLength();
			// The outer loop only looks for the first drawable type; the inner loop then draws all
			// drawable icons once, and the break ends the outer loop.
			for(int i=0;i<wishlistSize;i++) {

				if(parent.machinesWishlist.machineTypes[i] < MAX_WISHLISTLENGTH) {
					//Draw bubble
					mBalloon.update(deltaT);
					
					for(int ii=0;ii<wishlistSize;ii++) {
						//For each wishlist item
						if(parent.machinesWishlist.machineTypes[ii]<MAX_WISHLISTLENGTH) {
							//Draw item
							mSprites[parent.machinesWishlist.machineTypes[ii]].offsetY = OFFSETBASE - (ii * 16);
							//Check if in queue
							if(parent.machinesQueue.containsMachineType(parent.machinesWishlist.machineTypes[ii])
									|| (parent.currentMachine != null && parent.currentMachine.type == parent.machinesWishlist.machineTypes[ii])) {
								// Highlighted when the type is already queued or is the machine in
								// use.
								mSprites[parent.machinesWishlist.machineTypes[ii]].tileSetIndex = SELECTED_TILESET;

							} else {

								mSprites[parent.machinesWishlist.machineTypes[ii]].tileSetIndex = UNSELECTED_TILESET;
							}
							mSprites[parent.machinesWishlist.machineTypes[ii]].update(deltaT);
						} 
					}
					break;
				}
			}

		} 
	}

}
