// Part of the stand-in for the Minecraft server (Bukkit API), written for RestAPI's calls; a real server brings its own.
package org.bukkit;

import java.util.UUID;

public interface OfflinePlayer {
    String getName();

    UUID getUniqueId();

    boolean hasPlayedBefore();

    boolean isOnline();
}
