// Stand-in for the Spigot API.
package org.bukkit.command;

import java.util.List;

public interface TabCompleter {

    /** The suggestions for the last of args; null for the server's default of player names. */
    List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args);
}
