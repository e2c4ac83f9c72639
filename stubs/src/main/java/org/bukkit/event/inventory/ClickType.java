// Stand-in for the Spigot API.
package org.bukkit.event.inventory;

public enum ClickType {
    LEFT
}
