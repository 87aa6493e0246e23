// Part of the stand-in for the Minecraft server (Bukkit API), written for RestAPI's calls; a real server brings its own.
// Its main is the start: it enables the AuthMe stand-in and the plugin that plugin.yml names, then reads console lines.
package org.bukkit;

import fr.xephi.authme.AuthMe;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutionException;
import java.util.stream.Collectors;

import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.yaml.snakeyaml.Yaml;

public class Server {
    final List<World> worlds;
    final Map<String, Player> players = new ConcurrentHashMap<>(); // online players by lower-case name
    final BukkitScheduler scheduler = new BukkitScheduler();
    final CommandSender console = new CommandSender() {
        @Override
        public void sendMessage(String message) {
            print(message);
        }

        @Override
        public boolean isOp() {
            return true;
        }
    };

    private final File folder;
    private final Map<String, PluginCommand> commands = new ConcurrentHashMap<>();
    private final PluginManager pluginManager = new PluginManager();

    /** Every line the server printed, in order. */
    public final List<String> output = new CopyOnWriteArrayList<>();

    private Server(File folder) {
        this.folder = folder;
        this.worlds = List.of(new World(new File(folder, "world")));
        Bukkit.server = this;
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    public Collection<Player> getOnlinePlayers() {
        return players.values();
    }

    public PluginCommand getPluginCommand(String name) {
        return commands.get(name);
    }

    public void print(String line) {
        output.add(line);
        System.out.println(line);
    }

    /** Starts a server in the folder: enables the AuthMe stand-in, then the plugin of plugin.yml. */
    @SuppressWarnings("unchecked")
    public static Server start(File folder) throws Exception {
        Server server = new Server(folder);
        server.onMainThread(() -> {
            server.enable(new AuthMe(), "AuthMe", List.of("login"));
            Map<String, Object> description = new Yaml().load(Server.class.getResourceAsStream("/plugin.yml"));
            JavaPlugin plugin = (JavaPlugin) Class.forName((String) description.get("main")).getDeclaredConstructor().newInstance();
            server.enable(plugin, (String) description.get("name"), ((Map<String, Object>) description.get("commands")).keySet());
            return null;
        });
        return server;
    }

    private void enable(JavaPlugin plugin, String name, Collection<String> commandNames) {
        commandNames.forEach(command -> commands.put(command, new PluginCommand()));
        plugin.init(this, name, new File(folder, "plugins" + File.separator + name));
        pluginManager.enablePlugin(plugin);
    }

    /** Disables the plugins, last enabled first. */
    public void stop() throws Exception {
        onMainThread(() -> {
            List<Plugin> plugins = Arrays.asList(pluginManager.getPlugins());
            for (int i = plugins.size() - 1; i >= 0; i--)
                ((JavaPlugin) plugins.get(i)).getPluginLoader().disablePlugin(plugins.get(i));
            return null;
        });
    }

    private <T> T onMainThread(Callable<T> task) throws Exception {
        try {
            return scheduler.callSyncMethod(null, task).get();
        } catch (ExecutionException e) {
            throw (Exception) e.getCause();
        }
    }

    /** Runs one console line on the main thread: a command, or what a player's client does. */
    public void console(String line) {
        try {
            onMainThread(() -> {
                runConsoleLine(line);
                return null;
            });
        } catch (Exception e) {
            print("Could not run '" + line + "': " + e);
        }
    }

    private void runConsoleLine(String line) throws IOException {
        String[] words = line.split(" ", -1);
        Player player = words.length > 1 ? Bukkit.getPlayerExact(words[1]) : null;
        switch (words[0]) {
            // A join here only creates empty data files and adds the player. No PlayerJoinEvent
            // reaches plugins, unlike a real server, although quit does fire PlayerQuitEvent.
            case "join" -> join(words[1]);
            case "quit" -> {
                pluginManager.callEvent(new PlayerQuitEvent(player));
                players.remove(player.getName().toLowerCase(Locale.ROOT));
                print(player.getName() + " left the game");
            }
            case "as" -> dispatchCommand(player, line.substring(words[0].length() + words[1].length() + 2));
            case "click" -> {
                Inventory inventory = player.getOpenInventory();
                InventoryClickEvent event = new InventoryClickEvent(inventory, Integer.parseInt(words[2]));
                pluginManager.callEvent(event);
                if (!event.isCancelled())
                    inventory.setItem(event.getSlot(), null); // taken onto the cursor
                print(player.getName() + " sees " + inventory);
            }
            case "close" -> player.closeInventory();
            case "tab" -> {
                PluginCommand command = commands.get(words[1]);
                List<String> completions = command != null && command.getExecutor() instanceof TabCompleter completer
                        ? completer.onTabComplete(console, command, words[1], Arrays.copyOfRange(words, 2, words.length))
                        : List.of();
                print(completions.stream().filter(word -> word.startsWith(words[words.length - 1])).collect(Collectors.joining(" ")));
            }
            default -> dispatchCommand(console, line);
        }
    }

    // a join writes the player's files in the main world
    private void join(String name) throws IOException {
        Player player = new Player(name);
        for (String file : List.of("playerdata/%s.dat", "stats/%s.json", "advancements/%s.json")) {
            File data = new File(worlds.get(0).getWorldFolder(), String.format(file, player.getUniqueId()));
            data.getParentFile().mkdirs();
            data.createNewFile();
        }
        players.put(name.toLowerCase(Locale.ROOT), player);
        print(name + " joined the game");
    }

    // a plugin command, or the vanilla commands kill and give
    boolean dispatchCommand(CommandSender sender, String commandLine) {
        print((sender instanceof Player player ? player.getName() : "CONSOLE") + " issued server command: /" + commandLine);
        String[] words = commandLine.split(" ");
        String[] args = Arrays.copyOfRange(words, 1, words.length);
        // Commands are found only by their plugin.yml names, lower-cased. Aliases and command
        // permissions from plugin.yml are not applied, as Bukkit would apply them.
        PluginCommand command = commands.get(words[0].toLowerCase(Locale.ROOT));
        if (command != null)
            return command.getExecutor().onCommand(sender, command, words[0], args);

        // Of the vanilla commands only kill and give exist here. Kill only reports a kill without
        // touching the player, and give fills the first empty inventory slot.
        if (!words[0].equals("kill") && !words[0].equals("give")) {
            sender.sendMessage("Unknown command: " + words[0]);
            return false;
        }
        Player target = args.length > 0 ? Bukkit.getPlayerExact(args[0]) : null;
        if (target == null) {
            sender.sendMessage("No player was found");
            return false;
        }
        if (words[0].equals("kill")) {
            sender.sendMessage("Killed " + target.getName());
            return true;
        }
        ItemStack item = new ItemStack(Material.valueOf(args[1].toUpperCase(Locale.ROOT)), args.length > 2 ? Integer.parseInt(args[2]) : 1);
        Inventory inventory = target.getInventory();
        inventory.setItem(Arrays.asList(inventory.getContents()).indexOf(null), item);
        sender.sendMessage("Gave " + item + " to " + target.getName());
        return true;
    }

    public static void main(String[] args) throws Exception {
        Server server = start(new File(args.length > 0 ? args[0] : "run"));
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line = in.readLine(); line != null && !line.equals("stop"); line = in.readLine())
            if (!line.isBlank())
                server.console(line);
        server.stop();
        System.exit(0); // as a server ends, whatever threads its plugins left
    }
}
