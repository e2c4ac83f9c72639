// Stand-in for the Spigot API: only the particles that xMarriage's code and config name.
package org.bukkit;

public enum Particle {
    HEART, HAPPY_VILLAGER
}
