/*
 * Supplies tab suggestions for /marry, and only to players. For the first word it offers the fixed
 * subcommands, the admin subcommands when the player has xmarriage.admin, and the names of online
 * players other than the sender. For the second word, the choice depends on the first: gender
 * offers keys from config, adopt offers accept/deny plus player names, baby offers fixed words,
 * and disown offers the player's stored children. Each list is narrowed to entries that start with
 * the word being typed, and any other position gets an empty list.
 */
package jn.willfrydev.xmarriage.commands;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.stream.Collectors;

import jn.willfrydev.xmarriage.XMarriage;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;
import org.bukkit.util.StringUtil;

public class MarryTabCompleter implements TabCompleter {

    private final XMarriage plugin;

    /**
     * Arrays.asList gives a fixed-size list; it is only read here and copied into the result list.
     */
    private static final List<String> SUBCOMMANDS = Arrays.asList(
        "accept", "deny", "info", "gender", "chat", "sethome", "home", "divorce",
        "chest", "tp", "gift", "kiss", "daily", "menu", "adopt", "disown", "leaveparents", "baby"
    );

    private static final List<String> ADMIN_SUBCOMMANDS = Arrays.asList("reload", "version");

    public MarryTabCompleter(XMarriage plugin) {
        this.plugin = plugin;
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
        if (!(sender instanceof Player)) {
            return Collections.emptyList();
        }

        Player player = (Player) sender;
        List<String> completions = new ArrayList<>();
        // Bukkit passes the word being typed as the last element, or an empty string when a new
        // word starts. For example, "/marry ki" gives args ["ki"], and that matches "kiss";
        // copyPartialMatches compares prefixes ignoring case.
        String currentArg = args[args.length - 1].toLowerCase();

        if (args.length == 1) {
            completions.addAll(SUBCOMMANDS);
            if (player.hasPermission("xmarriage.admin")) {
                completions.addAll(ADMIN_SUBCOMMANDS);
            }
            
            // The sender's own name is left out by exact name comparison, so players are not
            // offered themselves as a target.
            completions.addAll(Bukkit.getOnlinePlayers().stream()
                    .map(Player::getName)
                    .filter(name -> !name.equals(player.getName()))
                    .collect(Collectors.toList()));
            
            // copyPartialMatches adds the matches to the new list it is given and returns that
            // list.
            return StringUtil.copyPartialMatches(currentArg, completions, new ArrayList<>());
        }

        if (args.length == 2) {
            if (args[0].equalsIgnoreCase("gender")) {
                // Only the top-level keys of gender-types are offered (getKeys(false)); if the
                // section is missing, control falls through to the empty list at the end.
                if (plugin.getConfigManager().getConfig().isConfigurationSection("gender-types")) {
                    List<String> genderTypes = new ArrayList<>(plugin.getConfigManager().getConfig()
                            .getConfigurationSection("gender-types").getKeys(false));
                    return StringUtil.copyPartialMatches(currentArg, genderTypes, new ArrayList<>());
                }
            } else if (args[0].equalsIgnoreCase("adopt")) {
                List<String> adoptCompletions = new ArrayList<>(Arrays.asList("accept", "deny"));
                adoptCompletions.addAll(Bukkit.getOnlinePlayers().stream()
                        .map(Player::getName)
                        .filter(name -> !name.equals(player.getName()))
                        .collect(Collectors.toList()));
                return StringUtil.copyPartialMatches(currentArg, adoptCompletions, new ArrayList<>());
            } else if (args[0].equalsIgnoreCase("baby")) {
                List<String> babyCompletions = Arrays.asList("accept", "deny", "name");
                return StringUtil.copyPartialMatches(currentArg, babyCompletions, new ArrayList<>());
            } else if (args[0].equalsIgnoreCase("disown")) {
                List<String> childrenNames = new ArrayList<>();
                // Adopted children are stored as UUID strings; UUID.fromString throws
                // IllegalArgumentException on a malformed entry, and a player the server has never
                // seen has a null name and is skipped.
                for (String childStr : plugin.getPlayerDataManager().getAdoptedChildren(player.getUniqueId())) {
                    String name = Bukkit.getOfflinePlayer(UUID.fromString(childStr)).getName();
                    if (name != null) {
                        childrenNames.add(name);
                    }
                }
                // Virtual children are stored as plain names and are added as they are, after the
                // resolved adopted names.
                childrenNames.addAll(plugin.getPlayerDataManager().getVirtualChildren(player.getUniqueId()));
                return StringUtil.copyPartialMatches(currentArg, childrenNames, new ArrayList<>());
            }
        }

        return Collections.emptyList();
    }
}
