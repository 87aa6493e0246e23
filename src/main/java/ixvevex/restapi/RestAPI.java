/*
 * Bukkit plugin that links AuthMe accounts to its own SQLite database and serves them over an
 * embedded Javalin HTTP API. onEnable sets the static instance, opens a HikariCP pool on
 * plugin.db, hooks AuthMe's internal data source through reflection, creates or migrates tables,
 * edits AuthMe's config, loads the bearer token, registers commands and listeners, and starts the
 * server with its routes. Each account lives in two stores: an AuthMe auth keyed by lowercase
 * name, and a Profile row pairing that lowercase username with a discord_id. Methods that write
 * both stores (registerPlayer, removeAllPlayerData) do so in a fixed order and report partial
 * failure through a boolean or a numeric code. The static fields are set only during onEnable, so
 * callers need a completed enable first.
 */
package ixvevex.restapi;

import com.google.common.hash.Hashing;
import com.zaxxer.hikari.HikariConfig;
import com.zaxxer.hikari.HikariDataSource;

import fr.xephi.authme.AuthMe;
import fr.xephi.authme.api.v3.AuthMeApi;
import fr.xephi.authme.data.auth.PlayerAuth;
import fr.xephi.authme.datasource.DataSource;
import fr.xephi.authme.security.crypts.HashedPassword;

import io.javalin.Javalin;
import io.javalin.apibuilder.ApiBuilder;
import io.javalin.http.util.NaiveRateLimit;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import javax.annotation.Nullable;

import ixvevex.restapi.commands.DeletedInventories;
import ixvevex.restapi.commands.ForceDeletePlayer;
import ixvevex.restapi.commands.ReloadApiToken;
import ixvevex.restapi.exceptions.AuthException;
import ixvevex.restapi.exceptions.AuthServerException;
import ixvevex.restapi.exceptions.InvalidDataException;
import ixvevex.restapi.exceptions.MinecraftPlayerException;
import ixvevex.restapi.exceptions.ServerActionException;
import ixvevex.restapi.handlers.Middleware;
import ixvevex.restapi.handlers.MinecraftActions;
import ixvevex.restapi.handlers.Profiles;
import ixvevex.restapi.handlers.Status;
import ixvevex.restapi.inventories.DeletedInventorySaver;
import ixvevex.restapi.inventories.InventorySaver;
import ixvevex.restapi.inventories.PlayerInventories;
import ixvevex.restapi.inventories.listeners.InventoryBrowserListener;
import ixvevex.restapi.inventories.listeners.PlayerInventoryListener;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.OfflinePlayer;
import org.bukkit.World;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.SkullMeta;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.java.JavaPlugin;

public final class RestAPI extends JavaPlugin {
    /**
     * Assigned first thing in onEnable; getInstance returns null before that.
     */
    private static RestAPI instance;
    /**
     * Filled by setupAuthMeDataSource; registerPlayer, changeAuthMePassword and
     * findRealNamesForDiscordUser use it directly, so they need that hook to have succeeded.
     */
    private static DataSource authMeDataSource;

    /**
     * Read from the bearer-token key by loadBearerToken; a null or empty value is only logged, not
     * rejected.
     */
    private String bearerToken;
    private Javalin app;
    private HikariDataSource dataSource;

    /**
     * The manager rejects timestamps older than 120000 ms or later than now, and reports a replay
     * when the same nonce string appears again under the same timestamp key.
     */
    private final NonceManager nonce = new NonceManager(120_000); // set up nonce manager with time window of 2 minutes
    /**
     * One inventory row of nine slots, filled by setUpItemRows and copied into inventories by
     * insertInventoryBrowserActionRow.
     */
    private final ItemStack[] inventoryBrowserActionRow = new ItemStack[9];

    private void setupAuthMeDataSource() {
        try {
            // getPlugin returns null when no plugin of that name is loaded; the result is cast to
            // AuthMe to reach its class fields.
            AuthMe authMePlugin = (AuthMe) this.getServer().getPluginManager().getPlugin("AuthMe");
            if (authMePlugin == null) {
                this.getLogger().warning("AuthMe plugin not found!");
                this.getPluginLoader().disablePlugin(this);
            }
            // The data source is read from AuthMe's private field named database; setAccessible
            // lifts the private check, and a field with another name surfaces as
            // NoSuchFieldException below.
            Field databaseField = AuthMe.class.getDeclaredField("database");
            databaseField.setAccessible(true);
            authMeDataSource = (DataSource) databaseField.get(authMePlugin);
        } catch (NoSuchFieldException | IllegalAccessException e) {
            this.getLogger().warning("Could not hook into AuthMe. Make sure you're using the latest version.");
            // Disabling here makes isEnabled false, which onEnable checks right after this call to
            // stop its setup.
            this.getPluginLoader().disablePlugin(this);
        }
    }

    public static RestAPI getInstance() {
        return instance;
    }

    public String getBearerToken() {
        return bearerToken;
    }

    public HikariDataSource getDataSource() {
        return dataSource;
    }

    /**
     * AuthMeApi.getInstance may yield null; each caller checks for it and treats null as failure,
     * for example code 7 in removeAllPlayerData.
     */
    @Nullable
    private static AuthMeApi getAuthMeApi() {
        return AuthMeApi.getInstance();
    }

    public NonceManager nonce() {
        return nonce;
    }

    public void loadBearerToken() {
        // Rereads config.yml from disk, so edits made since startup are picked up when this runs
        // again.
        reloadConfig();
        FileConfiguration config = getConfig();
        bearerToken = config.getString("bearer-token");
        if (bearerToken == null || bearerToken.isEmpty())
            getLogger().warning("Bearer token not found in config.yml! Please add a valid token before using the API.");
    }

    private void setupDataSource() {
        // The file is created up front in the data folder, and the JDBC URL below points to the
        // same path.
        File databaseFile = new File(this.getDataFolder(), "plugin.db");

        if (!databaseFile.exists())
            try {
                if (!databaseFile.createNewFile())
                    this.getLogger().severe("Failed to create the database file!");
            } catch (IOException e) {
                e.printStackTrace();
                this.getLogger().severe("Failed to create the database file!");
            }

        HikariConfig config = new HikariConfig();
        config.setJdbcUrl("jdbc:sqlite:" + this.getDataFolder() + "/plugin.db");
        config.setPoolName("RestApiPool");
        // At most ten connections are handed out at once.
        config.setMaximumPoolSize(10);
        config.addDataSourceProperty("cachePrepStmts", "true");
        config.addDataSourceProperty("prepStmtCacheSize", "250");
        config.addDataSourceProperty("prepStmtCacheSqlLimit", "2048");

        dataSource = new HikariDataSource(config);

        // One connection is opened and closed at once so a bad setup shows in the log at startup;
        // on failure dataSource stays assigned and later calls will fail on getConnection.
        try (Connection conn = dataSource.getConnection()) {
            this.getLogger().info("HikariCP DataSource is configured successfully.");
        } catch (SQLException e) {
            this.getLogger().severe("Could not establish SQLite connection through HikariCP: " + e.getMessage());
        }
    }

    /**
     * CREATE TABLE IF NOT EXISTS leaves an existing table unchanged, so the column checks below
     * are what add columns to a table that lacks them.
     */
    private void createTablesIfNotExist() {
        String createProfileTableSQL = "CREATE TABLE IF NOT EXISTS Profile (id INTEGER PRIMARY KEY AUTOINCREMENT, username TEXT NOT NULL UNIQUE, inventory TEXT,ender_chest TEXT,discord_id TEXT NOT NULL);";
        String createRewardTableSQL = "CREATE TABLE IF NOT EXISTS Reward (id INTEGER PRIMARY KEY AUTOINCREMENT, owner INTEGER NOT NULL, title TEXT NOT NULL, details TEXT NOT NULL, exec TEXT NOT NULL, issued_at TIMESTAMP NOT NULL DEFAULT CURRENT_TIMESTAMP, batch_id TEXT, FOREIGN KEY(owner) REFERENCES Profile(id));";
        String createRemovedProfileTableSQL = "CREATE TABLE IF NOT EXISTS RemovedProfile (id INTEGER PRIMARY KEY AUTOINCREMENT, deleted_at TIMESTAMP NOT NULL DEFAULT CURRENT_TIMESTAMP, username TEXT NOT NULL, discord_id TEXT NOT NULL, ender_chest TEXT,inventory TEXT);";

        try (Connection conn = dataSource.getConnection();
             Statement stmt = conn.createStatement()) {

            // create the profile table
            stmt.execute(createProfileTableSQL);
            // create the reward table
            stmt.execute(createRewardTableSQL);
            // create the removed profile table
            stmt.execute(createRemovedProfileTableSQL);

            // check if issued_at exists and add it if necessary (migration)
            DatabaseMetaData dbMetaData = conn.getMetaData();
            // getColumns returns one row per matching column; an empty result means the column is
            // absent, which triggers the ALTER.
            ResultSet rs = dbMetaData.getColumns(null, null, "Reward", "issued_at");
            if (!rs.next())
                stmt.execute("ALTER TABLE Reward ADD COLUMN issued_at TIMESTAMP NOT NULL DEFAULT CURRENT_TIMESTAMP");

            // check if batch_id exists and add it if necessary (migration)
            rs = dbMetaData.getColumns(null, null, "Reward", "batch_id");
            if (!rs.next())
                stmt.execute("ALTER TABLE Reward ADD COLUMN batch_id TEXT");

            // check if inventory exists and add it if necessary (migration)
            rs = dbMetaData.getColumns(null, null, "Profile", "inventory");
            if (!rs.next())
                stmt.execute("ALTER TABLE Profile ADD COLUMN inventory TEXT");

            this.getLogger().info("IxvevexAPI database created/migrated up-to-date.");
        } catch (SQLException e) {
            this.getLogger().severe("Could not create/verify tables: " + e.getMessage());
        }
    }

    /**
     * The incoming value is hashed again: SHA-256 of value plus a fresh salt, as lowercase hex,
     * stored as "$SHA$" + salt + "$" + hash; with salt "a1b2" and input "x" the stored string is
     * "$SHA$a1b2$" followed by the hex of sha256("xa1b2").
     */
    public boolean registerPlayer(String username, String hashedPassword, String discordId) {
        // The salt is eight random bytes as unsigned hex, so at most 16 characters and fewer when
        // leading bytes are zero.
        String salt = Utility.generateSalt();
        hashedPassword = Hashing.sha256().hashString(hashedPassword + salt, StandardCharsets.UTF_8).toString();

        // The lowercase form is the AuthMe key and the Profile username; realName keeps the
        // capitalisation as typed.
        String lowercaseName = username.toLowerCase(Locale.ROOT);

        PlayerAuth auth = PlayerAuth.builder()
                .name(lowercaseName)
                .password(new HashedPassword("$SHA$" + salt + "$" + hashedPassword))
                .realName(username)
                .registrationDate(System.currentTimeMillis())
                .build();

        // add to AuthMe
        boolean saved = authMeDataSource.saveAuth(auth);
        // AuthMe is written first; when it fails, nothing has reached Profile, so there is nothing
        // to undo.
        if (!saved)
            return false;

        // add to ixvevex database
        String query = "INSERT INTO Profile (username, discord_id) VALUES (?, ?)";
        try (Connection conn = dataSource.getConnection();
             PreparedStatement pstmt = conn.prepareStatement(query)) {

            pstmt.setString(1, lowercaseName);
            pstmt.setString(2, discordId);

            int affectedRows = pstmt.executeUpdate();
            if (affectedRows == 0)
                throw new SQLException("Creating user failed, no rows affected.");

            return true; // success
        } catch (SQLException e) {
            // A failed Profile insert, such as a UNIQUE clash on username, removes the AuthMe
            // account just saved; without an AuthMeApi instance that account stays behind and only
            // a warning is logged.
            getLogger().warning("Could not insert new player into the database, cancelling registration: " + e.getMessage());
            AuthMeApi authMeApi = getAuthMeApi();
            if (authMeApi == null) {
                getLogger().warning("Warning! Player tried to unsuccessfully register, but AuthMe account still got created");
                return false;
            }
            authMeApi.forceUnregister(username);
            return false;
        }
    }

    /**
     * Two steps: the Profile usernames stored for the discord id, then every AuthMe auth whose
     * nickname matches one of them, mapped to its realName; a Profile name with no AuthMe auth is
     * dropped from the result.
     */
    public List<String> findRealNamesForDiscordUser(String discordId) throws ServerActionException {
        String query = "SELECT username FROM Profile WHERE discord_id = ?";
        List<PlayerAuth> allAuths = authMeDataSource.getAllAuths();
        try (Connection conn = dataSource.getConnection();
             PreparedStatement pstmt = conn.prepareStatement(query)) {

            pstmt.setString(1, discordId);
            ResultSet rs = pstmt.executeQuery();

            List<String> usernames = new ArrayList<>();
            while (rs.next())
                usernames.add(rs.getString("username"));

            return allAuths.stream()
                    .filter(auth -> usernames.contains(auth.getNickname()))
                    .map(PlayerAuth::getRealName)
                    .collect(Collectors.toList());
        } catch (SQLException e) {
            // The SQL error becomes a ServerActionException, which onEnable maps to status 500
            // with this message as body.
            throw new ServerActionException("Could not find profiles for user");
        }
    }

    /**
     * The username is lowercased to match the stored form, while the discord id must match
     * exactly; any exception returns false, so a database error reads the same as not owned.
     */
    public boolean isPlayerOwnedBy(String username, String discordId) {
        String query = "SELECT COUNT(*) as count FROM Profile WHERE discord_id = ? AND username = ?";

        try (Connection conn = dataSource.getConnection();
             PreparedStatement pstmt = conn.prepareStatement(query)) {

            pstmt.setString(1, discordId);
            pstmt.setString(2, username.toLowerCase(Locale.ROOT));

            ResultSet rs = pstmt.executeQuery();

            boolean hasAccount = false;
            if (rs.next())
                hasAccount = rs.getInt("count") > 0;

            return hasAccount;
        } catch (Exception e) {
            getLogger().warning("Database access error occurred: " + e.getMessage());
            return false;
        }
    }

    public boolean changeAuthMePassword(String username, String newHashedPassword) {
        String salt = Utility.generateSalt();
        newHashedPassword = Hashing.sha256().hashString(newHashedPassword + salt, StandardCharsets.UTF_8).toString();
        // Uses the same salt and hash format as registerPlayer and returns AuthMe's own result for
        // the update.
        return authMeDataSource.updatePassword(username.toLowerCase(Locale.ROOT), new HashedPassword("$SHA$" + salt + "$" + newHashedPassword));
    }

    /**
     * A row is deleted only when both username and discord id match, so a username held by another
     * discord id is left in place and false is returned.
     */
    public boolean removePlayerFromDatabase(String username, String discordId) {
        String deletePlayerSQL = "DELETE FROM Profile WHERE username = ? AND discord_id = ?";

        try (Connection conn = dataSource.getConnection();
             PreparedStatement stmt = conn.prepareStatement(deletePlayerSQL)) {

            stmt.setString(1, username.toLowerCase(Locale.ROOT));
            stmt.setString(2, discordId);

            int affectedRows = stmt.executeUpdate();
            return affectedRows > 0;
        } catch (SQLException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Result codes: 0 done, 2 exception, 3 some player files not deleted, 5 Profile row not
     * removed, 6 inventory not saved, 7 AuthMeApi unavailable. Steps already taken are not
     * reversed when a later step returns a code.
     */
    public int removeAllPlayerData(String username, String discordId) {
        // flag to track whether all files were deleted successfully
        boolean allFilesDeleted;
        try {
            // retrieve player object and UUID of player
            OfflinePlayer player = Bukkit.getOfflinePlayer(username);
            UUID playerUUID = player.getUniqueId();

            // if the player has never played before, delete the player from the database
            if (!player.hasPlayedBefore()) {
                AuthMeApi authmeApi = getAuthMeApi();
                if (authmeApi == null)
                    return 7;
                authmeApi.forceUnregister(username);

                // When this returns 5, the AuthMe account has already been unregistered.
                if (!removePlayerFromDatabase(username, discordId))
                    return 5;

                // execute command
                List<String> commands = this.getConfig().getStringList("run-before-player-deletion");
                // runTask queues each command for the main server thread, so the commands run
                // after this method has returned; $PLAYER$ becomes the username as passed in.
                for (String command : commands)
                    Bukkit.getScheduler().runTask(this, () ->
                            Bukkit.dispatchCommand(Bukkit.getConsoleSender(), command.replace("$PLAYER$", username))
                    );

                // exit successfully
                return 0;
            }

            // load inventories (whether offline or online)
            PlayerInventories playerInventory;
            // An online player's live contents are captured; an offline player's are loaded by
            // lowercase name, and that load may yield null, which is checked below.
            if (player.isOnline()) { // capture current inventory of the player
                Player onlinePlayer = (Player) player;
                playerInventory = new PlayerInventories(
                        onlinePlayer.getInventory().getContents(),
                        onlinePlayer.getEnderChest().getContents()
                );
            } else { // load inventory of the player that exists in the folder
                playerInventory = InventorySaver.load(player.getName().toLowerCase(Locale.ROOT));
            }

            // delete entry in AuthMe and Ixvevex database
            AuthMeApi authmeApi = getAuthMeApi();
            if (authmeApi == null)
                return 7;
            authmeApi.forceUnregister(username);

            if (!removePlayerFromDatabase(username, discordId))
                return 5;

            // exit early before deleting if we cant save the inventory (because thats important)
            if (playerInventory == null)
                return 6;

            // save the inventories to the database before deleting the files
            if (!DeletedInventorySaver.save(username, discordId, playerInventory))
                return 6;

            // all critical stuff is saved. running custom commands
            List<String> commands = this.getConfig().getStringList("run-before-player-deletion");
            for (String command : commands)
                Bukkit.getScheduler().runTask(this, () ->
                        Bukkit.dispatchCommand(Bukkit.getConsoleSender(), command.replace("$PLAYER$", username))
                );

            // Starts true and is ANDed with each delete result; files that do not exist leave it
            // unchanged.
            allFilesDeleted = true;

            // now delete all files associated with the player
            for (World world : Bukkit.getWorlds()) {
                File playerDataFile = new File(world.getWorldFolder(), "playerdata" + File.separator + playerUUID + ".dat");
                File statsFile = new File(world.getWorldFolder(), "stats" + File.separator + playerUUID + ".json");
                File advancementsFile = new File(world.getWorldFolder(), "advancements" + File.separator + playerUUID + ".json");

                // delete player data file if it exists, otherwise consider successful
                if (playerDataFile.exists())
                    allFilesDeleted &= playerDataFile.delete();

                // delete stats file if it exists, otherwise consider successful
                if (statsFile.exists())
                    allFilesDeleted &= statsFile.delete();

                // delete advancements file if it exists, otherwise consider successful
                if (advancementsFile.exists())
                    allFilesDeleted &= advancementsFile.delete();
            }
        } catch (Exception e) {
            // Any exception, including one from the inventory save or a file delete, returns 2
            // with earlier steps left as done.
            Bukkit.getLogger().severe("Error removing player data: " + e.getMessage());
            return 2; // error
        }

        return allFilesDeleted ? 0 : 3; // successful or partially deleted files
    }

    /**
     * Builds the row as white glass panes named "*" around a player head in slot 3 and an ender
     * chest in slot 5; one pane object fills all seven pane slots.
     */
    private void setUpItemRows() {
        ItemStack glassPane = new ItemStack(Material.WHITE_STAINED_GLASS_PANE, 1);
        ItemMeta glassMeta = glassPane.getItemMeta();
        if (glassMeta != null) {
            glassMeta.setDisplayName(ChatColor.RESET + "*");
            glassPane.setItemMeta(glassMeta);
        }

        ItemStack playerHead = new ItemStack(Material.PLAYER_HEAD, 1);
        SkullMeta headMeta = (SkullMeta) playerHead.getItemMeta();
        if (headMeta != null) {
            headMeta.setDisplayName(ChatColor.GREEN + "View Player Inventory");
            playerHead.setItemMeta(headMeta);
        }

        ItemStack enderChestItem = new ItemStack(Material.ENDER_CHEST, 1);
        ItemMeta chestMeta = enderChestItem.getItemMeta();
        if (chestMeta != null) {
            chestMeta.setDisplayName(ChatColor.BLUE + "View Ender Chest Inventory");
            enderChestItem.setItemMeta(chestMeta);
        }

        inventoryBrowserActionRow[0] = glassPane;
        inventoryBrowserActionRow[1] = glassPane;
        inventoryBrowserActionRow[2] = glassPane;
        inventoryBrowserActionRow[3] = playerHead;
        inventoryBrowserActionRow[4] = glassPane;
        inventoryBrowserActionRow[5] = enderChestItem;
        inventoryBrowserActionRow[6] = glassPane;
        inventoryBrowserActionRow[7] = glassPane;
        inventoryBrowserActionRow[8] = glassPane;
    }

    /**
     * Copies the nine items into consecutive slots from start and stops at the first slot outside
     * 0 to size-1: in a 54-slot inventory, start 45 fills 45 to 53, start 50 fills 50 to 53 with
     * the first four items (three panes and the head), and a negative start writes nothing.
     */
    public void insertInventoryBrowserActionRow(Inventory inv, int start) {
        int current = start;
        for (ItemStack stack : inventoryBrowserActionRow) {
            if (current < 0 || current >= inv.getSize())
                return;
            inv.setItem(current, stack);
            current++;
        }
    }

    @Override
    public void onEnable() {
        instance = this;
        if (!this.getDataFolder().exists())
            this.getDataFolder().mkdirs();

        // The pool is opened before the AuthMe check, so it exists even when the plugin disables
        // itself below; onDisable closes it.
        setupDataSource();

        Plugin authme = getServer().getPluginManager().getPlugin("AuthMe");
        if (authme == null || !authme.isEnabled()) {
            this.getLogger().severe("AuthMe plugin is required but was not found or not enabled!");
            getPluginLoader().disablePlugin(this);
            return;
        }

        setupAuthMeDataSource();
        // setupAuthMeDataSource disables the plugin on a reflection failure; this check ends setup
        // before tables, commands or the server are created.
        if (!this.isEnabled())
            return;
        createTablesIfNotExist();

        // Change default AuthMe config
        File authmeConfigFile = new File(authme.getDataFolder(), "config.yml");
        // AuthMe's config.yml is loaded, changed to turn off data source caching and its
        // registration setting, and written back to disk.
        FileConfiguration authmeConfig = YamlConfiguration.loadConfiguration(authmeConfigFile);

        authmeConfig.set("DataSource.caching", false);
        authmeConfig.set("settings.registration.enabled", false);

        try {
            authmeConfig.save(authmeConfigFile);
        } catch (IOException e) {
            getLogger().warning("Error modifying AuthMe settings.");
            e.printStackTrace();
        }

        // AuthMe then saves and reloads its config through its own plugin methods.
        authme.saveConfig();
        authme.reloadConfig();

        // Load API config file
        saveDefaultConfig();
        loadBearerToken();

        // Set up row data
        setUpItemRows();

        // Set up commands / listeners (make sure to plugin.yml)
        this.getCommand("reloadapitoken").setExecutor(new ReloadApiToken());
        this.getCommand("forcedeleteplayer").setExecutor(new ForceDeletePlayer());
        this.getCommand("deletedinventories").setExecutor(new DeletedInventories());
        getServer().getPluginManager().registerEvents(new PlayerInventoryListener(), this);
        getServer().getPluginManager().registerEvents(new InventoryBrowserListener(), this);

        // Load in API
        FileConfiguration config = this.getConfig();
        // getInt yields 0 when the port key is missing.
        int port = config.getInt("port");
        this.app = Javalin.create().start(port);
        Bukkit.getLogger().info("///////////////////////////");
        Bukkit.getLogger().info("// Enabled Ixvevex API! //");
        Bukkit.getLogger().info("///////////////////////////");

        // validate requests
        app.before(ctx -> {
            // Runs for every request before the auth middleware, since it was registered first;
            // the limit is the configured count per minute. The CORS headers are set on every
            // response, including rejected ones.
            NaiveRateLimit.requestPerTimeUnit(ctx, config.getInt("req-per-sec"), TimeUnit.MINUTES);
            ctx.header("Access-Control-Allow-Origin", "*");
            ctx.header("Access-Control-Allow-Methods", "GET, POST, PUT, DELETE");
            ctx.header("Access-Control-Allow-Headers", "Content-Type, Authorization");
        });

        // Each exception type maps to a status with its message as body; the empty error handlers
        // for those statuses replace the server's default error handling.
        app.exception(AuthException.class, (e, ctx) -> ctx.status(401).result(e.getMessage()));
        app.error(401, ctx -> {}); // overwrite to remove empty body

        app.exception(AuthServerException.class, (e, ctx) -> ctx.status(500).result(e.getMessage()));
        app.error(500, ctx -> {}); // overwrite to remove empty body

        app.exception(ServerActionException.class, (e, ctx) -> ctx.status(500).result(e.getMessage()));
        app.error(500, ctx -> {}); // overwrite to remove empty body

        app.exception(InvalidDataException.class, (e, ctx) -> ctx.status(400).result(e.getMessage()));
        app.error(400, ctx -> {}); // overwrite to remove empty body

        app.exception(MinecraftPlayerException.class, (e, ctx) -> ctx.status(404).result(e.getMessage()));
        app.error(404, ctx -> {}); // overwrite to remove empty body

        // check for valid bearer token
        app.before(Middleware.authAndLoad);

        // define all routes
        app.routes(() -> {
            // All routes sit under /api, e.g. GET /api/status and DELETE /api/profiles.
            ApiBuilder.path("/api", () -> {
                ApiBuilder.get("/status", Status.getStatus);
                ApiBuilder.post("/profiles", Profiles.registerProfile);
                ApiBuilder.post("/profiles/changepassword", Profiles.changePassword);
                ApiBuilder.get("/profiles", Profiles.getProfiles);
                ApiBuilder.delete("/profiles", Profiles.deleteProfile);
                ApiBuilder.post("/killplayer", MinecraftActions.killPlayer);
            });
        });

        // if an OPTIONS request is received, return a 204 No Content response
        app.options("*", ctx -> {
            // OPTIONS on any path answers 204 with no body.
            ctx.status(204);
        });
    }

    @Override
    public void onDisable() {
        // app stays null when onEnable returned before starting the server, for example when
        // AuthMe was missing, hence the checks here.
        if (this.app != null)
            this.app.stop();

        if (this.dataSource != null)
            this.dataSource.close();

        Bukkit.getLogger().info("Disabled Ixvevex API!");
    }
}
