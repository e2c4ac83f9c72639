package jn.willfrydev.xmarriage.api;

import java.util.UUID;

import jn.willfrydev.xmarriage.XMarriage;

/**
 * The API that other plugins get from XMarriage.getApi().
 */
public class XMarriageAPI {

    private final XMarriage plugin;

    public XMarriageAPI(XMarriage plugin) {
        this.plugin = plugin;
    }

    public boolean isMarried(UUID playerUUID) {
        return plugin.getPlayerDataManager().isMarried(playerUUID);
    }

    /**
     * Returns the partner's UUID, or null when the player is not married.
     */
    public UUID getPartner(UUID playerUUID) {
        return plugin.getPlayerDataManager().getPartner(playerUUID);
    }
}
