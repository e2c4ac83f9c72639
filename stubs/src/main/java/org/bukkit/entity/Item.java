// Stand-in for the Spigot API.
package org.bukkit.entity;

/**
 * An item lying in a world.
 */
public interface Item extends Entity {
}
