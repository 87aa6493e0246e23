// Part of the stand-in for the Minecraft server (Bukkit API), written for RestAPI's calls; a real server brings its own.
package org.bukkit.inventory;

public class Inventory {
    private final InventoryHolder holder;
    private final String title;
    private final ItemStack[] slots;

    public Inventory(InventoryHolder holder, int size, String title) {
        this.holder = holder;
        this.title = title;
        this.slots = new ItemStack[size];
    }

    public int getSize() {
        return slots.length;
    }

    public InventoryHolder getHolder() {
        return holder;
    }

    public ItemStack[] getContents() {
        return slots.clone();
    }

    // a shorter array empties the remaining slots
    public void setContents(ItemStack[] items) {
        // A longer array loses its extra items here; Bukkit throws IllegalArgumentException.
        for (int i = 0; i < slots.length; i++)
            slots[i] = i < items.length ? items[i] : null;
    }

    public void setItem(int slot, ItemStack item) {
        slots[slot] = item;
    }

    // the title and the non-empty slots: what a player sees
    @Override
    public String toString() {
        StringBuilder shown = new StringBuilder(title + ":");
        for (int i = 0; i < slots.length; i++)
            if (slots[i] != null)
                shown.append(" [").append(i).append("] ").append(slots[i]);
        return shown.toString();
    }
}
