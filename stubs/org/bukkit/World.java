// Part of the stand-in for the Minecraft server (Bukkit API), written for RestAPI's calls; a real server brings its own.
package org.bukkit;

import java.io.File;

public class World {
    private final File worldFolder;

    public World(File worldFolder) {
        this.worldFolder = worldFolder;
    }

    public File getWorldFolder() {
        return worldFolder;
    }
}
