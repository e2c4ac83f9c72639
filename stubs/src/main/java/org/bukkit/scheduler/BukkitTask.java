// Stand-in for the Spigot API.
package org.bukkit.scheduler;

/**
 * A task the scheduler holds.
 */
public interface BukkitTask {

    void cancel();
}
