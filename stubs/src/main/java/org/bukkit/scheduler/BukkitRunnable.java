// Stand-in for the Bukkit server API, not the real one: a task run by the stand-in server's clock.
package org.bukkit.scheduler;

import org.bukkit.Bukkit;
import org.bukkit.plugin.java.JavaPlugin;

public abstract class BukkitRunnable implements Runnable {

    private long wait;
    private long period;
    private boolean cancelled;

    public void runTaskLater(JavaPlugin plugin, long delay) {
        runTaskTimer(plugin, delay, 0);
    }

    public void runTaskTimer(JavaPlugin plugin, long delay, long period) {
        wait = Math.max(1, delay);
        this.period = period;
        Bukkit.getServer().tasks.add(this);
    }

    public void cancel() {
        cancelled = true;
    }

    // Called by the stand-in server each tick: runs the task when it falls due, false once it is done
    public boolean tick() {
        if (!cancelled && --wait == 0) {
            run();
            wait = period;
        }
        return !cancelled && wait > 0;
    }
}
