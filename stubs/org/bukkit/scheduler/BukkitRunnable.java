// Stand-in for the Bukkit API: a task on the server's tick loop.
package org.bukkit.scheduler;

import org.bukkit.plugin.java.JavaPlugin;

public abstract class BukkitRunnable implements Runnable {
    private long nextTick, period;
    private boolean cancelled;

    public void runTask(JavaPlugin plugin) {
        runTaskTimer(plugin, 1, 0);
    }

    public void runTaskLater(JavaPlugin plugin, long delay) {
        runTaskTimer(plugin, delay, 0);
    }

    public void runTaskTimer(JavaPlugin plugin, long delay, long period) {
        this.period = period;
        nextTick = plugin.getServer().currentTick + Math.max(1, delay);
        plugin.getServer().tasks.add(this);
    }

    /**
     * Only sets a flag; Bukkit's cancel throws when the task was never scheduled.
     */
    public void cancel() {
        cancelled = true;
    }

    public boolean tick(long tick) {
        if (!cancelled && tick >= nextTick) {
            run();
            nextTick += period;
            return period <= 0 || cancelled;
        }
        return cancelled;
    }
}
