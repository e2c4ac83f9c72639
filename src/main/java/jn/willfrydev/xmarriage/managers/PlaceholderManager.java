package jn.willfrydev.xmarriage.managers;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import jn.willfrydev.xmarriage.XMarriage;
import jn.willfrydev.xmarriage.data.PlayerDataManager;
import jn.willfrydev.xmarriage.utils.ChatUtils;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;

/**
 * The values of a player's marriage placeholders, used by the menu and the PlaceholderAPI
 * expansion. A player who is not married gets the configured single and none values.
 */
public class PlaceholderManager {

    private static final List<String> KEYS = List.of("partner", "status", "date", "gender", "love_level", "kisses",
            "gifts");

    private final XMarriage plugin;

    public PlaceholderManager(XMarriage plugin) {
        this.plugin = plugin;
    }

    /**
     * Returns the value of one placeholder key (partner, status, date, gender, love_level,
     * kisses, gifts), or null for an unknown key.
     */
    public String getValue(OfflinePlayer player, String key) {
        PlayerDataManager data = plugin.getPlayerDataManager();
        UUID uuid = player.getUniqueId();
        UUID partnerUUID = data.getPartner(uuid);
        String none = plugin.getConfigManager().getString("placeholders.none");
        switch (key) {
            case "partner":
                if (partnerUUID == null) {
                    return none;
                }
                String partnerName = Bukkit.getOfflinePlayer(partnerUUID).getName();
                return partnerName != null ? partnerName : partnerUUID.toString();
            case "status":
                return plugin.getConfigManager().getString(partnerUUID != null ? "placeholders.status-married"
                        : "placeholders.status-single");
            case "date":
                if (partnerUUID == null) {
                    return none;
                }
                String dateFormat = plugin.getConfigManager().getConfig().getString("placeholders.date-format",
                        "dd/MM/yyyy");
                return new SimpleDateFormat(dateFormat).format(new Date(data.getMarriageDate(uuid)));
            case "gender":
                String gender = data.getGender(uuid);
                if (gender == null) {
                    return none;
                }
                return ChatUtils.translateColors(plugin.getConfigManager().getConfig()
                        .getString("gender-types." + gender, gender));
            case "love_level":
                return String.valueOf(data.getLoveLevel(uuid));
            case "kisses":
                return String.valueOf(data.getTotalKisses(uuid));
            case "gifts":
                return String.valueOf(data.getTotalGifts(uuid));
            default:
                return null;
        }
    }

    /**
     * Replaces each <key> placeholder in the text with the player's value.
     */
    public String setPlaceholders(OfflinePlayer player, String text) {
        for (String key : KEYS) {
            if (text.contains("<" + key + ">")) {
                text = text.replace("<" + key + ">", getValue(player, key));
            }
        }
        return text;
    }
}
