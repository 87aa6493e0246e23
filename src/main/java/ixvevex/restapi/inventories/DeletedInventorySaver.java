/*
 * Stores and reads player inventories in the RemovedProfile table, turning each item array into a
 * Base64 string with InventorySerializer. save inserts a new row keyed by lowercased username and
 * Discord id. load reads a row by username, fromId reads one by id, and saveId overwrites both
 * columns of an existing row. Each call opens its own connection from the plugin's data source and
 * closes it with try-with-resources. SQL errors are swallowed and reported only as false or null.
 */
package ixvevex.restapi.inventories;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Locale;

import ixvevex.restapi.RestAPI;

import org.bukkit.inventory.ItemStack;

public class DeletedInventorySaver {
    /**
     * Resolved once when the class is initialized, and that instance serves every query.
     */
    private static final RestAPI plugin = RestAPI.getInstance();

    public static boolean save(String username, String discordId, PlayerInventories inventory) {
        String inventorySerialized = InventorySerializer.inventoryToBase64(inventory.getMainInventory());
        String enderchestSerialized = InventorySerializer.inventoryToBase64(inventory.getEnderChestInventory());

        String saveInventoryQuery = "INSERT INTO RemovedProfile (username, discord_id, inventory, ender_chest) VALUES (?, ?, ?, ?)";

        try (Connection conn = plugin.getDataSource().getConnection();
             PreparedStatement stmt = conn.prepareStatement(saveInventoryQuery)
        ) {
            // Lowercased with Locale.ROOT, as in load, so lookups ignore case and don't change
            // with the server's default locale.
            stmt.setString(1, username.toLowerCase(Locale.ROOT));
            stmt.setString(2, discordId);
            stmt.setString(3, inventorySerialized);
            stmt.setString(4, enderchestSerialized);

            // Each call inserts a new row; nothing here stops the same username from being saved
            // more than once.
            stmt.executeUpdate();

            return true;
        } catch (SQLException ignored) {}

        // Reached only when a SQLException was caught; the caller learns nothing beyond false.
        return false;
    }

    public static PlayerInventories load(String username) {
        String readInventoryQuery = "SELECT inventory, ender_chest FROM RemovedProfile WHERE username = ?";

        try (Connection conn = plugin.getDataSource().getConnection();
             PreparedStatement stmt = conn.prepareStatement(readInventoryQuery)
        ) {
            stmt.setString(1, username.toLowerCase(Locale.ROOT));

            ResultSet rs = stmt.executeQuery();

            // Only the first matching row is used; with duplicate usernames and no ORDER BY, which
            // row comes first is up to the database.
            if (rs.next()) {
                return new PlayerInventories(
                    InventorySerializer.base64ToInventory(rs.getString("inventory")),
                    InventorySerializer.base64ToInventory(rs.getString("ender_chest"))
                );
            }
        } catch (SQLException ignored) {}

        // Null covers both "no row" and "SQL error"; callers can't tell them apart.
        return null;
    }

    public static PlayerInventories fromId(int id) {
        String readInventoryQuery = "SELECT inventory, ender_chest FROM RemovedProfile WHERE id = ?";

        try (Connection conn = plugin.getDataSource().getConnection();
             PreparedStatement stmt = conn.prepareStatement(readInventoryQuery)
        ) {
            // Looking up by id picks out one exact row even when a username appears more than
            // once.
            stmt.setInt(1, id);

            ResultSet rs = stmt.executeQuery();

            if (rs.next()) {
                return new PlayerInventories(
                    InventorySerializer.base64ToInventory(rs.getString("inventory")),
                    InventorySerializer.base64ToInventory(rs.getString("ender_chest"))
                );
            }
        } catch (SQLException ignored) {}

        return null;
    }

    public static boolean saveId(int id, ItemStack[] inventory, ItemStack[] enderChest) {
        String inventorySerialized = InventorySerializer.inventoryToBase64(inventory);
        String enderchestSerialized = InventorySerializer.inventoryToBase64(enderChest);

        String updateInventoryQuery = "UPDATE RemovedProfile SET inventory = ?, ender_chest = ? WHERE id = ?";

        try (Connection conn = plugin.getDataSource().getConnection();
             PreparedStatement stmt = conn.prepareStatement(updateInventoryQuery)
        ) {
            stmt.setString(1, inventorySerialized);
            stmt.setString(2, enderchestSerialized);
            stmt.setInt(3, id);

            // The affected-row count is not checked, so an id with no row still leads to true.
            stmt.executeUpdate();

            return true;
        } catch (SQLException e) {
            return false;
        }
    }
}
