package jn.willfrydev.xmarriage.managers;

import java.util.stream.Collectors;

import jn.willfrydev.xmarriage.XMarriage;
import jn.willfrydev.xmarriage.utils.ChatUtils;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

/**
 * The marriage menu of gui.yml: each item has a slot, material, name and lore, and a button also
 * has the /marry subcommand that a click on it runs.
 */
public class MenuManager {

    private final XMarriage plugin;

    public MenuManager(XMarriage plugin) {
        this.plugin = plugin;
    }

    /**
     * Opens the menu for the player, with the player's placeholders filled into the item texts.
     */
    public void openMenu(Player player) {
        ConfigurationSection menu = plugin.getGuiManager().getConfig().getConfigurationSection("menu");
        Inventory inventory = Bukkit.createInventory(null, menu.getInt("size", 27),
                plugin.getGuiManager().getString("menu.title"));
        ConfigurationSection items = menu.getConfigurationSection("items");
        for (String key : items.getKeys(false)) {
            ConfigurationSection section = items.getConfigurationSection(key);
            ItemStack item = new ItemStack(Material.matchMaterial(section.getString("material")));
            ItemMeta meta = item.getItemMeta();
            meta.setDisplayName(fill(player, section.getString("name")));
            meta.setLore(section.getStringList("lore").stream().map(line -> fill(player, line))
                    .collect(Collectors.toList()));
            item.setItemMeta(meta);
            inventory.setItem(section.getInt("slot"), item);
        }
        player.openInventory(inventory);
    }

    /**
     * Tells the menu by its title.
     */
    public boolean isMenu(InventoryView view) {
        return view.getTitle().equals(plugin.getGuiManager().getString("menu.title"));
    }

    /**
     * Returns the /marry subcommand of the button in that slot, or null when the slot holds no
     * button.
     */
    public String getCommand(int slot) {
        ConfigurationSection items = plugin.getGuiManager().getConfig().getConfigurationSection("menu.items");
        for (String key : items.getKeys(false)) {
            if (items.getInt(key + ".slot", -1) == slot) {
                return items.getString(key + ".command");
            }
        }
        return null;
    }

    private String fill(Player player, String text) {
        return ChatUtils.translateColors(plugin.getPlaceholderManager().setPlaceholders(player, text));
    }
}
