/*
 * Tests of the plugin's commands on the shared test server, run by feeding console lines and
 * matching the printed output. A line starting with "as <name>" runs as that joined player, whose
 * output carries the name in brackets; the stub player never reports operator rights, so such runs
 * show the refusal text, while plain console lines are carried out. Colour codes appear literally
 * as the section sign followed by the code letter. The tests also read the RemovedProfile table,
 * saved inventories and the open inventory view directly to check the results.
 */
package ixvevex.restapi;

import fr.xephi.authme.api.v3.AuthMeApi;

import java.net.http.HttpResponse;
import java.sql.Connection;
import java.sql.ResultSet;
import java.util.List;

import ixvevex.restapi.inventories.DeletedInventorySaver;
import ixvevex.restapi.inventories.InventorySaver;
import ixvevex.restapi.inventories.PlayerInventories;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Test;

import static ixvevex.restapi.ApiTest.profileExists;
import static ixvevex.restapi.ApiTest.register;
import static ixvevex.restapi.TestServer.TOKEN;
import static ixvevex.restapi.TestServer.console;
import static ixvevex.restapi.TestServer.send;
import static ixvevex.restapi.TestServer.writeConfig;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

class CommandsTest {
    /**
     * The refusal text ForceDeletePlayer sends, where ChatColor.RED prints as the section sign
     * followed by 'c'.
     */
    private static final String REFUSED = "\u00a7cYou don't have permission to use this command.";

    @Test
    void reloadApiTokenByOperatorsOnly() throws Exception {
        String newToken = "a-brand-new-token";
        // The finally block puts the fixed token back and reloads it even if an assertion fails,
        // because later tests on the shared server sign every request with TOKEN.
        try {
            // With an empty token the reload still succeeds, but every request then gets 500
            // "Token missing on server" whatever it carries.
            writeConfig("");
            assertTrue(console("reloadapitoken").contains("\u00a7aAPI token has been reloaded from config."));
            HttpResponse<String> noToken = send("GET", "/api/status", TestServer.body(TOKEN, TOKEN));
            assertEquals(500, noToken.statusCode());
            assertEquals("Token missing on server", noToken.body());

            writeConfig(newToken);
            // The config already holds the new token, but a player's reload is refused, so the
            // server keeps the empty token and the request still gets 500; only the console reload
            // below makes it 200.
            assertTrue(console("join Pleb", "as Pleb reloadapitoken").contains("[Pleb] " + REFUSED));
            assertEquals(500, send("GET", "/api/status", TestServer.body(newToken, newToken)).statusCode());

            console("reloadapitoken");
            assertEquals(200, send("GET", "/api/status", TestServer.body(newToken, newToken)).statusCode());
        } finally {
            writeConfig(TOKEN);
            console("reloadapitoken");
        }
    }

    @Test
    void forceDeletePlayerDeletesProfileAndAccount() throws Exception {
        // Checks three cases in order: a player is refused, one argument prints the usage and
        // leaves the account in place, then the console with name and Discord id deletes both the
        // account and the profile.
        String name = register("forced");
        assertTrue(console("join Pleb2", "as Pleb2 forcedeleteplayer " + name + " forced").contains("[Pleb2] " + REFUSED));
        assertTrue(console("forcedeleteplayer " + name).contains("\u00a7cUsage: /forcedeleteplayer <mc_username> <discord_id>"));
        assertTrue(AuthMeApi.getInstance().isRegistered(name));

        assertTrue(console("forcedeleteplayer " + name + " forced").contains("\u00a7aPlayer " + name + " has been deleted."));
        assertFalse(AuthMeApi.getInstance().isRegistered(name));
        assertFalse(profileExists(name));
    }

    @Test
    void deletedInventoriesBrowserShowsAndSavesEdits() throws Exception {
        String name = register("browsed");
        console("join " + name, "give " + name + " diamond 2", "give " + name + " stone 1");
        // The ender chest item is set directly, since "give" only fills the main inventory.
        Bukkit.getPlayerExact(name).getEnderChest().setItem(0, new ItemStack(Material.BREAD, 4));
        console("forcedeleteplayer " + name + " browsed");
        int id;
        // max(id) takes the newest RemovedProfile row for the lower-cased name, which is the one
        // this deletion just added.
        try (Connection conn = RestAPI.getInstance().getDataSource().getConnection();
             ResultSet rs = conn.createStatement().executeQuery("SELECT max(id) FROM RemovedProfile WHERE username = '" + name.toLowerCase() + "'")) {
            id = rs.getInt(1);
        }
        assertTrue(String.join("\n", console("deletedinventories list")).contains("\u00a7e(#" + id + ") \u00a7r" + name.toLowerCase()));

        List<String> opened = console("join Admin", "as Admin deletedinventories open " + id);
        // The last printed line lists the browser's contents: diamonds at 0, stone at 1 and a
        // glass pane at 45. After a click on slot 50 the same view shows the ender chest's bread
        // at 0, a player head at 48 and an ender chest at 50.
        assertTrue(opened.get(opened.size() - 1).startsWith("Admin sees Deleted Inventory Browser: [0] 2 DIAMOND [1] 1 STONE [45] 1 WHITE_STAINED_GLASS_PANE"), opened.toString());
        Inventory view = Bukkit.getPlayerExact("Admin").getOpenInventory();
        console("click Admin 50");
        assertEquals(Material.BREAD, view.getContents()[0].getType());
        assertEquals(Material.PLAYER_HEAD, view.getContents()[48].getType());
        assertEquals(Material.ENDER_CHEST, view.getContents()[50].getType());
        // After clicks on 48, 45 and 0 the pane at 45 remains and slot 0 is empty; closing must
        // save that edit, so the saved main inventory lost the diamonds, kept the stone at 1 and
        // still holds the bread in the ender chest.
        console("click Admin 48", "click Admin 45", "click Admin 0");
        assertEquals(Material.WHITE_STAINED_GLASS_PANE, view.getContents()[45].getType());
        assertNull(view.getContents()[0]);

        console("close Admin");
        PlayerInventories saved = DeletedInventorySaver.fromId(id);
        assertNull(saved.getMainInventory()[0]);
        assertEquals(Material.STONE, saved.getMainInventory()[1].getType());
        assertEquals(Material.BREAD, saved.getEnderChestInventory()[0].getType());

        // A non-numeric id, an unknown id and use from the console each give their own message;
        // completing the first argument offers "list" and "open".
        assertTrue(console("as Admin deletedinventories open x").contains("[Admin] \u00a7cInvalid ID specified"));
        assertTrue(console("as Admin deletedinventories open 99999").contains("[Admin] \u00a7eInventory under this ID not found"));
        assertTrue(console("deletedinventories open " + id).contains("\u00a7ePlease use this command in-game"));
        assertTrue(console("tab deletedinventories ").contains("list open"));
    }

    @Test
    void quitSavesInventoryOfLoggedInPlayersOnly() throws Exception {
        // Only the player who logs in through AuthMe before quitting gets a saved inventory; the
        // guest never logs in, so nothing is saved under "guest".
        String name = register("quitter");
        console("join " + name, "give " + name + " oak_log 7", "as " + name + " login pw-" + name);
        Bukkit.getPlayerExact(name).getEnderChest().setItem(2, new ItemStack(Material.BREAD, 1));
        console("quit " + name);
        PlayerInventories saved = InventorySaver.load(name);
        assertEquals(7, saved.getMainInventory()[0].getAmount());
        assertEquals(Material.BREAD, saved.getEnderChestInventory()[2].getType());

        console("join Guest", "give Guest stone 1", "quit Guest");
        assertNull(InventorySaver.load("guest"));
    }
}
