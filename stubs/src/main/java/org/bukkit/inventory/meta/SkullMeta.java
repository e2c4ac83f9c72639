// Stand-in for the Spigot API.
package org.bukkit.inventory.meta;

import org.bukkit.profile.PlayerProfile;

public interface SkullMeta extends ItemMeta {

    /** Null when the head has no owner. */
    PlayerProfile getOwnerProfile();

    void setOwnerProfile(PlayerProfile profile);
}
