/*
 * Starts one server with the plugin lazily and gives tests helpers to write the plugin's config,
 * build encrypted request bodies, call the HTTP API and drive the console. server() has to run
 * first, as it creates the folder and picks the port that writeConfig and send rely on; send,
 * console and awaitLine call it themselves. The server's printed lines are a growing list that
 * console slices by index and awaitLine polls.
 */
package ixvevex.restapi;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.File;
import java.net.ServerSocket;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.file.Files;
import java.util.List;
import java.util.UUID;

import org.bukkit.Server;

import static org.junit.jupiter.api.Assertions.fail;

// The stand-in server with RestAPI enabled, started once for the whole run (the handlers keep the plugin in static fields).
final class TestServer {
    static final String TOKEN = "test-token-0123456789";
    static File folder;
    static int port;
    private static Server server;

    static synchronized Server server() throws Exception {
        if (server == null) {
            folder = Files.createTempDirectory("restapi").toFile();
            // Binding port 0 lets the system pick a free port; the socket closes right away so the
            // plugin's HTTP server can bind that same port.
            try (ServerSocket socket = new ServerSocket(0)) {
                port = socket.getLocalPort();
            }
            // The config is written before start so the plugin reads the token and port when it is
            // enabled.
            writeConfig(TOKEN);
            server = Server.start(folder);
        }
        return server;
    }

    static void writeConfig(String token) throws Exception {
        File config = new File(folder, "plugins/RestAPI/config.yml");
        config.getParentFile().mkdirs();
        // $PLAYER$ in the pre-deletion command becomes the player's name, which is the "say bye
        // <name>" line that ApiTest waits for.
        Files.writeString(config.toPath(), "bearer-token: '" + token + "'\nport: " + port
                + "\nreq-per-sec: 1000\nrun-before-player-deletion:\n- say bye $PLAYER$\n");
    }

    // the route's fields with token, timestamp and a fresh nonce, encrypted with the key
    static String body(String key, String token, String... fields) throws Exception {
        // The key encrypts the body while the token travels inside it, so passing different values
        // tests the inner token check. Fields come as name, value pairs; an odd count fails at
        // fields[i + 1].
        ObjectNode json = new ObjectMapper().createObjectNode()
                .put("token", token)
                .put("timestamp", System.currentTimeMillis())
                .put("nonce", UUID.randomUUID().toString());
        for (int i = 0; i < fields.length; i += 2)
            json.put(fields[i], fields[i + 1]);
        return SecureEncryption.encrypt(json.toString(), key);
    }

    static HttpResponse<String> send(String method, String path, String body) throws Exception {
        server();
        HttpRequest request = HttpRequest.newBuilder(URI.create("http://localhost:" + port + path))
                .method(method, HttpRequest.BodyPublishers.ofString(body)).build();
        return HttpClient.newHttpClient().send(request, HttpResponse.BodyHandlers.ofString());
    }

    static HttpResponse<String> request(String method, String path, String... fields) throws Exception {
        return send(method, path, body(TOKEN, TOKEN, fields));
    }

    // runs console lines and gives what the server printed meanwhile
    static List<String> console(String... lines) throws Exception {
        // The start index is taken before any line runs, and the list is copied so the returned
        // slice doesn't follow later output; lines printed afterwards by main-thread tasks are
        // missed, which is what awaitLine is for.
        int start = server().output.size();
        for (String line : lines)
            server.console(line);
        List<String> output = List.copyOf(server.output);
        return output.subList(start, output.size());
    }

    // waits for a line that a task on the main thread prints
    static void awaitLine(String line) throws Exception {
        // Fifty checks 100 ms apart give up after about 5 seconds.
        for (int i = 0; i < 50; i++) {
            if (server().output.contains(line))
                return;
            Thread.sleep(100);
        }
        fail("the server never printed: " + line);
    }
}
