/*
 * Records a spawn timestamp and a fixed ten-slot wishlist of machine type numbers. Slots are
 * filled in order, and toString prints them.
 */
package com.tallator.barrrfull;

public class PirateSpawn {

	public static int SPAWN_WISHLISTSIZE = 10;
	public long timestamp = 0;
	public Integer[] wishlist = new Integer[SPAWN_WISHLISTSIZE];
	
	public void addToWishlist(int machineType) {
		// Fills the first empty slot. Once all ten slots are used, further types are dropped
		// silently.
		for (int i=0; i<SPAWN_WISHLISTSIZE; i++) {
			if (wishlist[i] == null) {
				wishlist[i] = new Integer(machineType);
				break;
			}
		}
	}
	
	@Override
	public String toString() {
		String returnString = new String("PirateSpawn at timestamp " + timestamp + ", wishlist:\n");
		
		for (int i=0; i<SPAWN_WISHLISTSIZE; i++) {
			if (wishlist[i] != null) {
				returnString = returnString.concat(" " + wishlist[i] + "\n");
			}
		}
		
		return returnString;
	}
}
