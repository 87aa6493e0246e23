// Part of the stand-in for the Minecraft server (Bukkit API), written for RestAPI's calls; a real server brings its own.
package org.bukkit.plugin;

import java.io.File;

public interface Plugin {
    String getName();

    boolean isEnabled();

    File getDataFolder();

    void saveConfig();

    void reloadConfig();
}
