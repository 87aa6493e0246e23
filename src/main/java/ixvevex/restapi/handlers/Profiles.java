package ixvevex.restapi.handlers;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import fr.xephi.authme.api.v3.AuthMeApi;

import io.javalin.http.Handler;

import java.util.List;

import ixvevex.restapi.RestAPI;
import ixvevex.restapi.SecureEncryption;
import ixvevex.restapi.Utility;
import ixvevex.restapi.exceptions.InvalidDataException;
import ixvevex.restapi.exceptions.ServerActionException;

/*
 * This class contains handlers responsible for managing player profiles.
 * Operations include registering, retrieving, changing passwords, and deleting profiles.
 */

public class Profiles {
    private static final AuthMeApi authmeApi = AuthMeApi.getInstance();
    private static final RestAPI plugin = RestAPI.getInstance();

    /**
     * Registers a new player profile with the provided Discord ID, Minecraft username, and password.
     * Throws InvalidDataException if the required data is missing or the username is already registered.
     * Throws ServerActionException if server could not register account
     */
    public static final Handler registerProfile = ctx -> {
        JsonNode bodyJson = ctx.attribute("decrypted_data");

        if (!bodyJson.has("discord_id") || !bodyJson.has("mc_username") || !bodyJson.has("password")) {
            throw new InvalidDataException("Invalid request, missing data");
        }

        String mcUsername = bodyJson.get("mc_username").asText();
        String discordId = bodyJson.get("discord_id").asText();
        String password = bodyJson.get("password").asText();

        if (authmeApi.isRegistered(mcUsername))
            throw new InvalidDataException("Username already registered");
        else if (!plugin.registerPlayer(mcUsername, password, discordId))
            throw new ServerActionException("Couldn't register player");

        ctx.contentType("text/plain");
        ctx.status(200)
                .result(SecureEncryption.encrypt(Utility.formPlainMessage("Success"), plugin.getBearerToken()));
    };

    /**
     * Retrieves profiles associated with the provided Discord username query.
     * Throws InvalidDataException if the query is missing.
     */
    public static final Handler getProfiles = ctx -> {
        JsonNode bodyJson = ctx.attribute("decrypted_data");

        if (!bodyJson.has("query"))
            throw new InvalidDataException("Invalid request, missing data");

        String searchQuery = bodyJson.get("query").asText();

        List<String> results = plugin.findRealNamesForDiscordUser(searchQuery);
        ObjectMapper responseMapper = new ObjectMapper();

        String jsonString = responseMapper.writeValueAsString(results);

        ctx.contentType("text/plain");
        ctx.result(SecureEncryption.encrypt(jsonString, plugin.getBearerToken()));
    };

    /**
     * Changes the password for a specified Minecraft profile.
     * Throws InvalidDataException if the required data is missing or the password change fails.
     */
    public static final Handler changePassword = ctx -> {
        JsonNode bodyJson = ctx.attribute("decrypted_data");

        if (!bodyJson.has("discord_id") || !bodyJson.has("mc_username") || !bodyJson.has("new_password")) {
            throw new InvalidDataException("Invalid request, missing data");
        }

        String mcUsername = bodyJson.get("mc_username").asText();
        String discordId = bodyJson.get("discord_id").asText();
        String newPassword = bodyJson.get("new_password").asText();

        if (!plugin.isPlayerOwnedBy(mcUsername, discordId)) {
            throw new InvalidDataException("This Minecraft profile is not owned by this Discord user.");
        }

        if (!plugin.changeAuthMePassword(mcUsername, newPassword)) {
            throw new InvalidDataException("Could not change password.");
        }

        ctx.contentType("text/plain");
        ctx.result(SecureEncryption.encrypt(Utility.formPlainMessage("Success"), plugin.getBearerToken()));
    };

    /**
     * Deletes a specified Minecraft profile and associated data.
     * Responds according to the deletion result code.
     * Throws InvalidDataException if there was an issue with the deletion process.
     */
    public static final Handler deleteProfile = ctx -> {
        JsonNode bodyJson = ctx.attribute("decrypted_data");

        if (!bodyJson.has("discord_id") || !bodyJson.has("mc_username")) {
            throw new InvalidDataException("Invalid request, missing data");
        }

        String mcUsername = bodyJson.get("mc_username").asText();
        String discordId = bodyJson.get("discord_id").asText();

        int res = plugin.removeAllPlayerData(mcUsername, discordId);

        switch (res) {
            case 0:
                ctx.contentType("text/plain");
                ctx.result(SecureEncryption.encrypt(Utility.formPlainMessage("Success"), plugin.getBearerToken()));
                break;
            case 1:
            case 2: throw new InvalidDataException("Unknown error");
            case 3: throw new InvalidDataException("Failed to delete data from worlds");
            case 4: throw new InvalidDataException("Player not found / never played (names are case sensitive)");
            case 5: throw new InvalidDataException("Couldn't remove data from plugin database");
            case 6: throw new InvalidDataException("Couldn't save inventory before removing profile");
            case 7: throw new InvalidDataException("AuthMe plugin unreachable");
        }
    };
}
