// Stand-in for the Spigot API.
package org.bukkit.profile;

public interface PlayerProfile {

    /** The profile's own textures: changes to them change the profile. */
    PlayerTextures getTextures();

    /** Copies the given textures into this profile. */
    void setTextures(PlayerTextures textures);
}
