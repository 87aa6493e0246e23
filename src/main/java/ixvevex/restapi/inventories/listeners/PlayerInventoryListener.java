/*
 * On each player quit, saves the player's main inventory and ender chest contents through
 * InventorySaver. The record is keyed by the lowercased name. Only players AuthMe reports as
 * authenticated are saved.
 */
package ixvevex.restapi.inventories.listeners;

import fr.xephi.authme.api.v3.AuthMeApi;

import java.util.Locale;

import ixvevex.restapi.inventories.InventorySaver;
import ixvevex.restapi.inventories.PlayerInventories;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerQuitEvent;

public class PlayerInventoryListener implements Listener {
    /**
     * Fetched once when the class is initialized, then reused for every quit event.
     */
    private static final AuthMeApi authmeApi = AuthMeApi.getInstance();

    @EventHandler
    public void onPlayerQuit(PlayerQuitEvent event) {
        Player player = event.getPlayer();
        String username = player.getName().toLowerCase(Locale.ROOT);

        // Players not logged in through AuthMe are skipped, so no save is attempted for them.
        if (!authmeApi.isAuthenticated(player)) {
            return;
        }

        if (!InventorySaver.save(
            username,
            new PlayerInventories(player.getInventory().getContents(), player.getEnderChest().getContents())
        )) {
            // A failed save is only printed to standard output; the quit goes ahead anyway.
            System.out.println("Couldn't save inventory of player '" + event.getPlayer().getName() + "' on quit");
        }
    }
}
