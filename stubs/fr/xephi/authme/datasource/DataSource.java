// Part of the stand-in for the AuthMe login plugin, written for RestAPI's calls; a real server runs AuthMe itself.
package fr.xephi.authme.datasource;

import fr.xephi.authme.data.auth.PlayerAuth;
import fr.xephi.authme.security.crypts.HashedPassword;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

// the accounts, by lower-case name
public class DataSource {
    /**
     * Held in memory only; AuthMe stores accounts in a database.
     */
    private final Map<String, PlayerAuth> auths = new ConcurrentHashMap<>();

    // false when the name is taken
    public boolean saveAuth(PlayerAuth auth) {
        return auths.putIfAbsent(auth.getNickname(), auth) == null;
    }

    public PlayerAuth getAuth(String name) {
        return auths.get(name.toLowerCase(Locale.ROOT));
    }

    public List<PlayerAuth> getAllAuths() {
        return new ArrayList<>(auths.values());
    }

    // false when there is no such account
    public boolean updatePassword(String name, HashedPassword password) {
        PlayerAuth auth = getAuth(name);
        if (auth == null)
            return false;
        auth.setPassword(password);
        return true;
    }

    public boolean removeAuth(String name) {
        return auths.remove(name.toLowerCase(Locale.ROOT)) != null;
    }
}
