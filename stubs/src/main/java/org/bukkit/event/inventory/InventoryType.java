// Stand-in for the Spigot API.
package org.bukkit.event.inventory;

public enum InventoryType {
    CHEST, PLAYER;

    public enum SlotType {
        CONTAINER
    }
}
