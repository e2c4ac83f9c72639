// Stand-in for the Spigot API.
package org.bukkit.inventory;

import java.util.HashMap;

public interface Inventory {

    int getSize();

    /** Null when the slot is empty. */
    ItemStack getItem(int index);

    /** A null item empties the slot. */
    void setItem(int index, ItemStack item);

    /** Stacks the items onto similar ones, then into empty slots; returns what did not fit, by argument index. */
    HashMap<Integer, ItemStack> addItem(ItemStack... items);
}
