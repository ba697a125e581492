/*
 * Holds one purchasable upgrade: its identifier, the lowest set it appears in, one price per set,
 * a bought flag, and the coloured and grey icons chosen between.
 */
package com.tallator.barrrfull.upgrades;

public class Upgrade {
	
	private int availableResId;
	private int notAvailableResId;
	public int minSet = 0;
	public int text;
	public String name;
	
	public int identifier;
	public Integer[] prices;
	
	public boolean isEnabled = false;
	
	public Upgrade(int identifier, int minSet, String name, int text, Integer[] prices, int availableId, int unAvailableId) {
		this.name = name;
		this.text = text;
		this.prices = prices;
		this.minSet = minSet;
		this.identifier = identifier;
		this.availableResId = availableId;
		this.notAvailableResId = unAvailableId;
	}
	
	/**
	 * Set numbers start at 1, so set 2 reads prices[1]; with budget 5000 and prices {3000, 6000,
	 * ...}, set 2 shows grey unless already bought.
	 */
	public int getImageResId(int budget, int set) {
		return isEnabled || budget >= prices[set-1] ? availableResId : notAvailableResId;
	}
	
	public int getImageResId() {
		return isEnabled ? availableResId : notAvailableResId;
	}
	
	public Integer getPrice(int set){
		return prices[set-1];
	}
}
