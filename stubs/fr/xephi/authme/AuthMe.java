// Part of the stand-in for the AuthMe login plugin, written for RestAPI's calls; a real server runs AuthMe itself.
package fr.xephi.authme;

import com.google.common.hash.Hashing;

import fr.xephi.authme.api.v3.AuthMeApi;
import fr.xephi.authme.data.auth.PlayerAuth;
import fr.xephi.authme.datasource.DataSource;

import java.nio.charset.StandardCharsets;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

// accounts are kept in memory for the server's run; a player logs in with "login <password>"
public class AuthMe extends JavaPlugin implements CommandExecutor {
    private DataSource database;
    private final Set<Player> loggedIn = ConcurrentHashMap.newKeySet(); // each join is a new Player, not logged in

    @Override
    public void onEnable() {
        getDataFolder().mkdirs();
        database = new DataSource();
        AuthMeApi.setInstance(new AuthMeApi(database, loggedIn));
        getCommand("login").setExecutor(this);
    }

    // checks the password against $SHA$<salt>$<hash>, hash = sha256hex(sha256hex(password) + salt)
    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        PlayerAuth auth = sender instanceof Player player ? database.getAuth(player.getName()) : null;
        if (auth == null) {
            sender.sendMessage("This user isn't registered!");
            return true;
        }
        String[] stored = auth.getPassword().getHash().split("\\$");
        if (args.length == 1 && stored.length == 4 && sha256(sha256(args[0]) + stored[2]).equals(stored[3])) {
            loggedIn.add((Player) sender);
            sender.sendMessage("Successful login!");
        } else
            sender.sendMessage("Wrong password!");
        return true;
    }

    private static String sha256(String text) {
        return Hashing.sha256().hashString(text, StandardCharsets.UTF_8).toString();
    }
}
