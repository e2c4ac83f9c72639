// Stand-in for the Spigot API.
package org.bukkit.entity;

import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.command.CommandSender;

public interface Entity extends CommandSender {

    /** A copy: changing it does not move the entity. */
    Location getLocation();

    World getWorld();

    UUID getUniqueId();

    boolean teleport(Location location);
}
