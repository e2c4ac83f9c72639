// Stand-in for PlaceholderAPI's API.
package me.clip.placeholderapi.expansion;

import me.clip.placeholderapi.PlaceholderAPIPlugin;

import org.bukkit.OfflinePlayer;

/**
 * Answers the placeholders %identifier_params% of one identifier.
 */
public abstract class PlaceholderExpansion {

    public abstract String getIdentifier();

    public abstract String getAuthor();

    public abstract String getVersion();

    /** Whether the expansion stays registered when PlaceholderAPI reloads. */
    public boolean persist() {
        return false;
    }

    /** The value of %identifier_params%; null leaves the placeholder as it is. */
    public String onRequest(OfflinePlayer player, String params) {
        return null;
    }

    /** Returns false when another expansion already has this identifier. */
    public boolean register() {
        return PlaceholderAPIPlugin.getInstance().register(this);
    }
}
