package jn.willfrydev.xmarriage.listeners;

import jn.willfrydev.xmarriage.XMarriage;
import jn.willfrydev.xmarriage.commands.MarryCommand;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerChatEvent;

/**
 * Takes chat lines away from public chat in two cases: the name typed after the menu's propose
 * button, and the lines of a married player who turned partner chat on. Chat arrives off the main
 * thread, so both run their command on the main thread.
 */
public class ChatListener implements Listener {

    private final XMarriage plugin;

    public ChatListener(XMarriage plugin) {
        this.plugin = plugin;
    }

    @EventHandler
    public void onChat(AsyncPlayerChatEvent event) {
        Player player = event.getPlayer();
        MarryCommand marryCommand = plugin.getMarryCommand();
        String command;
        if (marryCommand.isInProposalMode(player.getUniqueId())) {
            marryCommand.setInProposalMode(player.getUniqueId(), false);
            // The typed name is proposed to as if the player had run /marry <name>.
            command = "marry " + event.getMessage().trim();
        } else if (plugin.getPlayerDataManager().isChatEnabled(player)
                && plugin.getPlayerDataManager().isMarried(player.getUniqueId())) {
            // Partner chat goes the way of /mc, to the player and the online partner only.
            command = "mc " + event.getMessage();
        } else {
            return;
        }
        event.setCancelled(true);
        Bukkit.getScheduler().runTask(plugin, () -> player.performCommand(command));
    }
}
