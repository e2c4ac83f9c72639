// Stand-in for the Spigot API.
package org.bukkit.event.player;

import java.util.Set;

import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;

/**
 * A chat line a player sent; when cancelled, nobody receives it.
 */
public class AsyncPlayerChatEvent extends Event implements Cancellable {

    private final Player player;
    /**
     * Final here, unlike Bukkit, where setMessage can replace the message.
     */
    private final String message;
    private final Set<Player> recipients;
    private boolean cancelled;

    public AsyncPlayerChatEvent(boolean async, Player who, String message, Set<Player> players) {
        super(async);
        this.player = who;
        this.message = message;
        this.recipients = players;
    }

    public Player getPlayer() { return player; }
    public String getMessage() { return message; }
    public Set<Player> getRecipients() { return recipients; }

    @Override
    public boolean isCancelled() { return cancelled; }

    @Override
    public void setCancelled(boolean cancel) { this.cancelled = cancel; }
}
