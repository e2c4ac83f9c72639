package jn.willfrydev.xmarriage.utils;

import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.UUID;

import com.google.gson.JsonParser;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.SkullMeta;
import org.bukkit.profile.PlayerProfile;
import org.bukkit.profile.PlayerTextures;

/**
 * Builds the plugin's special items.
 */
public final class MarriageItemUtils {

    private MarriageItemUtils() {
    }

    /**
     * Returns a player head wearing the skin of a base64 texture value, the JSON
     * {"textures":{"SKIN":{"url":...}}} that skin textures are stored as. Throws
     * IllegalArgumentException when the value holds no valid skin URL.
     */
    public static ItemStack getCustomHead(String base64) {
        ItemStack head = new ItemStack(Material.PLAYER_HEAD);
        SkullMeta meta = (SkullMeta) head.getItemMeta();
        String json = new String(Base64.getDecoder().decode(base64), StandardCharsets.UTF_8);
        String url = JsonParser.parseString(json).getAsJsonObject().getAsJsonObject("textures")
                .getAsJsonObject("SKIN").get("url").getAsString();

        PlayerProfile profile = Bukkit.createPlayerProfile(UUID.randomUUID(), "xMarriageHead");
        PlayerTextures textures = profile.getTextures();
        try {
            textures.setSkin(new URL(url));
        } catch (MalformedURLException e) {
            throw new IllegalArgumentException("Invalid skin URL: " + url, e);
        }
        profile.setTextures(textures);
        meta.setOwnerProfile(profile);
        head.setItemMeta(meta);
        return head;
    }
}
