// Stand-in for the Spigot API.
package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.OfflinePlayer;
import org.bukkit.Particle;
import org.bukkit.Sound;

public interface Player extends HumanEntity, OfflinePlayer {

    /** Runs the line, without its slash, as if the player had typed it. */
    boolean performCommand(String command);

    void sendTitle(String title, String subtitle, int fadeIn, int stay, int fadeOut);

    void playSound(Location location, Sound sound, float volume, float pitch);

    /** Shows the particles to this player alone. */
    void spawnParticle(Particle particle, Location location, int count);
}
