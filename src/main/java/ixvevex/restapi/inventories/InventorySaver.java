/*
 * Persists a player's main and ender chest inventories as Base64 text in the Profile table and
 * reads them back. save serializes both inventories, then, on one connection, checks whether a row
 * exists for the username and updates it or inserts a new one. load selects the two columns and
 * deserializes them into a PlayerInventories.
 */
package ixvevex.restapi.inventories;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Locale;

import ixvevex.restapi.RestAPI;

public class InventorySaver {
    private static final RestAPI plugin = RestAPI.getInstance();

    /**
     * Returns true once the update or insert runs, without checking affected rows, and false after
     * printing the stack trace of any SQLException. The username is bound exactly as given, while
     * load lowercases it before matching.
     */
    public static boolean save(String username, PlayerInventories inventory) {
        // Both inventories are serialized before a connection is taken, so the connection is not
        // held during serialization.
        String inventorySerialized = InventorySerializer.inventoryToBase64(inventory.getMainInventory());
        String enderchestSerialized = InventorySerializer.inventoryToBase64(inventory.getEnderChestInventory());

        try (Connection conn = plugin.getDataSource().getConnection()) {
            String checkQuery = "SELECT count(*) FROM Profile WHERE username = ?";
            try (PreparedStatement checkStmt = conn.prepareStatement(checkQuery)) {
                checkStmt.setString(1, username);
                ResultSet rs = checkStmt.executeQuery();
                boolean exists = false;
                if (rs.next()) {
                    // COUNT(*) without grouping yields one row; a value above zero selects the
                    // UPDATE branch.
                    exists = rs.getInt(1) > 0;
                }

                String sql;
                if (exists) {
                    sql = "UPDATE Profile SET inventory = ?, ender_chest = ? WHERE username = ?";
                    try (PreparedStatement updateStmt = conn.prepareStatement(sql)) {
                        updateStmt.setString(1, inventorySerialized);
                        updateStmt.setString(2, enderchestSerialized);
                        updateStmt.setString(3, username);
                        updateStmt.executeUpdate();
                        return true;
                    }
                } else {
                    // New rows get the literal discord_id '0'; only the username and the two
                    // inventory columns come from the arguments.
                    sql = "INSERT INTO Profile (username, inventory, ender_chest, discord_id) VALUES (?, ?, ?, '0')";
                    try (PreparedStatement insertStmt = conn.prepareStatement(sql)) {
                        insertStmt.setString(1, username);
                        insertStmt.setString(2, inventorySerialized);
                        insertStmt.setString(3, enderchestSerialized);
                        insertStmt.executeUpdate();
                        return true;
                    }
                }
            }
        } catch (SQLException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Returns null both when no row matches and when an SQLException occurs, which is silently
     * ignored, so callers cannot tell the two cases apart.
     */
    public static PlayerInventories load(String username) {
        String readInventoryQuery = "SELECT inventory, ender_chest FROM Profile WHERE username = ?";

        try (Connection conn = plugin.getDataSource().getConnection();
             PreparedStatement stmt = conn.prepareStatement(readInventoryQuery)
        ) {
            stmt.setString(1, username.toLowerCase(Locale.ROOT));

            // This ResultSet is not in the try-with-resources; it closes with its statement under
            // JDBC rules.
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
}
