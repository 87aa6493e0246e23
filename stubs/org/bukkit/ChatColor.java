// Part of the stand-in for the Minecraft server (Bukkit API), written for RestAPI's calls; a real server brings its own.
package org.bukkit;

public enum ChatColor {
    /**
     * Only a few of Bukkit's colour codes.
     */
    RESET('r'), BOLD('l'), RED('c'), GREEN('a'), BLUE('9'), GRAY('7'), YELLOW('e');

    private final char code;

    ChatColor(char code) {
        this.code = code;
    }

    @Override
    public String toString() {
        return "\u00a7" + code;
    }
}
