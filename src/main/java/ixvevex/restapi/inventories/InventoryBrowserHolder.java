/*
 * Holder that carries one stored profile's row id, its main and ender chest item arrays, and a
 * mutable selected value. The arrays can be replaced from outside.
 */
package ixvevex.restapi.inventories;

import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.ItemStack;

public class InventoryBrowserHolder implements InventoryHolder {
	private final int id;

	public int selected;
	public ItemStack[] inventory;
	public ItemStack[] enderChest;

	public InventoryBrowserHolder(int id, ItemStack[] inventory, ItemStack[] enderChest, int selected) {
		this.id = id;
		this.inventory = inventory;
		this.enderChest = enderChest;
		this.selected = selected;
	}

	@Override
	public Inventory getInventory() {
		// Returns null; the state sits in the fields, not in a Bukkit Inventory.
		return null;
	}

	public int getId() {
		return id;
	}
}
