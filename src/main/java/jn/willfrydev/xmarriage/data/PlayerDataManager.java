/*
 * Keeps each player's marriage state in its own YAML file, <uuid>.yml, inside a data subfolder. No
 * data is cached: every getter loads the file again through getPlayerData, and every setter loads
 * it, changes one key and writes the whole file back through savePlayerData. Links between
 * players, such as partner, parents and adopted children, are stored only in the file of the
 * player passed in, so callers must update each side themselves. Player references are kept as
 * UUID strings, while virtual children are plain names.
 */
package jn.willfrydev.xmarriage.data;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public class PlayerDataManager {

    private final JavaPlugin plugin;
    private final File dataFolder;

    public PlayerDataManager(JavaPlugin plugin) {
        this.plugin = plugin;
        // All player files live in <plugin data folder>/data.
        this.dataFolder = new File(plugin.getDataFolder(), "data");
        if (!dataFolder.exists()) {
            dataFolder.mkdirs();
        }
    }

    /**
     * If the file is missing, an empty file is created first, and loadConfiguration then returns
     * an empty config; an IOException is only printed, and loading is still tried. The returned
     * object is a separate copy, so changes are kept only after savePlayerData.
     */
    public FileConfiguration getPlayerData(UUID uuid) {
        File playerFile = new File(dataFolder, uuid.toString() + ".yml");
        if (!playerFile.exists()) {
            try {
                // The folder is checked again in case it was removed after the constructor ran.
                if (!dataFolder.exists()) {
                    dataFolder.mkdirs();
                }
                playerFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return YamlConfiguration.loadConfiguration(playerFile);
    }

    /**
     * The whole file is overwritten with config; a failed write is printed and not rethrown, so
     * the caller cannot tell that it failed.
     */
    public void savePlayerData(UUID uuid, FileConfiguration config) {
        File playerFile = new File(dataFolder, uuid.toString() + ".yml");
        try {
            config.save(playerFile);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * This returns null when partner-uuid is absent; a malformed stored string makes
     * UUID.fromString throw IllegalArgumentException.
     */
    public UUID getPartner(UUID playerUUID) {
        FileConfiguration config = getPlayerData(playerUUID);
        String partnerUUIDStr = config.getString("partner-uuid");
        return (partnerUUIDStr != null) ? UUID.fromString(partnerUUIDStr) : null;
    }

    /**
     * A player counts as married only when their own file has a partner; the partner's file is not
     * consulted.
     */
    public boolean isMarried(UUID playerUUID) {
        return getPartner(playerUUID) != null;
    }

    public void setPartner(UUID playerUUID, UUID partnerUUID) {
        FileConfiguration playerConfig = getPlayerData(playerUUID);
        // Setting null removes the key, which is how a divorce clears the link; only playerUUID's
        // file changes.
        playerConfig.set("partner-uuid", (partnerUUID != null) ? partnerUUID.toString() : null);
        savePlayerData(playerUUID, playerConfig);
    }

    public void setGender(UUID playerUUID, String gender) {
        FileConfiguration config = getPlayerData(playerUUID);
        config.set("gender", gender);
        savePlayerData(playerUUID, config);
    }

    public String getGender(UUID playerUUID) {
        return getPlayerData(playerUUID).getString("gender");
    }

    public void setHome(UUID playerUUID, Location location) {
        FileConfiguration config = getPlayerData(playerUUID);
        // Location is serialized by Bukkit's configuration serialization, and getHome casts it
        // back; getHome returns null when no home is set.
        config.set("home", location);
        savePlayerData(playerUUID, config);
    }

    public Location getHome(UUID playerUUID) {
        return (Location) getPlayerData(playerUUID).get("home");
    }

    public void setChatEnabled(Player player, boolean enabled) {
        FileConfiguration config = getPlayerData(player.getUniqueId());
        config.set("chat-enabled", enabled);
        savePlayerData(player.getUniqueId(), config);
    }

    public boolean isChatEnabled(Player player) {
        FileConfiguration config = getPlayerData(player.getUniqueId());
        // getBoolean defaults to false, so private chat is off until it is turned on.
        return config.getBoolean("chat-enabled");
    }

    public void setLastDailyReward(UUID playerUUID, long timestamp) {
        FileConfiguration config = getPlayerData(playerUUID);
        config.set("last-daily-reward", timestamp);
        savePlayerData(playerUUID, config);
    }

    public long getLastDailyReward(UUID playerUUID) {
        // This is 0 when the reward has never been claimed; the unit is whatever the caller
        // stored.
        return getPlayerData(playerUUID).getLong("last-daily-reward", 0);
    }

    public void setMarriageDate(UUID playerUUID, long timestamp) {
        FileConfiguration config = getPlayerData(playerUUID);
        config.set("marriage-date", timestamp);
        savePlayerData(playerUUID, config);
    }

    public long getMarriageDate(UUID playerUUID) {
        return getPlayerData(playerUUID).getLong("marriage-date", 0);
    }

    public void addKiss(UUID playerUUID) {
        FileConfiguration config = getPlayerData(playerUUID);
        // Each call reads the stored count and writes it back plus one; a missing key counts as 0.
        int kisses = config.getInt("total-kisses", 0);
        config.set("total-kisses", kisses + 1);
        savePlayerData(playerUUID, config);
    }

    public int getTotalKisses(UUID playerUUID) {
        return getPlayerData(playerUUID).getInt("total-kisses", 0);
    }

    public void addGift(UUID playerUUID) {
        FileConfiguration config = getPlayerData(playerUUID);
        int gifts = config.getInt("total-gifts", 0);
        config.set("total-gifts", gifts + 1);
        savePlayerData(playerUUID, config);
    }

    public int getTotalGifts(UUID playerUUID) {
        return getPlayerData(playerUUID).getInt("total-gifts", 0);
    }

    public int getLoveLevel(UUID playerUUID) {
        int kisses = getTotalKisses(playerUUID);
        int gifts = getTotalGifts(playerUUID);
        // Gifts count double and the integer division truncates. For example, 7 kisses and 4 gifts
        // give (7 + 8) / 10 = 1, so a player needs 10 points per level.
        return (kisses + (gifts * 2)) / 10;
    }

    // Pregnancy & Parents System
    public boolean isPregnant(UUID uuid) {
        // Pregnancy values are stored under one pregnancy section, and each one defaults to false,
        // 0 or null when it is missing.
        return getPlayerData(uuid).getBoolean("pregnancy.pregnant", false);
    }

    public void setPregnant(UUID uuid, boolean pregnant) {
        FileConfiguration config = getPlayerData(uuid);
        config.set("pregnancy.pregnant", pregnant);
        savePlayerData(uuid, config);
    }

    public long getPregnancyEndTime(UUID uuid) {
        return getPlayerData(uuid).getLong("pregnancy.end-time", 0);
    }

    public void setPregnancyEndTime(UUID uuid, long time) {
        FileConfiguration config = getPlayerData(uuid);
        // The time is stored exactly as passed; the caller chooses its unit and base.
        config.set("pregnancy.end-time", time);
        savePlayerData(uuid, config);
    }

    public UUID getPregnancyPartner(UUID uuid) {
        String partnerStr = getPlayerData(uuid).getString("pregnancy.partner");
        // This is null when no partner was recorded; a malformed string throws
        // IllegalArgumentException.
        return partnerStr != null ? UUID.fromString(partnerStr) : null;
    }

    public void setPregnancyPartner(UUID uuid, UUID partner) {
        FileConfiguration config = getPlayerData(uuid);
        config.set("pregnancy.partner", partner != null ? partner.toString() : null);
        savePlayerData(uuid, config);
    }

    public boolean isWaitingForBabyName(UUID uuid) {
        return getPlayerData(uuid).getBoolean("pregnancy.waiting-for-name", false);
    }

    public void setWaitingForBabyName(UUID uuid, boolean waiting) {
        FileConfiguration config = getPlayerData(uuid);
        config.set("pregnancy.waiting-for-name", waiting);
        savePlayerData(uuid, config);
    }

    public List<String> getParents(UUID uuid) {
        return getPlayerData(uuid).getStringList("parents");
    }

    public void addParent(UUID uuid, UUID parentUuid) {
        FileConfiguration config = getPlayerData(uuid);
        List<String> parents = config.getStringList("parents");
        String parentStr = parentUuid.toString();
        // A duplicate parent is ignored and the file is not rewritten; the parent's
        // adopted-children list is a separate key in the parent's own file.
        if (!parents.contains(parentStr)) {
            parents.add(parentStr);
            config.set("parents", parents);
            savePlayerData(uuid, config);
        }
    }

    public void removeParent(UUID uuid, UUID parentUuid) {
        FileConfiguration config = getPlayerData(uuid);
        List<String> parents = config.getStringList("parents");
        // This removes the first matching entry and saves even when nothing matched.
        parents.remove(parentUuid.toString());
        config.set("parents", parents);
        savePlayerData(uuid, config);
    }

    public void clearParents(UUID uuid) {
        FileConfiguration config = getPlayerData(uuid);
        // The key is set to an empty list rather than removed, so getParents returns an empty list
        // either way.
        config.set("parents", new ArrayList<String>());
        savePlayerData(uuid, config);
    }

    // Adoption System
    public List<String> getAdoptedChildren(UUID uuid) {
        // This returns the children's UUIDs as strings, or an empty list when the key is missing.
        return getPlayerData(uuid).getStringList("adopted-children");
    }

    public void addAdoptedChild(UUID uuid, UUID childUuid) {
        FileConfiguration config = getPlayerData(uuid);
        List<String> children = config.getStringList("adopted-children");
        String childStr = childUuid.toString();
        // Only the parent's file is written here; the child's parents list is updated separately
        // through addParent.
        if (!children.contains(childStr)) {
            children.add(childStr);
            config.set("adopted-children", children);
            savePlayerData(uuid, config);
        }
    }

    public void removeAdoptedChild(UUID uuid, UUID childUuid) {
        FileConfiguration config = getPlayerData(uuid);
        List<String> children = config.getStringList("adopted-children");
        children.remove(childUuid.toString());
        config.set("adopted-children", children);
        savePlayerData(uuid, config);
    }

    public List<String> getVirtualChildren(UUID uuid) {
        // Virtual children are free-text names with no player behind them, so they are never
        // resolved through UUIDs.
        return getPlayerData(uuid).getStringList("virtual-children");
    }

    public void addVirtualChild(UUID uuid, String name) {
        FileConfiguration config = getPlayerData(uuid);
        List<String> children = config.getStringList("virtual-children");
        // Duplicate checks use case-sensitive equality, so "Ana" and "ana" are both stored.
        if (!children.contains(name)) {
            children.add(name);
            config.set("virtual-children", children);
            savePlayerData(uuid, config);
        }
    }

    public void removeVirtualChild(UUID uuid, String name) {
        FileConfiguration config = getPlayerData(uuid);
        List<String> children = config.getStringList("virtual-children");
        // Only the first exact match is removed, and the file is saved even when the name was not
        // found.
        children.remove(name);
        config.set("virtual-children", children);
        savePlayerData(uuid, config);
    }
}
