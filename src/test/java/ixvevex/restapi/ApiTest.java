/*
 * End-to-end tests of the plugin's HTTP API on the shared test server. TestServer builds each
 * request with the fixed token, encrypts it and sends it over HTTP, and successful replies are
 * decrypted back into JSON. Tests check the effects both in the responses and directly in the
 * plugin's SQLite tables, the AuthMe account store, player data files and console output. The
 * server and its database last for the whole run and every test shares them, so each test
 * registers fresh random names and compares counts before and after instead of assuming an empty
 * state.
 */
package ixvevex.restapi;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.common.hash.Hashing;

import fr.xephi.authme.api.v3.AuthMeApi;

import java.io.File;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.ResultSet;
import java.util.UUID;

import ixvevex.restapi.inventories.DeletedInventorySaver;
import ixvevex.restapi.inventories.PlayerInventories;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.junit.jupiter.api.Test;

import static ixvevex.restapi.TestServer.TOKEN;
import static ixvevex.restapi.TestServer.awaitLine;
import static ixvevex.restapi.TestServer.console;
import static ixvevex.restapi.TestServer.request;
import static ixvevex.restapi.TestServer.send;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

class ApiTest {
    /**
     * Gives the lower-case hex SHA-256 of the UTF-8 text; passwords go to the API already hashed
     * this way, so registering sha256("pw-" + name) is what lets the player later type "login pw-"
     * + name in game.
     */
    static String sha256(String text) {
        return Hashing.sha256().hashString(text, StandardCharsets.UTF_8).toString();
    }

    /**
     * Fails with the reply body as the message unless the status is 200, so an error reply shows
     * its plain text; only then is the body decrypted with the shared token.
     */
    static JsonNode decrypted(HttpResponse<String> response) throws Exception {
        assertEquals(200, response.statusCode(), response.body());
        return SecureEncryption.decryptToJSON(response.body(), TOKEN);
    }

    // registers a fresh name through the API; its in-game password is "pw-" + name
    static String register(String discordId) throws Exception {
        // "P" plus the first 8 hex characters of a random UUID gives a 9-character name that is
        // new on each call, so registrations across tests never hit "Username already registered".
        String name = "P" + UUID.randomUUID().toString().substring(0, 8);
        assertEquals("Success", decrypted(request("POST", "/api/profiles",
                "discord_id", discordId, "mc_username", name, "password", sha256("pw-" + name))).get("message").asText());
        return name;
    }

    /**
     * Counts Profile rows whose username equals the lower-cased name; any count above zero means
     * the profile is present.
     */
    static boolean profileExists(String name) throws Exception {
        try (Connection conn = RestAPI.getInstance().getDataSource().getConnection();
             ResultSet rs = conn.createStatement().executeQuery("SELECT count(*) FROM Profile WHERE username = '" + name.toLowerCase() + "'")) {
            return rs.getInt(1) > 0;
        }
    }

    @Test
    void enableCreatesTablesAndTurnsOffAuthMeRegistration() throws Exception {
        // Starting the server runs the plugin's enable step; group_concat joins the names of
        // whichever of the three tables exist, so the split gives 3 only when all of them were
        // created.
        TestServer.server();
        try (Connection conn = RestAPI.getInstance().getDataSource().getConnection();
             ResultSet rs = conn.createStatement().executeQuery("SELECT group_concat(name) FROM sqlite_master WHERE type = 'table' AND name IN ('Profile', 'Reward', 'RemovedProfile')")) {
            assertEquals(3, rs.getString(1).split(",").length);
        }
        // AuthMe's own config file on disk must contain both settings after enable; the whole file
        // is the failure message.
        String authMeConfig = Files.readString(new File(TestServer.folder, "plugins/AuthMe/config.yml").toPath());
        assertTrue(authMeConfig.contains("caching: false") && authMeConfig.contains("enabled: false"), authMeConfig);
    }

    @Test
    void statusCountsRegisteredAndOnline() throws Exception {
        // Takes a baseline because other tests register and join players on the same server; one
        // registration and one join must each raise their own count by exactly one.
        JsonNode before = decrypted(request("GET", "/api/status")).get("user_count");
        register("status");
        // StatusPlayer is not the registered name, so the online count rises from this join alone,
        // separately from the registration above.
        console("join StatusPlayer");
        JsonNode after = decrypted(request("GET", "/api/status")).get("user_count");
        assertEquals(before.get("registered").asInt() + 1, after.get("registered").asInt());
        assertEquals(before.get("online").asInt() + 1, after.get("online").asInt());
    }

    @Test
    void registerCreatesAccountThatLogsIn() throws Exception {
        String name = register("reg");
        assertTrue(profileExists(name));
        // The second console line makes the joined player type the login command; the AuthMe stub
        // answers through sendMessage, which prints the player's name in brackets before the text.
        assertTrue(console("join " + name, "as " + name + " login pw-" + name).contains("[" + name + "] Successful login!"));

        // The same name in lower case under another Discord id must be refused, so taken names
        // match without regard to case; a request with no password field must also fail with 400.
        HttpResponse<String> taken = request("POST", "/api/profiles", "discord_id", "other", "mc_username", name.toLowerCase(), "password", sha256("x"));
        assertEquals(400, taken.statusCode());
        assertEquals("Username already registered", taken.body());
        assertEquals(400, request("POST", "/api/profiles", "discord_id", "reg", "mc_username", "NoPassword").statusCode());
    }

    @Test
    void listGivesRealNamesOfTheDiscordUser() throws Exception {
        // Two profiles for one Discord id and one for another; a query by that id must list
        // exactly the two, with their names as registered. The body is decrypted here with decrypt
        // and parsed separately, not through decrypted().
        String first = register("lister");
        String second = register("lister");
        register("someone-else");
        JsonNode names = new ObjectMapper().readTree(SecureEncryption.decrypt(request("GET", "/api/profiles", "query", "lister").body(), TOKEN));
        assertEquals(2, names.size());
        assertTrue(names.toString().contains(first) && names.toString().contains(second), names.toString());
    }

    @Test
    void changePasswordOnlyForTheOwner() throws Exception {
        String name = register("owner");
        // After the change, the old in-game password must fail and "new" must work, since
        // sha256("new") is the hash of what the player types; another Discord id asking for the
        // same name gets 400.
        decrypted(request("POST", "/api/profiles/changepassword", "discord_id", "owner", "mc_username", name, "new_password", sha256("new")));
        assertTrue(console("join " + name, "as " + name + " login pw-" + name).contains("[" + name + "] Wrong password!"));
        assertTrue(console("as " + name + " login new").contains("[" + name + "] Successful login!"));

        HttpResponse<String> notOwner = request("POST", "/api/profiles/changepassword", "discord_id", "thief", "mc_username", name, "new_password", sha256("x"));
        assertEquals(400, notOwner.statusCode());
    }

    @Test
    void deleteKeepsInventoryAndRemovesPlayerData() throws Exception {
        // Giving items to the joined player creates a data file under the UUID derived from the
        // name, so the test can check that deletion removes it.
        String name = register("deleter");
        console("join " + name, "give " + name + " diamond 3");
        File playerData = new File(TestServer.folder, "world/playerdata/" + Bukkit.getOfflinePlayer(name).getUniqueId() + ".dat");
        assertTrue(playerData.exists());

        decrypted(request("DELETE", "/api/profiles", "discord_id", "deleter", "mc_username", name));
        // Deletion runs the configured "say bye $PLAYER$" command as a main-thread task, so the
        // test polls the output for it before checking the file, the account and the profile.
        awaitLine("CONSOLE issued server command: /say bye " + name);
        assertFalse(playerData.exists());
        assertFalse(AuthMeApi.getInstance().isRegistered(name));
        assertFalse(profileExists(name));
        // The inventory is kept apart from the deleted data: main slot 0 still holds the three
        // diamonds given above.
        PlayerInventories kept = DeletedInventorySaver.load(name);
        assertNotNull(kept);
        assertEquals(Material.DIAMOND, kept.getMainInventory()[0].getType());
        assertEquals(3, kept.getMainInventory()[0].getAmount());

        // A second profile whose player never joined, so no data file exists; deletion must still
        // remove both the AuthMe account and the profile.
        String neverPlayed = register("deleter");
        decrypted(request("DELETE", "/api/profiles", "discord_id", "deleter", "mc_username", neverPlayed));
        assertFalse(AuthMeApi.getInstance().isRegistered(neverPlayed));
        assertFalse(profileExists(neverPlayed));
    }

    @Test
    void killPlayerDispatchesKill() throws Exception {
        // A kill request for an online name must be run as a console /kill command, while the "@a"
        // selector is refused with 400.
        console("join Victim");
        assertEquals(200, request("POST", "/api/killplayer", "player", "Victim").statusCode());
        awaitLine("Killed Victim");
        assertTrue(TestServer.server().output.contains("CONSOLE issued server command: /kill Victim"));
        assertEquals(400, request("POST", "/api/killplayer", "player", "@a").statusCode());
    }

    @Test
    void guardRejectsBadTokenBodyAndReplayedNonce() throws Exception {
        // A body encrypted with the right key but carrying another token inside gives "Invalid
        // Bearer token"; a body that cannot be decrypted gives "Invalid Data"; both are 401.
        HttpResponse<String> wrongToken = send("GET", "/api/status", TestServer.body(TOKEN, "not-the-token-at-all"));
        assertEquals(401, wrongToken.statusCode());
        assertEquals("Invalid Bearer token", wrongToken.body());
        HttpResponse<String> undecryptable = send("GET", "/api/status", "plain text");
        assertEquals(401, undecryptable.statusCode());
        assertEquals("Invalid Data", undecryptable.body());

        // One encrypted body holds one nonce, so sending it twice is accepted once and then
        // refused with "Nonce check failed".
        String body = TestServer.body(TOKEN, TOKEN);
        assertEquals(200, send("GET", "/api/status", body).statusCode());
        HttpResponse<String> replayed = send("GET", "/api/status", body);
        assertEquals(401, replayed.statusCode());
        assertEquals("Nonce check failed", replayed.body());

        // A preflight OPTIONS with an empty body must still get 204 with the CORS headers, before
        // any decryption could fail.
        HttpResponse<String> preflight = send("OPTIONS", "/api/profiles", "");
        assertEquals(204, preflight.statusCode());
        assertEquals("*", preflight.headers().firstValue("Access-Control-Allow-Origin").orElse(null));
        assertEquals("GET, POST, PUT, DELETE", preflight.headers().firstValue("Access-Control-Allow-Methods").orElse(null));
    }
}
