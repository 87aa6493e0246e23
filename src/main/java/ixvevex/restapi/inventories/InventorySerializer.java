/*
 * Turns an array of item slots into Base64 text and back. The text holds a slot count followed by
 * one serialized object per slot. Nulls are kept, so slot positions survive the round trip, and
 * base64ToInventory reads exactly that layout.
 */
package ixvevex.restapi.inventories;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.Base64;

import org.bukkit.inventory.ItemStack;
import org.bukkit.util.io.BukkitObjectInputStream;
import org.bukkit.util.io.BukkitObjectOutputStream;

public class InventorySerializer {
    // writes the length and every slot, empty ones included, as Base64 text
    public static String inventoryToBase64(ItemStack[] items) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // The try-with-resources close flushes the object stream's buffer into bytes, so
        // toByteArray below runs only after the block and sees the complete data.
        try (BukkitObjectOutputStream out = new BukkitObjectOutputStream(bytes)) {
            out.writeInt(items.length);
            for (ItemStack item : items)
                out.writeObject(item);
        } catch (IOException e) {
            throw new UncheckedIOException("Could not serialize inventory", e);
        }
        return Base64.getEncoder().encodeToString(bytes.toByteArray());
    }

    // returns null for null (never saved) or unreadable text
    public static ItemStack[] base64ToInventory(String data) {
        if (data == null)
            return null;

        try (BukkitObjectInputStream in = new BukkitObjectInputStream(new ByteArrayInputStream(Base64.getDecoder().decode(data)))) {
            // The count written first sizes the array, so saving 41 slots gives back 41. Bad
            // Base64 makes decode throw IllegalArgumentException, which ends in null.
            ItemStack[] items = new ItemStack[in.readInt()];
            for (int i = 0; i < items.length; i++)
                items[i] = (ItemStack) in.readObject();
            return items;
        } catch (IOException | ClassNotFoundException | IllegalArgumentException | ClassCastException e) {
            return null;
        }
    }
}
