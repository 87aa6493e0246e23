/*
 * Javalin handler that reads a JsonNode from the request attribute decrypted_data, so that
 * attribute must be set before it runs. It checks the player field, then schedules a console kill
 * on the Bukkit main thread.
 */
package ixvevex.restapi.handlers;

import com.fasterxml.jackson.databind.JsonNode;

import io.javalin.http.Handler;

import ixvevex.restapi.RestAPI;
import ixvevex.restapi.exceptions.InvalidDataException;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

/*
 * This class contains handlers responsible for performing actions on ingame players.
 */

public class MinecraftActions {
    private static final RestAPI plugin = RestAPI.getInstance();

    // The kill command is dispatched on the main server thread
    public static final Handler killPlayer = ctx -> {
        JsonNode bodyJson = ctx.attribute("decrypted_data");

        if (!bodyJson.has("player"))
            throw new InvalidDataException("Invalid request, missing data");

        // asText turns non-string values into text, so 42 becomes "42".
        String player = bodyJson.get("player").asText();

        if (player == null)
            throw new InvalidDataException("No player name specified");

        // Rejecting '@' keeps the name from acting as a selector such as @a in the command.
        if (player.contains("@"))
            throw new InvalidDataException("Cannot contain '@'");

        // The player lookup and the command run later on the main thread, not on the request
        // thread.
        Bukkit.getScheduler().runTask(plugin, () -> {
            Player target = Bukkit.getPlayerExact(player);

            // No exact online match means nothing happens, yet the client still gets 200.
            if (target == null)
                return;

            Bukkit.dispatchCommand(Bukkit.getConsoleSender(), "kill " + target.getName());
        });

        // Sent at once, before the scheduled task has run.
        ctx.status(200);
    };
}
