// Stand-in for the Spigot API.
package org.bukkit.inventory;

public interface InventoryHolder {
}
