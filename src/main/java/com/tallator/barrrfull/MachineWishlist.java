/*
 * Holds a list of machine types in a fixed int array, where mMachineIndex points at the last
 * stored slot and -1 means empty. Length, contains and remove only look up to that index. empty
 * therefore just resets the index, and old values left in the array are ignored.
 */
package com.tallator.barrrfull;

public class MachineWishlist {

	private static final String TAG = "MachineWishList";
	private int mMachineIndex = -1;
	public  int[] machineTypes;

	public MachineWishlist() {

		machineTypes = new int[GameObjectManager.MAX_GAMEOBJECTS];
	}

	public boolean insert(int machineType) {

		boolean result = false;
		// The index is incremented before storing, so the list is full once it reaches the last slot.
		if (mMachineIndex >= GameObjectManager.MAX_GAMEOBJECTS - 1) {

			Log.w(TAG, "Max gameobjects in wishlist reached");
		} else {

			mMachineIndex++;
			machineTypes[mMachineIndex] = machineType;
			result = true;
		}

		return result;
	}

	public boolean contains(int machineType) {

		boolean result = false;

		for (int i = 0; i <= mMachineIndex; i++) {

			if (machineTypes[i] == machineType) {

				result = true;
				break;
			}

		}

		return result;
	}

	public void empty() {

		mMachineIndex = -1;

	}

	public boolean isEmpty() {

		return (mMachineIndex < 0);
	}

	public int getFirst() {

		// On an empty list this returns the value left in slot 0, which starts as 0.
		return machineTypes[0];
	}

	public int getLast() {

		if (mMachineIndex > -1) return machineTypes[mMachineIndex];
		else {
			Log.w(TAG, "No last machineType found");
			return machineTypes[0];
		}
	}

	public int getLastIndex() {

		return mMachineIndex;

	}

	public int getLength() {

		return mMachineIndex + 1;
	}

	public boolean remove(int machineType) {
		
		
		for (int i=0;i<=mMachineIndex;i++) {
			
			if (machineTypes[i]==machineType) {
				
				Log.d(TAG,"Removing machineType "+machineType+"from wishlist, found at index "+i);

				// found, move all following down
				for (int ii = i; ii < mMachineIndex; ii++) {
					
					machineTypes[ii]=machineTypes[ii+1];
				}
				
				mMachineIndex--;
				
				//and we're done
				return true;
			}
		}
		
		return false;
		
	}
	

}
