package ixvevex.restapi.commands;

import ixvevex.restapi.RestAPI;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;

/*
 * This class allows reloading of the accepted authentication bearer token from the configuration.
 */

public class ReloadApiToken implements CommandExecutor {
    private static final RestAPI plugin = RestAPI.getInstance();

    /**
     * Executes a command to reload the API authentication token.
     *
     * @param sender The sender executing the command.
     * @param command The command that is being executed.
     * @param label The alias of the command.
     * @param args The arguments passed to the command.
     * @return always true.
     */
    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        sender.sendMessage("hello chat");
        if (!sender.isOp()) {
            sender.sendMessage(ChatColor.RED + "You don't have permission to use this command.");
            return true;
        }

        plugin.loadBearerToken();
        sender.sendMessage(ChatColor.GREEN + "API token has been reloaded from config.");

        return true;
    }
}
