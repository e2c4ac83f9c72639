package jn.willfrydev.xmarriage.listeners;

import jn.willfrydev.xmarriage.XMarriage;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;

/**
 * Keeps the menu's items in place and runs its buttons, and saves a couple chest when it closes.
 */
public class InventoryListener implements Listener {

    private final XMarriage plugin;

    public InventoryListener(XMarriage plugin) {
        this.plugin = plugin;
    }

    @EventHandler
    public void onClick(InventoryClickEvent event) {
        if (!(event.getWhoClicked() instanceof Player player) || !plugin.getMenuManager().isMenu(event.getView())) {
            return;
        }
        event.setCancelled(true);
        String command = plugin.getMenuManager().getCommand(event.getRawSlot());
        if (command != null) {
            // A click handler must not open or close inventories itself, so the command runs on
            // the next tick.
            Bukkit.getScheduler().runTask(plugin, () -> player.performCommand("marry " + command));
        }
    }

    @EventHandler
    public void onClose(InventoryCloseEvent event) {
        plugin.getChestManager().saveChest(event.getInventory());
    }
}
