// Part of the stand-in for the Minecraft server (Bukkit API), written for RestAPI's calls; a real server brings its own.
package org.bukkit.scheduler;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.bukkit.plugin.Plugin;

// runs tasks on the server's main thread, where commands and events run too
public class BukkitScheduler {
    private final ExecutorService mainThread = Executors.newSingleThreadExecutor(task -> {
        Thread thread = new Thread(task, "Server thread");
        thread.setDaemon(true);
        return thread;
    });

    public void runTask(Plugin plugin, Runnable task) {
        mainThread.execute(task);
    }

    public <T> Future<T> callSyncMethod(Plugin plugin, Callable<T> task) {
        return mainThread.submit(task);
    }
}
