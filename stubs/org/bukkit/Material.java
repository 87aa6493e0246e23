// Part of the stand-in for the Minecraft server (Bukkit API), written for RestAPI's calls; a real server brings its own.
package org.bukkit;

public enum Material {
    /**
     * Only seven of Bukkit's materials.
     */
    WHITE_STAINED_GLASS_PANE, PLAYER_HEAD, ENDER_CHEST, DIAMOND, STONE, OAK_LOG, BREAD
}
