// Part of the stand-in for the AuthMe login plugin, written for RestAPI's calls; a real server runs AuthMe itself.
package fr.xephi.authme.api.v3;

import fr.xephi.authme.data.auth.PlayerAuth;
import fr.xephi.authme.datasource.DataSource;

import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.bukkit.entity.Player;

public class AuthMeApi {
    private static AuthMeApi instance;

    private final DataSource dataSource;
    private final Set<Player> loggedIn;

    public AuthMeApi(DataSource dataSource, Set<Player> loggedIn) {
        this.dataSource = dataSource;
        this.loggedIn = loggedIn;
    }

    // set once AuthMe is enabled
    public static AuthMeApi getInstance() {
        return instance;
    }

    public static void setInstance(AuthMeApi api) {
        instance = api;
    }

    public boolean isRegistered(String name) {
        return dataSource.getAuth(name) != null;
    }

    public void forceUnregister(String name) {
        dataSource.removeAuth(name);
    }

    public List<String> getRegisteredNames() {
        return dataSource.getAllAuths().stream().map(PlayerAuth::getNickname).collect(Collectors.toList());
    }

    public boolean isAuthenticated(Player player) {
        return loggedIn.contains(player);
    }
}
