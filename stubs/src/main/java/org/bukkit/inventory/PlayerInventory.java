// Stand-in for the Spigot API.
package org.bukkit.inventory;

public interface PlayerInventory extends Inventory {

    /** An AIR item when the hand is empty, never null. */
    ItemStack getItemInMainHand();

    void setItemInMainHand(ItemStack item);
}
