// Stand-in for the PlaceholderAPI plugin: keeps the registered expansions by identifier.
package me.clip.placeholderapi;

import java.util.HashMap;
import java.util.Map;

import me.clip.placeholderapi.expansion.PlaceholderExpansion;

import org.bukkit.plugin.java.JavaPlugin;

public class PlaceholderAPIPlugin extends JavaPlugin {

    private static PlaceholderAPIPlugin instance;
    private final Map<String, PlaceholderExpansion> expansions = new HashMap<>();

    @Override
    public void onEnable() {
        instance = this;
    }

    public static PlaceholderAPIPlugin getInstance() {
        return instance;
    }

    /** Returns false when another expansion already has this identifier. */
    public boolean register(PlaceholderExpansion expansion) {
        return expansions.putIfAbsent(expansion.getIdentifier().toLowerCase(), expansion) == null;
    }

    /** Null when no expansion has that identifier. */
    PlaceholderExpansion getExpansion(String identifier) {
        return expansions.get(identifier.toLowerCase());
    }
}
