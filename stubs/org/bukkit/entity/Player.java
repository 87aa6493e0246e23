// Part of the stand-in for the Minecraft server (Bukkit API), written for RestAPI's calls; a real server brings its own.
package org.bukkit.entity;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.command.CommandSender;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.inventory.Inventory;

// a player of an offline-mode server: online while the server holds it in its player list
public class Player implements OfflinePlayer, CommandSender {
    private final String name;
    private final Inventory inventory = new Inventory(null, 41, "Inventory");
    private final Inventory enderChest = new Inventory(null, 27, "Ender Chest");
    private Inventory openInventory;

    public Player(String name) {
        this.name = name;
    }

    @Override
    public String getName() {
        return name;
    }

    // as on an offline-mode server, from the name (case-insensitive, as the server's name cache finds it)
    @Override
    public UUID getUniqueId() {
        return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name.toLowerCase(Locale.ROOT)).getBytes(StandardCharsets.UTF_8));
    }

    // true while the player's data file exists in the main world
    @Override
    public boolean hasPlayedBefore() {
        return new File(Bukkit.getWorlds().get(0).getWorldFolder(), "playerdata/" + getUniqueId() + ".dat").exists();
    }

    @Override
    public boolean isOnline() {
        return Bukkit.getPlayerExact(name) == this;
    }

    @Override
    public void sendMessage(String message) {
        Bukkit.getServer().print("[" + name + "] " + message);
    }

    @Override
    public boolean isOp() {
        return false;
    }

    public Inventory getInventory() {
        return inventory;
    }

    public Inventory getEnderChest() {
        return enderChest;
    }

    public Inventory getOpenInventory() {
        return openInventory;
    }

    public void openInventory(Inventory inventory) {
        openInventory = inventory;
        Bukkit.getServer().print(name + " sees " + inventory);
    }

    public void closeInventory() {
        Bukkit.getServer().getPluginManager().callEvent(new InventoryCloseEvent(this, openInventory));
        openInventory = null;
    }
}
