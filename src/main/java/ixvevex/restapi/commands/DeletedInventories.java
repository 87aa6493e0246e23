package ixvevex.restapi.commands;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import ixvevex.restapi.RestAPI;
import ixvevex.restapi.inventories.DeletedInventorySaver;
import ixvevex.restapi.inventories.InventoryBrowserHolder;
import ixvevex.restapi.inventories.PlayerInventories;
import ixvevex.restapi.inventories.deleted.DeletedResult;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;

/*
 * This class manages inventories of deleted accounts in the Minecraft plugin.
 */

public class DeletedInventories implements CommandExecutor, TabCompleter {
    private static final RestAPI plugin = RestAPI.getInstance();

    /**
     * Executes a command for managing deleted inventories.
     *
     * @param sender The sender executing the command.
     * @param command The command that is being executed.
     * @param label The alias of the command.
     * @param args The arguments passed to the command.
     * @return false if the action is invalid, true otherwise.
     */
    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (args.length < 1) {
            sender.sendMessage(ChatColor.RED + "Missing arguments");
            return true;
        }

        if (args[0].equals("list")) {
            DeletedResult search = new DeletedResult(1);

            if (search.isEmpty()) {
                sender.sendMessage(ChatColor.GRAY + "No deleted accounts to list");
                return true;
            } else {
                sender.sendMessage(ChatColor.BOLD + "--- Deleted account inventories ---------" + ChatColor.RESET +
                        ChatColor.GRAY + "\nShowing page " + search.getCurrentPage() + "/" + search.getMaxPage() + "\n \n" +
                        search.getEntries().stream()
                                .map(e -> ChatColor.YELLOW + "(#" + e.getId() + ") " + ChatColor.RESET + e.getUsername())
                                .collect(Collectors.joining("\n")) +
                        ChatColor.BOLD + "\n\n--------------------------------------");
            }
        } else if (args[0].equals("open")) {
            int id;

            try {
                id = Integer.parseInt(args[1]);
            } catch (Exception ignored) {
                sender.sendMessage(ChatColor.RED + "Invalid ID specified");
                return true;
            }

            if (!(sender instanceof Player)) {
                sender.sendMessage(ChatColor.YELLOW + "Please use this command in-game");
                return true;
            }

            PlayerInventories inv = DeletedInventorySaver.fromId(id);

            if (inv == null) {
                sender.sendMessage(ChatColor.YELLOW + "Inventory under this ID not found");
                return true;
            }

            Inventory inventoryToShow = Bukkit.createInventory(
                    new InventoryBrowserHolder(id, inv.getMainInventory(), inv.getEnderChestInventory(), 0),
                            54, "Deleted Inventory Browser"
            );

            inventoryToShow.setContents(inv.getMainInventory());
            plugin.insertInventoryBrowserActionRow(inventoryToShow, 45);

            ((Player)sender).openInventory(inventoryToShow);
        } else {
            sender.sendMessage(ChatColor.RED + "Invalid action");
            return false;
        }

        return true;
    }

    /**
     * Provides auto-completion suggestions for command arguments.
     *
     * @param sender The sender requesting auto-completion.
     * @param command The command being completed.
     * @param alias The alias of the command.
     * @param args The current command arguments.
     * @return A list of possible auto-completion options, empty if no suggestions.
     */
    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
        if (args.length == 1)
            return Arrays.asList("list", "open");

        return new ArrayList<>();
    }
}
