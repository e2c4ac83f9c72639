// Stand-in for the Spigot API.
package org.bukkit;

import org.bukkit.entity.Item;
import org.bukkit.inventory.ItemStack;

/**
 * Spigot's World declares many more methods and overloads than these.
 */
public interface World {

    String getName();

    void spawnParticle(Particle particle, Location location, int count, double offsetX, double offsetY,
            double offsetZ, double extra);

    Item dropItemNaturally(Location location, ItemStack item);
}
