// Stand-in for the Spigot API.
package org.bukkit;

import java.util.UUID;

import org.bukkit.entity.Player;

public interface OfflinePlayer {

    /** Null when the server has never seen this player. */
    String getName();

    UUID getUniqueId();

    boolean isOnline();

    /** Null while the player is offline. */
    Player getPlayer();
}
