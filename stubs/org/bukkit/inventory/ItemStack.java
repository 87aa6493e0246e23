// Part of the stand-in for the Minecraft server (Bukkit API), written for RestAPI's calls; a real server brings its own.
package org.bukkit.inventory;

import java.io.Serializable;

import org.bukkit.Material;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.SkullMeta;

public class ItemStack implements Serializable {
    private final Material type;
    private final int amount;
    private ItemMeta itemMeta;

    public ItemStack(Material type, int amount) {
        this.type = type;
        this.amount = amount;
        this.itemMeta = type == Material.PLAYER_HEAD ? new SkullMeta() : new ItemMeta();
    }

    public Material getType() {
        return type;
    }

    public int getAmount() {
        return amount;
    }

    public ItemMeta getItemMeta() {
        // Returns the held meta itself, so edits apply at once, unlike Bukkit, where getItemMeta
        // gives a copy that must be passed back to setItemMeta.
        return itemMeta;
    }

    public boolean setItemMeta(ItemMeta itemMeta) {
        this.itemMeta = itemMeta;
        return true;
    }

    @Override
    public String toString() {
        String name = itemMeta.getDisplayName();
        return amount + " " + type + (name == null ? "" : " '" + name + "'");
    }
}
