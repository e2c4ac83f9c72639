// Stand-in for the Spigot API: only the sounds that xMarriage's code and config name.
package org.bukkit;

public enum Sound {
    ENTITY_PLAYER_LEVELUP
}
