package ixvevex.restapi.handlers;

import com.fasterxml.jackson.databind.JsonNode;

import io.javalin.http.Handler;

import ixvevex.restapi.RestAPI;
import ixvevex.restapi.SecureEncryption;
import ixvevex.restapi.exceptions.AuthException;
import ixvevex.restapi.exceptions.AuthServerException;

/*
 * This class defines custom authentication middleware for Javalin requests.
 * It verifies the Bearer token and ensures valid requests using timestamp/nonce checks.
 */

public class Middleware {
    /**
     * Resolved once when this class loads, so the plugin instance must already exist.
     */
    private static final RestAPI plugin = RestAPI.getInstance();

    /**
     * Custom authentication middleware that checks for a valid Bearer token and nonce validation.
     * Decrypts incoming request data and validates it.
     * Throws AuthServerException if the token is not configured properly on the server,
     * AuthException if the request is invalid.
     */
    public static final Handler authAndLoad = ctx -> {
        String token = plugin.getBearerToken();

        // Preflight OPTIONS requests return before any token check, so they pass even when the
        // server token is unset.
        if (ctx.method().toString().equals("OPTIONS"))
            return;

        if (token == null || token.isEmpty()) {
            throw new AuthServerException("Token missing on server");
        } else if (token.length() < 10)
            throw new AuthServerException("Token set incorrectly on server");

        JsonNode data;

        try {
            // Any decryption or parsing failure surfaces as the same client error.
            data = SecureEncryption.decryptToJSON(ctx.body(), token);
        } catch (Exception e) {
            throw new AuthException("Invalid Data");
        }

        if (!data.get("token").asText().equals(token))
            throw new AuthException("Invalid Bearer token");

        if (!plugin.nonce().validateNonce(data.get("timestamp").asLong(), data.get("nonce").asText()))
            throw new AuthException("Nonce check failed");

        // Later handlers read the decrypted JSON from this attribute.
        ctx.attribute("decrypted_data", data);
    };
}
