// Part of the stand-in for the Minecraft server (Bukkit API), written for RestAPI's calls; a real server brings its own.
package org.bukkit;

import java.util.List;
import java.util.Locale;
import java.util.logging.Logger;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.scheduler.BukkitScheduler;

public final class Bukkit {
    static Server server;

    public static Server getServer() {
        return server;
    }

    public static Logger getLogger() {
        return Logger.getLogger("Minecraft");
    }

    public static BukkitScheduler getScheduler() {
        return server.scheduler;
    }

    // the online player while it is online
    public static OfflinePlayer getOfflinePlayer(String name) {
        Player online = getPlayerExact(name);
        // An offline name gives a new Player object on each call, unlike a real server, whose
        // result for an offline name is an OfflinePlayer that is not a Player.
        return online != null ? online : new Player(name);
    }

    public static Player getPlayerExact(String name) {
        return server.players.get(name.toLowerCase(Locale.ROOT));
    }

    public static List<World> getWorlds() {
        // Always the one world made by the server in this stub.
        return server.worlds;
    }

    public static CommandSender getConsoleSender() {
        return server.console;
    }

    public static boolean dispatchCommand(CommandSender sender, String commandLine) {
        return server.dispatchCommand(sender, commandLine);
    }

    public static Inventory createInventory(InventoryHolder holder, int size, String title) {
        return new Inventory(holder, size, title);
    }
}
