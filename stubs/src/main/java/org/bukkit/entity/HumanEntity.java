// Stand-in for the Spigot API.
package org.bukkit.entity;

import org.bukkit.GameMode;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.PlayerInventory;

public interface HumanEntity extends LivingEntity {

    PlayerInventory getInventory();

    GameMode getGameMode();

    /** Closes the inventory open now, if any, and opens this one. */
    InventoryView openInventory(Inventory inventory);

    void closeInventory();
}
