package jn.willfrydev.xmarriage.utils;

import java.io.File;
import java.util.List;
import java.util.stream.Collectors;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * One YAML file in the plugin's data folder. The bundled default is written there the first time,
 * and an existing file is never overwritten.
 */
public class ConfigManager {

    private final File file;
    private FileConfiguration config;

    public ConfigManager(JavaPlugin plugin, String fileName) {
        this.file = new File(plugin.getDataFolder(), fileName);
        if (!file.exists()) {
            plugin.saveResource(fileName, false);
        }
        reloadConfig();
    }

    public FileConfiguration getConfig() {
        return config;
    }

    /**
     * Reads the file again, so edits made while the server runs take effect.
     */
    public void reloadConfig() {
        this.config = YamlConfiguration.loadConfiguration(file);
    }

    /**
     * Returns the value with its colours translated, or null when the key is missing.
     */
    public String getString(String path) {
        String value = config.getString(path);
        return value != null ? ChatUtils.translateColors(value) : null;
    }

    /**
     * Returns each line with its colours translated, or an empty list when the key is missing.
     */
    public List<String> getStringList(String path) {
        return config.getStringList(path).stream().map(ChatUtils::translateColors).collect(Collectors.toList());
    }
}
