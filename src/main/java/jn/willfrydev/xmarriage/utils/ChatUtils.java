package jn.willfrydev.xmarriage.utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.md_5.bungee.api.ChatColor;

import org.bukkit.entity.Player;

/**
 * Colour translation for the plugin's texts.
 */
public final class ChatUtils {

    private static final Pattern HEX_COLOR = Pattern.compile("&#([A-Fa-f0-9]{6})");

    private ChatUtils() {
    }

    /**
     * Turns "&#RRGGBB" hex colours and "&" colour codes into the server's colour codes. Anything
     * that is not a valid code, such as "&#f", is left as it is.
     */
    public static String translateColors(String text) {
        Matcher matcher = HEX_COLOR.matcher(text);
        StringBuilder result = new StringBuilder();
        while (matcher.find()) {
            matcher.appendReplacement(result, ChatColor.of("#" + matcher.group(1)).toString());
        }
        matcher.appendTail(result);
        return ChatColor.translateAlternateColorCodes('&', result.toString());
    }

    /**
     * Sends the text to the player with its colours translated.
     */
    public static void sendMessage(Player player, String message) {
        player.sendMessage(translateColors(message));
    }
}
