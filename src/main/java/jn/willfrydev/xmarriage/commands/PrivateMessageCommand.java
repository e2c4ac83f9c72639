/*
 * Handles /mc, which sends a line only to the sender's married partner. It checks in turn that the
 * sender is a player, is married, gave some text and has a partner online, and stops with a
 * message at the first failed check. It then puts the text into the chat.format template and sends
 * the same line to both players.
 */
package jn.willfrydev.xmarriage.commands;

import java.util.UUID;

import jn.willfrydev.xmarriage.XMarriage;
import jn.willfrydev.xmarriage.data.PlayerDataManager;
import jn.willfrydev.xmarriage.utils.ChatUtils;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class PrivateMessageCommand implements CommandExecutor {

    private final XMarriage plugin;
    private final PlayerDataManager dataManager;

    public PrivateMessageCommand(XMarriage plugin) {
        this.plugin = plugin;
        this.dataManager = plugin.getPlayerDataManager();
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (!(sender instanceof Player)) {
            // The console gets the raw message through sender.sendMessage, not through ChatUtils.
            sender.sendMessage(plugin.getMessagesManager().getString("marry-command.must-be-player"));
            return true;
        }

        Player player = (Player) sender;

        if (!dataManager.isMarried(player.getUniqueId())) {
            ChatUtils.sendMessage(player, plugin.getMessagesManager().getString("marriage.not-married"));
            return true;
        }

        if (args.length == 0) {
            ChatUtils.sendMessage(player, plugin.getMessagesManager().getString("private-chat.usage"));
            return true;
        }

        // The partner is not null here because isMarried just checked the same partner-uuid key.
        UUID partnerUUID = dataManager.getPartner(player.getUniqueId());
        Player partner = Bukkit.getPlayer(partnerUUID);

        if (partner == null || !partner.isOnline()) {
            ChatUtils.sendMessage(player, plugin.getMessagesManager().getString("private-chat.partner-offline"));
            return true;
        }

        // Arguments are joined with single spaces, so ["hi", "there"] becomes "hi there". Since
        // <player> is replaced before the text goes in, a message that contains the literal
        // "<player>" stays as typed.
        String message = String.join(" ", args);
        String format = plugin.getMessagesManager().getString("chat.format")
                .replace("<player>", player.getName())
                .replace("<message>", message);

        // The sender gets the same formatted line, so they see their own message in the chat.
        ChatUtils.sendMessage(player, format);
        ChatUtils.sendMessage(partner, format);

        return true;
    }
}
