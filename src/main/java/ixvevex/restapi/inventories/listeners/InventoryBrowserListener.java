/*
 * Handles clicks and closing for inventories held by an InventoryBrowserHolder, which show one of
 * two 45-slot views, main inventory or ender chest, above an action row. The holder keeps both
 * views' contents and records in selected which view is shown (0 or 1). Switching stores the
 * visible slots into the view being left before loading the other. On close, the current view is
 * stored the same way and both are written through DeletedInventorySaver.saveId.
 */
package ixvevex.restapi.inventories.listeners;

import java.util.Arrays;

import ixvevex.restapi.RestAPI;
import ixvevex.restapi.inventories.DeletedInventorySaver;
import ixvevex.restapi.inventories.InventoryBrowserHolder;

import org.bukkit.ChatColor;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

public class InventoryBrowserListener implements Listener {
	private static final RestAPI plugin = RestAPI.getInstance();

	@EventHandler
	public void onInventoryClick(InventoryClickEvent event) {
		Inventory inv = event.getClickedInventory();
		if (inv == null) {
			return;
		}

		if (inv.getHolder() instanceof InventoryBrowserHolder) {
			InventoryBrowserHolder holder = (InventoryBrowserHolder) inv.getHolder();

			// Only slots 45 and up, the action row, are cancelled; clicks in the first 45 slots go
			// through so items can be edited.
			if (event.getSlot() >= 45) {
				event.setCancelled(true);
			}

			if (event.getSlot() == 48) {
				if (holder.selected == 0) {
					return;
				}

				holder.enderChest = Arrays.copyOfRange(inv.getContents(), 0, 45);

				inv.setContents(holder.inventory);

				// setContents on the line above overwrites the action row, so it is inserted again
				// from slot 45.
				plugin.insertInventoryBrowserActionRow(inv, 45);

				holder.selected = 0;
			} else if (event.getSlot() == 50) {
				if (holder.selected == 1) {
					return;
				}

				holder.inventory = Arrays.copyOfRange(inv.getContents(), 0, 45);

				inv.setContents(holder.enderChest);

				plugin.insertInventoryBrowserActionRow(inv, 45);

				holder.selected = 1;
			}
		}
	}

	@EventHandler
	public void onInventoryClose(InventoryCloseEvent event) {
		Inventory inv = event.getInventory();

		if (inv.getHolder() instanceof InventoryBrowserHolder) {
			InventoryBrowserHolder holder = (InventoryBrowserHolder) inv.getHolder();

			// Only the first 45 slots are kept, leaving out the action row.
			ItemStack[] contents = Arrays.copyOfRange(inv.getContents(), 0, 45);

			if (holder.selected == 0) {
				holder.inventory = contents;
			}

			if (holder.selected == 1) {
				holder.enderChest = contents;
			}

			if (!DeletedInventorySaver.saveId(holder.getId(), holder.inventory, holder.enderChest)) {
				event
						.getPlayer()
						.sendMessage(ChatColor.YELLOW + "Failed saving the modified deleted inventory to the database");
			}
		}
	}
}
