package ixvevex.restapi.handlers;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;

import fr.xephi.authme.api.v3.AuthMeApi;

import io.javalin.http.Handler;

import ixvevex.restapi.RestAPI;
import ixvevex.restapi.SecureEncryption;

import org.bukkit.Bukkit;

/*
 * This class handles requests to retrieve registered and online user counts.
 */

public class Status {
    private static final AuthMeApi authmeApi = AuthMeApi.getInstance();
    private static final RestAPI plugin = RestAPI.getInstance();

    /**
     * Retrieves and returns the number of registered users and online users.
     * Encrypts the response before sending it back to the client.
     */
    public static final Handler getStatus = ctx -> {
        int registeredUsers = authmeApi.getRegisteredNames().size();
        int onlineUsers = Bukkit.getServer().getOnlinePlayers().size();

        ObjectMapper responseMapper = new ObjectMapper();

        ObjectNode userCountNode = responseMapper.createObjectNode();
        userCountNode.put("registered", registeredUsers);
        userCountNode.put("online", onlineUsers);

        ObjectNode rootNode = responseMapper.createObjectNode();
        rootNode.set("user_count", userCountNode);

        String jsonString = responseMapper.writeValueAsString(rootNode);

        ctx.contentType("text/plain");
        ctx.result(SecureEncryption.encrypt(jsonString, plugin.getBearerToken()));
    };
}
