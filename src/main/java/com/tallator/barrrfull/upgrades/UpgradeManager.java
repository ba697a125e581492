/*
 * Keeps a single shared group of eleven upgrade objects, five named perks and six machine perks,
 * whose bought flags the game reads through the boolean queries. getUpgrades(set) picks the ones
 * unlocked at a set. loadAndGetUpgrades clears every flag and then fills in the unlocked ones from
 * the database for the selected user, while setUpgrade changes a flag and writes it back. The same
 * objects are handed out each time, so a list returned earlier sees later flag changes.
 */
package com.tallator.barrrfull.upgrades;

import com.tallator.barrrfull.R;
import com.tallator.barrrfull.UserDbAdapter;
import com.tallator.barrrfull.UserInfo;

import java.util.ArrayList;

public class UpgradeManager {
	public static float MACHINE_PERK_DIVIDER = 1.5f;
	public static float SPEEDY_PIRATES_MULTIPLIER = 1.2f;
	public static float PATIENT_PIRATES_MULTIPLIER = 0.9f;
	public static float MORE_MONEY_MULTIPLIER = 1.3f;

	private static UpgradeManager instance;

	private Upgrade extraCounter = new Upgrade(1, 2, "Hyperactive monkey",
			R.string.upgrade_extra_counter, new Integer[] { 7000, 8000, 9000,
					10000 }, R.drawable.upgrade_counter,
			R.drawable.upgrade_counter_grey);

	private Upgrade speedyPirates = new Upgrade(2, 4, "Speedy boots",
			R.string.upgrade_speedy_pirates, new Integer[] { 7000, 7000, 7000,
					9000 }, R.drawable.upgrade_fasterpirate,
			R.drawable.upgrade_fasterpirate_grey);

	private Upgrade patientPirates = new Upgrade(3, 3, "Patient pirates",
			R.string.upgrade_patient_pirates, new Integer[] { 2000, 2000, 4000,
					4000 }, R.drawable.upgrade_patience,
			R.drawable.upgrade_patience_grey);

	private Upgrade moreMoney = new Upgrade(4, 5, "More money",
			R.string.upgrade_more_money, new Integer[] { 3000, 3000, 3000, 3000 },
			R.drawable.upgrade_money, R.drawable.upgrade_money_grey);

	private Upgrade diaper = new Upgrade(5, 2, "Diaper",
			R.string.upgrade_diaper, new Integer[] { 3000, 6000, 5000, 5000 },
			R.drawable.upgrade_diaper, R.drawable.upgrade_diaper_grey);

	/**
	 * Indexed by machine type, as machinePerkEnabled expects; filled by the constructor.
	 */
	private Upgrade[] machineUpgrades = new Upgrade[6];

	private UpgradeManager() {
		// Parallel arrays: entry i of each describes the machine upgrade at index i, with
		// identifiers 6 to 11 following the named perks' 1 to 5.
		String[] names = new String[] { "Bar", "Tattoo", "PBox", "Music",
				"Darts", "Toilet" };
		int[] minSet = new int[] { 2, 2, 2, 3, 2, 3 };
		int[] drawables = new int[] { R.drawable.upgrade_bar,
				R.drawable.upgrade_tattoo, R.drawable.upgrade_pbox,
				R.drawable.upgrade_music, R.drawable.upgrade_darts,
				R.drawable.upgrade_toilet };
		int[] drawablesGrey = new int[] { R.drawable.upgrade_bar_grey,
				R.drawable.upgrade_tattoo_grey, R.drawable.upgrade_pbox_grey,
				R.drawable.upgrade_music_grey, R.drawable.upgrade_darts_grey,
				R.drawable.upgrade_toilet_grey };
		int[] identifiers = new int[] { 6, 7, 8, 9, 10, 11 };
		int[] textIds = new int[] { R.string.upgrade_machine_bar,
				R.string.upgrade_machine_tattoo, R.string.upgrade_machine_pbox,
				R.string.upgrade_machine_music, R.string.upgrade_machine_darts,
				R.string.upgrade_machine_toilet };
		Integer[][] prices = new Integer[][] { { 1000, 4000, 3000, 4000 },
				{ 3000, 5000, 4000, 4000 }, { 3000, 5000, 4000, 4000 },
				{ 3000, 5000, 4000, 4000 }, { 3000, 5000, 4000, 4000 },
				{ 3000, 5000, 5000, 5000 } };

		for (int i = 0; i < machineUpgrades.length; i++) {
			machineUpgrades[i] = new Upgrade(identifiers[i], minSet[i],
					names[i], textIds[i], prices[i], drawables[i],
					drawablesGrey[i]);
		}
	}

	/**
	 * Clears only the bought flags; prices, identifiers and minimum sets stay as built.
	 */
	public void resetUpgrades() {
		for (int i = 0; i < machineUpgrades.length; i++) {
			machineUpgrades[i].isEnabled = false;
		}

		extraCounter.isEnabled = false;
		speedyPirates.isEnabled = false;
		patientPirates.isEnabled = false;
		moreMoney.isEnabled = false;
		diaper.isEnabled = false;
	}

	public static UpgradeManager getInstance() {
		// Built on first use; later calls return the same object and its flags.
		if (instance == null)
			instance = new UpgradeManager();

		return instance;
	}

	public boolean extraCounter() {
		return extraCounter.isEnabled;
	}

	public boolean speedyPirates() {
		return speedyPirates.isEnabled;
	}

	public boolean patientPirates() {
		return patientPirates.isEnabled;
	}

	public boolean moreMoney() {
		return moreMoney.isEnabled;
	}

	public boolean diaper() {
		return diaper.isEnabled;
	}

	public boolean machinePerkEnabled(int machineType) {
		// Machine types of 6 or more report false rather than indexing past the array.
		return machineType < machineUpgrades.length ? machineUpgrades[machineType].isEnabled : false;
	}
	
	/**
	 * Machine perks come first in array order, then the named perks. For set 2 this gives Bar,
	 * Tattoo, PBox, Darts, Hyperactive monkey and Diaper.
	 */
	public ArrayList<Upgrade> getUpgrades(int set) {
		ArrayList<Upgrade> list = new ArrayList<Upgrade>();

		for (int i = 0; i < machineUpgrades.length; i++) {
			if (machineUpgrades[i].minSet <= set)
				list.add(machineUpgrades[i]);
		}

		if (extraCounter.minSet <= set)
			list.add(extraCounter);

		if (speedyPirates.minSet <= set)
			list.add(speedyPirates);

		if (patientPirates.minSet <= set)
			list.add(patientPirates);

		if (moreMoney.minSet <= set)
			list.add(moreMoney);

		if (diaper.minSet <= set)
			list.add(diaper);

		return list;
	}

	public void setUpgrade(UserDbAdapter dbHelper, int set, Upgrade upgrade,
			boolean isEnabled) {
		// The in-memory flag is changed first, then the same value is stored for the selected user
		// at this set.
		upgrade.isEnabled = isEnabled;
		dbHelper.setUpgradeActive(UserInfo.getSelectedUserId(), set, upgrade.identifier, isEnabled);
	}

	public ArrayList<Upgrade> loadAndGetUpgrades(UserDbAdapter dbHelper,
			int set) {
		// Resetting first keeps upgrades not unlocked at this set false, instead of keeping flags
		// left over from an earlier load or set.
		resetUpgrades();
		ArrayList<Upgrade> upgrades = getUpgrades(set);

		// Each listed upgrade takes its flag from the database row for the selected user, this set
		// and its identifier.
		for (int i = 0; i < upgrades.size(); i++) {
			if (upgrades.get(i).minSet <= set)
				upgrades.get(i).isEnabled = dbHelper.getUpgradeActive(UserInfo.getSelectedUserId(), 
						set, upgrades.get(i).identifier);
		}

		return upgrades;
	}
}
