// Stand-in for the Spigot API.
package org.bukkit.inventory.meta;

import java.util.List;

public interface ItemMeta extends Cloneable {

    boolean hasDisplayName();

    String getDisplayName();

    void setDisplayName(String name);

    /** Null when the item has no lore. */
    List<String> getLore();

    void setLore(List<String> lore);

    ItemMeta clone();
}
