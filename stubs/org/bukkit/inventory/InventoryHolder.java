// Part of the stand-in for the Minecraft server (Bukkit API), written for RestAPI's calls; a real server brings its own.
package org.bukkit.inventory;

public interface InventoryHolder {
    Inventory getInventory();
}
