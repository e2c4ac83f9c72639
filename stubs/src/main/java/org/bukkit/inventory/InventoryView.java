// Stand-in for the Spigot API.
package org.bukkit.inventory;

import org.bukkit.entity.HumanEntity;

/**
 * An inventory a player has open, above the player's own.
 */
public interface InventoryView {

    Inventory getTopInventory();

    HumanEntity getPlayer();

    String getTitle();
}
