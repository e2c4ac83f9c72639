package jn.willfrydev.xmarriage.managers;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import jn.willfrydev.xmarriage.XMarriage;

import org.bukkit.Bukkit;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

/**
 * The couples' shared chests, kept in chests.yml by couple. Each chest is loaded once and then
 * stays in memory, so both partners always open the same inventory.
 */
public class ChestManager {

    private final XMarriage plugin;
    private final File file;
    private final Map<String, Inventory> chests = new HashMap<>();

    public ChestManager(XMarriage plugin) {
        this.plugin = plugin;
        this.file = new File(plugin.getDataFolder(), "chests.yml");
    }

    /**
     * Returns the chest of the player's couple, or null when the player is not married.
     */
    public Inventory getCoupleChest(Player player) {
        UUID partnerUUID = plugin.getPlayerDataManager().getPartner(player.getUniqueId());
        if (partnerUUID == null) {
            return null;
        }
        return chests.computeIfAbsent(coupleKey(player.getUniqueId(), partnerUUID), this::loadChest);
    }

    /**
     * Writes the inventory to chests.yml when it is a couple chest; any other inventory is left
     * alone. Save failures are printed, as in PlayerDataManager.
     */
    public void saveChest(Inventory inventory) {
        for (Map.Entry<String, Inventory> entry : chests.entrySet()) {
            if (entry.getValue() == inventory) {
                FileConfiguration config = YamlConfiguration.loadConfiguration(file);
                config.set(entry.getKey(), null);
                for (int slot = 0; slot < inventory.getSize(); slot++) {
                    config.set(entry.getKey() + "." + slot, inventory.getItem(slot));
                }
                try {
                    config.save(file);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                return;
            }
        }
    }

    private Inventory loadChest(String key) {
        Inventory chest = Bukkit.createInventory(null, plugin.getGuiManager().getConfig().getInt("chest.size", 27),
                plugin.getGuiManager().getString("chest.title"));
        ConfigurationSection saved = YamlConfiguration.loadConfiguration(file).getConfigurationSection(key);
        if (saved != null) {
            for (String slot : saved.getKeys(false)) {
                chest.setItem(Integer.parseInt(slot), (ItemStack) saved.get(slot));
            }
        }
        return chest;
    }

    /**
     * The same key for both partners, whichever of them asks.
     */
    private static String coupleKey(UUID first, UUID second) {
        return first.compareTo(second) < 0 ? first + "_" + second : second + "_" + first;
    }
}
