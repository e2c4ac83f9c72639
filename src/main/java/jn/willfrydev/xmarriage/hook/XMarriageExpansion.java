package jn.willfrydev.xmarriage.hook;

import jn.willfrydev.xmarriage.XMarriage;

import me.clip.placeholderapi.expansion.PlaceholderExpansion;

import org.bukkit.OfflinePlayer;

/**
 * The PlaceholderAPI expansion: %xmarriage_<key>% gives the value of PlaceholderManager's key.
 */
public class XMarriageExpansion extends PlaceholderExpansion {

    private final XMarriage plugin;

    public XMarriageExpansion(XMarriage plugin) {
        this.plugin = plugin;
    }

    @Override
    public String getIdentifier() {
        return "xmarriage";
    }

    @Override
    public String getAuthor() {
        return String.join(", ", plugin.getDescription().getAuthors());
    }

    @Override
    public String getVersion() {
        return plugin.getDescription().getVersion();
    }

    /**
     * The expansion belongs to this plugin, so it stays registered when PlaceholderAPI reloads.
     */
    @Override
    public boolean persist() {
        return true;
    }

    /**
     * Returns null, which leaves the placeholder unresolved, for an unknown key or no player.
     */
    @Override
    public String onRequest(OfflinePlayer player, String params) {
        return player != null ? plugin.getPlaceholderManager().getValue(player, params) : null;
    }
}
