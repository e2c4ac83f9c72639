// Stand-in for the Spigot API.
package org.bukkit.profile;

import java.net.URL;

public interface PlayerTextures {

    /** Null when no skin is set. */
    URL getSkin();

    void setSkin(URL skinUrl);
}
