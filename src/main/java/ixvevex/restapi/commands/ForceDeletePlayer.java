package ixvevex.restapi.commands;

import ixvevex.restapi.RestAPI;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;

/*
 * This class allows operators to delete a player's profile, account and data, as DELETE /api/profiles does.
 */

public class ForceDeletePlayer implements CommandExecutor {
    private static final RestAPI plugin = RestAPI.getInstance();

    /**
     * Executes a command to delete a player: /forcedeleteplayer <mc_username> <discord_id>
     *
     * @param sender The sender executing the command.
     * @param command The command that is being executed.
     * @param label The alias of the command.
     * @param args The arguments passed to the command.
     * @return always true.
     */
    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (!sender.isOp()) {
            sender.sendMessage(ChatColor.RED + "You don't have permission to use this command.");
            return true;
        }

        if (args.length < 2) {
            sender.sendMessage(ChatColor.RED + "Usage: /forcedeleteplayer <mc_username> <discord_id>");
            return true;
        }

        int res = plugin.removeAllPlayerData(args[0], args[1]);
        if (res == 0)
            sender.sendMessage(ChatColor.GREEN + "Player " + args[0] + " has been deleted.");
        else
            sender.sendMessage(ChatColor.RED + "Could not delete player " + args[0] + " (error code " + res + ").");

        return true;
    }
}
