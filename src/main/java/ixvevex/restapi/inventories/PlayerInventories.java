/*
 * Pairs a main inventory array with an ender chest array as they pass between the listener, the
 * savers and InventorySerializer.
 */
package ixvevex.restapi.inventories;

import javax.annotation.Nullable;

import org.bukkit.inventory.ItemStack;

public class PlayerInventories {
    private final ItemStack[] mainInventory;
    private final ItemStack[] enderChestInventory;

    public PlayerInventories(@Nullable ItemStack[] mainInventory, @Nullable ItemStack[] enderChestInventory) {
        // A null argument becomes an empty array, so the getters never return null. Non-null
        // arrays are kept as given, not copied, so later changes by the caller show through.
        this.mainInventory = mainInventory != null ? mainInventory : new ItemStack[0];
        this.enderChestInventory = enderChestInventory != null ? enderChestInventory : new ItemStack[0];
    }

    public ItemStack[] getMainInventory() {
        return mainInventory;
    }

    public ItemStack[] getEnderChestInventory() {
        return enderChestInventory;
    }
}
