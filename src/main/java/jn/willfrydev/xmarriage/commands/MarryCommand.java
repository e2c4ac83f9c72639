/*
 * Runs the /marry command for players: proposing and accepting marriage, partner tools (private
 * chat toggle, home, couple chest, teleport, gifts, kisses, daily money), adoption and virtual
 * babies. onCommand lowercases the first argument and routes it to one private handler. Each
 * handler checks its conditions against PlayerDataManager and replies with text from the messages
 * manager. Lasting relationship data is written to the data manager. Pending marriage, adoption
 * and baby requests live only in in-memory maps keyed by the player who must answer, and each has
 * a one-minute expiry task. A request ends when that player runs the matching accept or deny
 * sub-command, or when its expiry task fires.
 */
package jn.willfrydev.xmarriage.commands;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import jn.willfrydev.xmarriage.XMarriage;
import jn.willfrydev.xmarriage.data.PlayerDataManager;
import jn.willfrydev.xmarriage.utils.ChatUtils;
import jn.willfrydev.xmarriage.utils.MarriageItemUtils;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.OfflinePlayer;
import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.scheduler.BukkitTask;
import org.bukkit.util.Vector;

/**
 * Every sub-command runs in one place against the same maps, so the request maps and the cooldown
 * map are shared by all players while the executor stays registered.
 */
public class MarryCommand implements CommandExecutor {

    private final XMarriage plugin;
    private final PlayerDataManager dataManager;
    /**
     * Maps the player who must answer to the player who proposed, so each target can hold only one
     * pending proposal; a new proposal to the same target overwrites the proposer stored there.
     */
    private final Map<UUID, UUID> proposals = new HashMap<>();
    /**
     * Holds only true entries, because setInProposalMode removes the key instead of storing false,
     * and isInProposalMode reads a missing key as false.
     */
    private final Map<UUID, Boolean> inProposalMode = new HashMap<>();
    /**
     * Holds the millisecond time of each player's last successful partner teleport; it is written
     * only on success, so a failed attempt starts no cooldown.
     */
    private final Map<UUID, Long> teleportCooldowns = new HashMap<>();
    /**
     * Maps the player asked to be adopted to the married player who asked; an answer is looked up
     * by the answering player's UUID.
     */
    private final Map<UUID, UUID> adoptionProposals = new HashMap<>();
    /**
     * Maps the spouse who must answer a baby request to the spouse who sent it.
     */
    private final Map<UUID, UUID> babyProposals = new HashMap<>();
    /**
     * One expiry task per answering player for each kind of request, kept so replaceExpiry can
     * cancel the previous timer when a request is sent again.
     */
    private final Map<UUID, BukkitTask> proposalExpiries = new HashMap<>();
    private final Map<UUID, BukkitTask> adoptionExpiries = new HashMap<>();
    private final Map<UUID, BukkitTask> babyExpiries = new HashMap<>();

    /**
     * The data manager is fetched once here, so the plugin must have created it before this
     * executor is built.
     */
    public MarryCommand(XMarriage plugin) {
        this.plugin = plugin;
        this.dataManager = plugin.getPlayerDataManager();
    }

    /**
     * Always returns true, so Bukkit never prints the command's usage line; wrong input is
     * answered with configured messages instead.
     */
    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // Console and other non-player senders are refused, because every handler needs a Player
        // for its UUID, location and inventory.
        if (!(sender instanceof Player player)) {
            sender.sendMessage(plugin.getMessagesManager().getString("marry-command.must-be-player"));
            return true;
        }

        // A bare /marry opens the same menu as the "menu" sub-command.
        if (args.length == 0) {
            plugin.getMenuManager().openMenu(player);
            return true;
        }

        // Only the routing key is lowercased; handlePropose still gets the original args[0], so a
        // player name keeps its case for lookup and messages.
        String subCommand = args[0].toLowerCase();
        switch (subCommand) {
            case "accept":
                handleAccept(player);
                break;
            case "deny":
                handleDeny(player);
                break;
            case "info":
                handleInfo(player);
                break;
            case "gender":
                handleGender(player, args);
                break;
            case "chat":
                handleChat(player);
                break;
            case "sethome":
                handleSetHome(player);
                break;
            case "home":
                handleHome(player);
                break;
            case "divorce":
                handleDivorce(player);
                break;
            case "reload":
                handleReload(player);
                break;
            case "chest":
                handleChest(player);
                break;
            case "tp":
                handleTeleport(player);
                break;
            case "gift":
                handleGift(player);
                break;
            case "kiss":
                handleKiss(player);
                break;
            case "daily":
                handleDaily(player);
                break;
            case "menu":
                plugin.getMenuManager().openMenu(player);
                break;
            case "propose_chat":
                handleProposeChat(player);
                break;
            case "version":
                handleVersion(player);
                break;
            case "adopt":
                handleAdoptCommand(player, args);
                break;
            case "disown":
                handleDisown(player, args);
                break;
            case "leaveparents":
                handleLeaveParents(player);
                break;
            case "baby":
                handleBabyCommand(player, args);
                break;
            // Any single word that is not a sub-command is taken as a player name, as in "/marry
            // Alex"; a player named like a sub-command, such as "chat", cannot be proposed to this
            // way. With two or more arguments the help list is shown instead.
            default:
                if (args.length == 1) {
                    handlePropose(player, args[0]);
                } else {
                    sendHelpMessage(player);
                }
                break;
        }
        return true;
    }

    /**
     * Closes the open inventory first so the player can type, then flags them; the flag is read
     * and cleared through isInProposalMode and setInProposalMode.
     */
    private void handleProposeChat(Player player) {
        player.closeInventory();
        ChatUtils.sendMessage(player, plugin.getMessagesManager().getString("proposal.chat-prompt"));
        inProposalMode.put(player.getUniqueId(), true);
    }

    /**
     * getOrDefault makes a player who was never flagged read as not in proposal mode.
     */
    public boolean isInProposalMode(UUID uuid) {
        return inProposalMode.getOrDefault(uuid, false);
    }

    public void setInProposalMode(UUID uuid, boolean value) {
        if (value)
            inProposalMode.put(uuid, true);
        else
            inProposalMode.remove(uuid);
    }

    /**
     * Each configured help line is sent as it is through player.sendMessage, one message per list
     * entry.
     */
    private void sendHelpMessage(Player player) {
        plugin.getMessagesManager().getStringList("marry-command.help").forEach(player::sendMessage);
    }

    /**
     * Fills the ${version} placeholder in every line with the version from the plugin description.
     */
    private void handleVersion(Player player) {
        plugin.getMessagesManager().getStringList("version.message").forEach(line -> ChatUtils.sendMessage(player,
                line.replace("${version}", plugin.getDescription().getVersion())));
    }

    /**
     * Only married players may open the couple chest; the opening message goes out before the
     * lookup, and nothing opens if the chest manager returns null.
     */
    private void handleChest(Player player) {
        if (!dataManager.isMarried(player.getUniqueId())) {
            ChatUtils.sendMessage(player, plugin.getMessagesManager().getString("marriage.not-married"));
            return;
        }
        ChatUtils.sendMessage(player, plugin.getMessagesManager().getString("chest.opening"));
        Inventory chest = plugin.getChestManager().getCoupleChest(player);
        if (chest != null) {
            player.openInventory(chest);
        }
    }

    /**
     * Checks run in order: permission, marriage, cooldown, then the partner being online; only the
     * last step starts a new cooldown.
     */
    private void handleTeleport(Player player) {
        if (!player.hasPermission("xmarriage.teleport")) {
            ChatUtils.sendMessage(player, plugin.getMessagesManager().getString("marry-command.no-permission"));
            return;
        }

        if (!dataManager.isMarried(player.getUniqueId())) {
            ChatUtils.sendMessage(player, plugin.getMessagesManager().getString("marriage.not-married"));
            return;
        }

        // Cooldown is in seconds, 60 when the config does not set it.
        long cooldownTime = plugin.getConfigManager().getConfig().getLong("cooldowns.teleport", 60);
        if (teleportCooldowns.containsKey(player.getUniqueId())) {
            // Both times are cut to whole seconds before subtracting; with the last teleport at
            // 100,500 ms, a cooldown of 60 and now at 130,900 ms, this gives (100 + 60) - 130 = 30
            // seconds left. Zero or less lets the teleport through.
            long secondsLeft = ((teleportCooldowns.get(player.getUniqueId()) / 1000) + cooldownTime)
                    - (System.currentTimeMillis() / 1000);
            if (secondsLeft > 0) {
                ChatUtils.sendMessage(player, plugin.getMessagesManager().getString("teleport.cooldown")
                        .replace("<seconds>", String.valueOf(secondsLeft)));
                return;
            }
        }

        // Bukkit.getPlayer returns null for an offline partner, which the check below turns into
        // the not-online message.
        UUID partnerUUID = dataManager.getPartner(player.getUniqueId());
        Player partner = Bukkit.getPlayer(partnerUUID);

        if (partner != null && partner.isOnline()) {
            player.teleport(partner.getLocation());
            ChatUtils.sendMessage(player, plugin.getMessagesManager().getString("teleport.success"));
            // The timestamp is stored only after the teleport and its success message.
            teleportCooldowns.put(player.getUniqueId(), System.currentTimeMillis());
        } else {
            ChatUtils.sendMessage(player, plugin.getMessagesManager().getString("teleport.partner-not-online"));
        }
    }

    /**
     * Moves the whole stack in the main hand to the online partner and counts a gift for both
     * spouses.
     */
    private void handleGift(Player player) {
        if (!dataManager.isMarried(player.getUniqueId())) {
            ChatUtils.sendMessage(player, plugin.getMessagesManager().getString("marriage.not-married"));
            return;
        }

        ItemStack giftItem = player.getInventory().getItemInMainHand();
        // An empty main hand reads as AIR, so there is nothing to give.
        if (giftItem.getType() == Material.AIR) {
            ChatUtils.sendMessage(player, plugin.getMessagesManager().getString("gift.nothing-in-hand"));
            return;
        }

        UUID partnerUUID = dataManager.getPartner(player.getUniqueId());
        Player partner = Bukkit.getPlayer(partnerUUID);

        if (partner != null && partner.isOnline()) {
            // Uses the custom display name if the item has one, otherwise the material name
            // lowercased with underscores turned into spaces; a stack of 3 DIAMOND_SWORD becomes
            // "3x diamond sword".
            String itemName = giftItem.hasItemMeta() && giftItem.getItemMeta().hasDisplayName()
                    ? giftItem.getItemMeta().getDisplayName()
                    : giftItem.getType().toString().toLowerCase().replace("_", " ");
            String formattedItem = giftItem.getAmount() + "x " + itemName;

            // Drop whatever does not fit into the partner's inventory
            partner.getInventory().addItem(giftItem.clone()).values()
                    .forEach(item -> partner.getWorld().dropItemNaturally(partner.getLocation(), item));
            // The partner gets a clone of the stack, and the giver's hand is then emptied, so the
            // items move rather than being copied; any leftover that did not fit was already
            // dropped at the partner's feet.
            player.getInventory().setItemInMainHand(null);

            ChatUtils.sendMessage(player,
                    plugin.getMessagesManager().getString("gift.sent").replace("<item>", formattedItem));
            plugin.getMessagesManager().getStringList("gift.received")
                    .forEach(line -> ChatUtils.sendMessage(partner, line
                            .replace("<player>", player.getName())
                            .replace("<item>", formattedItem)));

            // Both spouses' gift counters go up, so each player's stats show gifts sent and
            // received together.
            dataManager.addGift(player.getUniqueId());
            dataManager.addGift(partnerUUID);

        } else {
            // An offline partner gets the private-chat offline message, the same text the kiss
            // handler uses.
            ChatUtils.sendMessage(player, plugin.getMessagesManager().getString("private-chat.partner-offline"));
        }
    }

    /**
     * Needs both spouses online, in the same world and at most 5 blocks apart; only then are
     * messages, hearts and kiss counters applied.
     */
    private void handleKiss(Player player) {
        if (!dataManager.isMarried(player.getUniqueId())) {
            ChatUtils.sendMessage(player, plugin.getMessagesManager().getString("marriage.not-married"));
            return;
        }

        UUID partnerUUID = dataManager.getPartner(player.getUniqueId());
        Player partner = Bukkit.getPlayer(partnerUUID);

        // The same-world test comes before the distance call, because Location.distance throws
        // when the two locations are in different worlds; a partner in another world gets the
        // offline message.
        if (partner != null && partner.isOnline() && player.getWorld().equals(partner.getWorld())) {
            // More than 5 blocks between the two players' feet counts as too far.
            if (player.getLocation().distance(partner.getLocation()) > 5) {
                ChatUtils.sendMessage(player, plugin.getMessagesManager().getString("kiss.too-far"));
                return;
            }

            ChatUtils.sendMessage(player, plugin.getMessagesManager().getString("kiss.self").replace("<partner>",
                    partner.getName()));
            ChatUtils.sendMessage(partner, plugin.getMessagesManager().getString("kiss.partner").replace("<player>",
                    player.getName()));

            // Particles
            Location loc1 = player.getEyeLocation();
            Location loc2 = partner.getEyeLocation();
            // Unit direction from the player's eyes to the partner's eyes, scaled to a 0.2-block
            // step.
            Vector vector = loc2.toVector().subtract(loc1.toVector()).normalize().multiply(0.2);
            double distance = loc1.distance(loc2);

            // One heart for every 0.2 blocks of distance: eyes 3 blocks apart give steps at 0, 0.2
            // ... 2.8, so 15 hearts. loc1 is moved along the line in place on each step. When the
            // eyes are at the same spot the distance is 0 and no heart is spawned.
            for (double i = 0; i < distance; i += 0.2) {
                loc1.add(vector);
                player.getWorld().spawnParticle(Particle.HEART, loc1, 1, 0, 0, 0, 0);
            }

            // Like gifts, a kiss is counted for both spouses.
            dataManager.addKiss(player.getUniqueId());
            dataManager.addKiss(partnerUUID);
        } else {
            ChatUtils.sendMessage(player, plugin.getMessagesManager().getString("private-chat.partner-offline"));
        }
    }

    /**
     * When the daily reward is turned off in the config, the command does nothing and sends no
     * message.
     */
    private void handleDaily(final Player player) {
        if (!plugin.getConfigManager().getConfig().getBoolean("daily-reward.enabled", false)) {
            return;
        }

        // Without an economy provider no money can be paid, so a fixed message is sent instead of
        // a configured one.
        if (plugin.getEconomy() == null) {
            ChatUtils.sendMessage(player, "&cEl sistema de economía no está funcionando en el servidor.");
            return;
        }

        if (!dataManager.isMarried(player.getUniqueId())) {
            ChatUtils.sendMessage(player, plugin.getMessagesManager().getString("daily.not-married"));
            return;
        }

        final long cooldownHours = plugin.getConfigManager().getConfig().getLong("daily-reward.cooldown-hours", 24);
        // Hours are turned into milliseconds: the default 24 becomes 86,400,000.
        final long cooldownMillis = cooldownHours * 60 * 60 * 1000;
        final long lastClaimed = dataManager.getLastDailyReward(player.getUniqueId());
        final long currentTime = System.currentTimeMillis();

        // The cooldown is kept per player through the data manager, so each spouse claims the
        // reward separately.
        if (currentTime - lastClaimed < cooldownMillis) {
            // If the last claim was 20 h 30 min ago with a 24 h cooldown, 12,600,000 ms are left:
            // hours = 3 and minutes = 210 % 60 = 30, shown in a fixed Spanish "hours and minutes"
            // string.
            final long timeLeftMillis = (lastClaimed + cooldownMillis) - currentTime;
            final long hours = timeLeftMillis / (1000 * 60 * 60);
            final long minutes = (timeLeftMillis / (1000 * 60)) % 60;
            final String timeString = String.format("%d horas y %d minutos", hours, minutes);
            ChatUtils.sendMessage(player,
                    plugin.getMessagesManager().getString("daily.cooldown").replace("<time>", timeString));
            return;
        }

        final double amount = plugin.getConfigManager().getConfig().getDouble("daily-reward.amount", 250.0);
        // Money is paid before the claim time is stored, and the stored time is the one checked
        // above, not a new clock reading.
        plugin.getEconomy().depositPlayer(player, amount);
        dataManager.setLastDailyReward(player.getUniqueId(), currentTime);

        ChatUtils.sendMessage(player,
                plugin.getMessagesManager().getString("daily.success").replace("<amount>", String.valueOf(amount)));
    }

    /**
     * The proposer must be single; the target must be online, someone else, and single. Only then
     * is the request stored and its timer started.
     */
    private void handlePropose(Player proposer, String targetName) {
        if (dataManager.isMarried(proposer.getUniqueId())) {
            ChatUtils.sendMessage(proposer, plugin.getMessagesManager().getString("marriage.already-married-self"));
            return;
        }

        // Bukkit.getPlayer looks up online players only, so an offline name gets the not-found
        // message.
        Player target = Bukkit.getPlayer(targetName);
        if (target == null) {
            ChatUtils.sendMessage(proposer,
                    plugin.getMessagesManager().getString("marry-command.player-not-found").replace("<player>",
                            targetName));
            return;
        }

        if (proposer.getUniqueId().equals(target.getUniqueId())) {
            ChatUtils.sendMessage(proposer, plugin.getMessagesManager().getString("marriage.cant-marry-yourself"));
            return;
        }

        if (dataManager.isMarried(target.getUniqueId())) {
            ChatUtils.sendMessage(proposer,
                    plugin.getMessagesManager().getString("marriage.already-married-other").replace("<player>",
                            target.getName()));
            return;
        }

        // Stored under the target, replacing any earlier proposal to them. replaceExpiry then
        // cancels that proposal's timer, so the new one gets the full minute.
        proposals.put(target.getUniqueId(), proposer.getUniqueId());
        ChatUtils.sendMessage(proposer,
                plugin.getMessagesManager().getString("proposal.sent").replace("<player>", target.getName()));
        plugin.getMessagesManager().getStringList("proposal.received")
                .forEach(line -> ChatUtils.sendMessage(target, line.replace("<player>", proposer.getName())));

        // Schedule expiry (1 minute)
        replaceExpiry(proposalExpiries, target.getUniqueId(), new BukkitRunnable() {
            @Override
            public void run() {
                // Fires after 60 * 20 = 1200 ticks, one minute at 20 ticks per second. It clears
                // and announces only if the target still holds this same proposer, so a proposal
                // that was accepted, denied or replaced is not reported as expired.
                if (proposals.containsKey(target.getUniqueId())
                        && proposals.get(target.getUniqueId()).equals(proposer.getUniqueId())) {
                    proposals.remove(target.getUniqueId());
                    ChatUtils.sendMessage(proposer,
                            plugin.getMessagesManager().getString("proposal.expired").replace("<player>",
                                    target.getName()));
                    ChatUtils.sendMessage(target,
                            plugin.getMessagesManager().getString("proposal.expired").replace("<player>",
                                    proposer.getName()));
                }
            }
        }.runTaskLater(plugin, 60 * 20L));
    }

    /**
     * Keeps the expiry task of the request to this player and cancels the one it replaces, so a
     * request sent again gets its full time.
     */
    private void replaceExpiry(Map<UUID, BukkitTask> expiries, UUID target, BukkitTask expiry) {
        // Map.put returns the task it replaces, so storing and fetching the old timer happen in
        // one step; cancelling an old timer that has already run has no effect.
        BukkitTask previousExpiry = expiries.put(target, expiry);
        if (previousExpiry != null) {
            previousExpiry.cancel();
        }
    }

    /**
     * Looks up the proposal addressed to the accepting player, checks both sides again, then
     * writes the marriage and plays the effects.
     */
    private void handleAccept(Player target) {
        UUID proposerUUID = proposals.get(target.getUniqueId());
        if (proposerUUID == null) {
            ChatUtils.sendMessage(target, plugin.getMessagesManager().getString("proposal.no-pending-proposal"));
            return;
        }

        Player proposer = Bukkit.getPlayer(proposerUUID);
        // An offline proposer removes the proposal; its expiry task later finds no entry and sends
        // nothing.
        if (proposer == null) {
            ChatUtils.sendMessage(target, plugin.getMessagesManager().getString("marry-command.player-not-found")
                    .replace("<player>", "Your proposer"));
            proposals.remove(target.getUniqueId());
            return;
        }

        // The proposal is removed before the marriage checks, so an accept that fails because
        // someone already married still uses up the proposal.
        proposals.remove(target.getUniqueId());
        // Checked again because either player may have married someone else during the minute the
        // proposal was pending.
        if (dataManager.isMarried(target.getUniqueId())) {
            ChatUtils.sendMessage(target, plugin.getMessagesManager().getString("marriage.already-married-self"));
            return;
        }
        if (dataManager.isMarried(proposer.getUniqueId())) {
            ChatUtils.sendMessage(target, plugin.getMessagesManager().getString("marriage.already-married-other")
                    .replace("<player>", proposer.getName()));
            return;
        }
        // The partner link is written in both directions, and each player gets their own marriage
        // date; the two clock reads can differ by a millisecond.
        dataManager.setPartner(proposer.getUniqueId(), target.getUniqueId());
        dataManager.setPartner(target.getUniqueId(), proposer.getUniqueId());
        dataManager.setMarriageDate(proposer.getUniqueId(), System.currentTimeMillis());
        dataManager.setMarriageDate(target.getUniqueId(), System.currentTimeMillis());

        ChatUtils.sendMessage(target,
                plugin.getMessagesManager().getString("proposal.accepted-self").replace("<player>", proposer.getName()));
        ChatUtils.sendMessage(proposer,
                plugin.getMessagesManager().getString("proposal.accepted-other").replace("<player>", target.getName()));

        String broadcastMessage = plugin.getMessagesManager().getString("status.married-broadcast")
                .replace("<player>", proposer.getName())
                .replace("<partner>", target.getName());
        // Colours are translated here because the broadcast goes straight through Bukkit, not
        // ChatUtils.sendMessage.
        Bukkit.broadcastMessage(ChatUtils.translateColors(broadcastMessage));

        // Effects
        try {
            // The sound name comes from the config; Sound.valueOf throws IllegalArgumentException
            // for an unknown name, which is caught so a bad config skips the sound but keeps the
            // marriage.
            Sound sound = Sound.valueOf(plugin.getConfigManager().getConfig().getString("marriage-effects.sound",
                    "ENTITY_PLAYER_LEVELUP"));
            proposer.playSound(proposer.getLocation(), sound, 1.0f, 1.0f);
            target.playSound(target.getLocation(), sound, 1.0f, 1.0f);
        } catch (IllegalArgumentException ignored) {
        }

        try {
            // Handled like the sound: an unknown particle name is skipped. Each player sees 20
            // particles one block above their own feet, spawned only for that player.
            Particle particle = Particle
                    .valueOf(plugin.getConfigManager().getConfig().getString("marriage-effects.particle", "HEART"));
            proposer.spawnParticle(particle, proposer.getLocation().add(0, 1, 0), 20);
            target.spawnParticle(particle, target.getLocation().add(0, 1, 0), 20);
        } catch (IllegalArgumentException ignored) {
        }
    }

    /**
     * Denying removes the proposal even if the proposer is offline; the message then names them as
     * "Unknown", and only an online proposer is told.
     */
    private void handleDeny(Player target) {
        UUID proposerUUID = proposals.get(target.getUniqueId());
        if (proposerUUID == null) {
            ChatUtils.sendMessage(target, plugin.getMessagesManager().getString("proposal.no-pending-proposal"));
            return;
        }

        Player proposer = Bukkit.getPlayer(proposerUUID);
        proposals.remove(target.getUniqueId());

        ChatUtils.sendMessage(target,
                plugin.getMessagesManager().getString("proposal.denied-self").replace("<player>",
                        proposer != null ? proposer.getName() : "Unknown"));
        if (proposer != null) {
            ChatUtils.sendMessage(proposer,
                    plugin.getMessagesManager().getString("proposal.denied-other").replace("<player>", target.getName()));
        }
    }

    /**
     * Shows partner name and online state, marriage status, the player's own gender and whether a
     * home is set, between the header and footer lines.
     */
    private void handleInfo(Player player) {
        if (!dataManager.isMarried(player.getUniqueId())) {
            ChatUtils.sendMessage(player, plugin.getMessagesManager().getString("info.not-married-info"));
            return;
        }

        UUID partnerUUID = dataManager.getPartner(player.getUniqueId());
        OfflinePlayer partnerOffline = Bukkit.getOfflinePlayer(partnerUUID);
        Player partnerOnline = partnerOffline.getPlayer();
        // If the server has never seen the partner's name, the UUID text is shown instead.
        String partnerName = partnerOffline.getName() != null ? partnerOffline.getName() : partnerUUID.toString();

        ChatUtils.sendMessage(player, plugin.getMessagesManager().getString("info.header"));
        // The status uses colour codes, which are translated when the info line is sent.
        String partnerStatus = partnerOnline != null ? "&aOnline" : "&cOffline";
        ChatUtils.sendMessage(player, plugin.getMessagesManager().getString("info.partner")
                .replace("<partner_name>", partnerName)
                .replace("<partner_status>", partnerStatus));
        String marriageStatus = plugin.getConfigManager().getString("placeholders.status-married");
        ChatUtils.sendMessage(player, plugin.getMessagesManager().getString("info.status")
                .replace("<marriage_status>", marriageStatus));

        // A stored gender key is shown through its display name under gender-types, or as the raw
        // key if that entry is gone; no gender at all uses the no-gender text.
        String gender = dataManager.getGender(player.getUniqueId());
        String genderDisplay = plugin.getMessagesManager().getString("info.no-gender");
        if (gender != null) {
            String rawGenderName = plugin.getConfigManager().getConfig().getString("gender-types." + gender, gender);
            genderDisplay = ChatUtils.translateColors(rawGenderName);
        }
        ChatUtils.sendMessage(player, plugin.getMessagesManager().getString("info.gender").replace("<gender>",
                genderDisplay));

        String homeStatus = dataManager.getHome(player.getUniqueId()) != null
                ? plugin.getMessagesManager().getString("info.home-set")
                : plugin.getMessagesManager().getString("info.home-not-set");
        ChatUtils.sendMessage(player, homeStatus);

        ChatUtils.sendMessage(player, plugin.getMessagesManager().getString("info.footer"));
    }

    /**
     * The choices come from the keys of the gender-types config section; without that section a
     * fixed error message is sent.
     */
    private void handleGender(Player player, String[] args) {
        ConfigurationSection genderSection = plugin.getConfigManager().getConfig()
                .getConfigurationSection("gender-types");
        if (genderSection == null) {
            ChatUtils.sendMessage(player, "&cError: La sección 'gender-types' no existe en config.yml.");
            return;
        }
        // getKeys(false) gives only the direct children, such as "male" and "female", not any
        // nested keys.
        Set<String> genderKeys = genderSection.getKeys(false);

        // With no argument, the not-valid lines are sent with a fixed Spanish word as the input
        // and the list of valid keys.
        if (args.length < 2) {
            String availableGenders = String.join(", ", genderKeys);
            plugin.getMessagesManager().getStringList("gender.not-valid")
                    .forEach(line -> ChatUtils.sendMessage(player, line.replace("<input>", "ninguno")
                            .replace("<genders>", availableGenders)));
            return;
        }

        // Input is lowercased before the match, so "Male" selects "male"; a key written with
        // capitals in the config can never be matched.
        String genderKey = args[1].toLowerCase();
        if (!genderKeys.contains(genderKey)) {
            String availableGenders = String.join(", ", genderKeys);
            plugin.getMessagesManager().getStringList("gender.not-valid")
                    .forEach(line -> ChatUtils.sendMessage(player, line.replace("<input>", args[1])
                            .replace("<genders>", availableGenders)));
            return;
        }

        dataManager.setGender(player.getUniqueId(), genderKey);
        String genderName = plugin.getConfigManager().getString("gender-types." + genderKey);
        ChatUtils.sendMessage(player, plugin.getMessagesManager().getString("gender.set").replace("<gender>",
                genderName));
    }

    /**
     * Reads the current setting, stores its opposite, and picks the message from the old value:
     * off becomes on and sends the enabled text.
     */
    private void handleChat(Player player) {
        if (!dataManager.isMarried(player.getUniqueId())) {
            ChatUtils.sendMessage(player, plugin.getMessagesManager().getString("marriage.not-married"));
            return;
        }

        boolean isEnabled = dataManager.isChatEnabled(player);
        dataManager.setChatEnabled(player, !isEnabled);

        if (!isEnabled) {
            ChatUtils.sendMessage(player, plugin.getMessagesManager().getString("chat.enabled"));
        } else {
            ChatUtils.sendMessage(player, plugin.getMessagesManager().getString("chat.disabled"));
        }
    }

    /**
     * Stores the player's current location under their own UUID, replacing any earlier home.
     */
    private void handleSetHome(Player player) {
        if (!dataManager.isMarried(player.getUniqueId())) {
            ChatUtils.sendMessage(player, plugin.getMessagesManager().getString("marriage.not-married"));
            return;
        }
        dataManager.setHome(player.getUniqueId(), player.getLocation());
        ChatUtils.sendMessage(player, plugin.getMessagesManager().getString("home.set"));
    }

    /**
     * Reads the home stored under the player's own UUID and teleports there if it exists.
     */
    private void handleHome(Player player) {
        if (!dataManager.isMarried(player.getUniqueId())) {
            ChatUtils.sendMessage(player, plugin.getMessagesManager().getString("marriage.not-married"));
            return;
        }

        Location home = dataManager.getHome(player.getUniqueId());
        if (home == null) {
            ChatUtils.sendMessage(player, plugin.getMessagesManager().getString("home.not-set"));
            return;
        }

        player.teleport(home);
        ChatUtils.sendMessage(player, plugin.getMessagesManager().getString("home.teleport"));
    }

    /**
     * The partner's name and online player are found before the link is cleared, because the
     * partner UUID is needed for both sides and the messages.
     */
    private void handleDivorce(Player player) {
        if (!dataManager.isMarried(player.getUniqueId())) {
            ChatUtils.sendMessage(player, plugin.getMessagesManager().getString("marriage.not-married"));
            return;
        }

        UUID partnerUUID = dataManager.getPartner(player.getUniqueId());
        OfflinePlayer partnerOffline = Bukkit.getOfflinePlayer(partnerUUID);
        String partnerName = partnerOffline.getName() != null ? partnerOffline.getName() : partnerUUID.toString();
        Player partnerOnline = partnerOffline.getPlayer();

        // Both directions of the partner link are set to null, so neither spouse counts as married
        // afterwards.
        dataManager.setPartner(player.getUniqueId(), null);
        dataManager.setPartner(partnerUUID, null);

        ChatUtils.sendMessage(player,
                plugin.getMessagesManager().getString("status.divorced-self").replace("<partner>", partnerName));

        // Only an online partner gets a message; the broadcast below uses the partner's stored
        // name or UUID text either way.
        if (partnerOnline != null) {
            ChatUtils.sendMessage(partnerOnline,
                    plugin.getMessagesManager().getString("status.divorced-partner").replace("<player>",
                            player.getName()));
        }

        String broadcastMessage = plugin.getMessagesManager().getString("status.divorce-broadcast")
                .replace("<player>", player.getName())
                .replace("<partner>", partnerName);
        Bukkit.broadcastMessage(ChatUtils.translateColors(broadcastMessage));
    }

    /**
     * Needs the admin permission; config, messages and GUI files are reloaded in that order, so
     * the success text already comes from the reloaded messages.
     */
    private void handleReload(Player player) {
        if (!player.hasPermission("xmarriage.admin")) {
            ChatUtils.sendMessage(player, plugin.getMessagesManager().getString("marry-command.no-permission"));
            return;
        }
        plugin.getConfigManager().reloadConfig();
        plugin.getMessagesManager().reloadConfig();
        plugin.getGuiManager().reloadConfig();
        ChatUtils.sendMessage(player, plugin.getMessagesManager().getString("admin.reload-success"));
    }

    /**
     * Covers three forms: no argument shows usage, "accept" or "deny" answers a request, and any
     * other word is the name of a player to adopt.
     */
    private void handleAdoptCommand(Player player, String[] args) {
        if (args.length < 2) {
            // A player with a pending adoption request sees the usage even if unmarried, because
            // the child being adopted does not need to be married.
            if (!dataManager.isMarried(player.getUniqueId()) && !adoptionProposals.containsKey(player.getUniqueId())) {
                ChatUtils.sendMessage(player, plugin.getMessagesManager().getString("marriage.not-married"));
                return;
            }
            ChatUtils.sendMessage(player, plugin.getMessagesManager().getString("adoption.usage"));
            return;
        }

        // "accept" and "deny" are checked before names, so players with those names cannot be
        // adopted with this command.
        String sub = args[1].toLowerCase();
        if (sub.equals("accept")) {
            UUID proposerUUID = adoptionProposals.get(player.getUniqueId());
            if (proposerUUID == null) {
                ChatUtils.sendMessage(player, plugin.getMessagesManager().getString("adoption.no-proposal"));
                return;
            }
            Player proposer = Bukkit.getPlayer(proposerUUID);
            if (proposer == null || !proposer.isOnline()) {
                ChatUtils.sendMessage(player, plugin.getMessagesManager().getString("marry-command.player-not-found")
                        .replace("<player>", "Proposer"));
                adoptionProposals.remove(player.getUniqueId());
                return;
            }

            // The couple is taken from the proposer's partner at the moment of acceptance; if the
            // proposer is no longer married, the request is dropped.
            UUID partnerUUID = dataManager.getPartner(proposer.getUniqueId());
            if (partnerUUID == null) {
                ChatUtils.sendMessage(player, plugin.getMessagesManager().getString("marriage.not-married"));
                adoptionProposals.remove(player.getUniqueId());
                return;
            }
            Player partner = Bukkit.getPlayer(partnerUUID);

            adoptionProposals.remove(player.getUniqueId());
            // Four writes: the child is added to both parents' lists, and both parents are added
            // to the child's parent list.
            dataManager.addAdoptedChild(proposer.getUniqueId(), player.getUniqueId());
            dataManager.addAdoptedChild(partnerUUID, player.getUniqueId());

            dataManager.addParent(player.getUniqueId(), proposer.getUniqueId());
            dataManager.addParent(player.getUniqueId(), partnerUUID);

            // An offline partner's name is looked up through the offline player record.
            String parentsNames = proposer.getName() + " & "
                    + (partner != null ? partner.getName() : Bukkit.getOfflinePlayer(partnerUUID).getName());

            ChatUtils.sendMessage(player,
                    plugin.getMessagesManager().getString("adoption.accepted-self").replace("<parents>", parentsNames));
            ChatUtils.sendMessage(proposer,
                    plugin.getMessagesManager().getString("adoption.accepted-parents").replace("<player>",
                            player.getName()));
            if (partner != null) {
                ChatUtils.sendMessage(partner, plugin.getMessagesManager().getString("adoption.accepted-parents")
                        .replace("<player>", player.getName()));
            }
        } else if (sub.equals("deny")) {
            UUID proposerUUID = adoptionProposals.get(player.getUniqueId());
            if (proposerUUID == null) {
                ChatUtils.sendMessage(player, plugin.getMessagesManager().getString("adoption.no-proposal"));
                return;
            }
            Player proposer = Bukkit.getPlayer(proposerUUID);
            // The request is removed even when the proposer is offline; only an online proposer is
            // told about the refusal.
            adoptionProposals.remove(player.getUniqueId());

            ChatUtils.sendMessage(player, plugin.getMessagesManager().getString("adoption.denied-self"));
            if (proposer != null && proposer.isOnline()) {
                ChatUtils.sendMessage(proposer, plugin.getMessagesManager().getString("adoption.denied-parents")
                        .replace("<player>", player.getName()));
            }
        } else {
            // adopt <player>
            if (!dataManager.isMarried(player.getUniqueId())) {
                ChatUtils.sendMessage(player, plugin.getMessagesManager().getString("marriage.not-married"));
                return;
            }

            Player target = Bukkit.getPlayer(args[1]);
            if (target == null || !target.isOnline()) {
                ChatUtils.sendMessage(player, plugin.getMessagesManager()
                        .getString("marry-command.player-not-found").replace("<player>", args[1]));
                return;
            }

            if (player.getUniqueId().equals(target.getUniqueId())) {
                ChatUtils.sendMessage(player, plugin.getMessagesManager().getString("adoption.cant-adopt-yourself"));
                return;
            }

            UUID partnerUUID = dataManager.getPartner(player.getUniqueId());
            // The spouse cannot be adopted; the check uses the partner stored for the proposing
            // player.
            if (partnerUUID.equals(target.getUniqueId())) {
                ChatUtils.sendMessage(player, plugin.getMessagesManager().getString("adoption.cant-adopt-partner"));
                return;
            }

            // A player who already has parents cannot be asked again, so a child belongs to at
            // most one couple through this command.
            if (!dataManager.getParents(target.getUniqueId()).isEmpty()) {
                ChatUtils.sendMessage(player, plugin.getMessagesManager().getString("adoption.already-has-parents"));
                return;
            }

            // The limit counts adopted and virtual children of the proposing player only; with the
            // default 5, three adoptions plus two babies give 5 >= 5 and are refused.
            int limit = plugin.getConfigManager().getConfig().getInt("adoption.limit", 5);
            int currentKids = dataManager.getAdoptedChildren(player.getUniqueId()).size()
                    + dataManager.getVirtualChildren(player.getUniqueId()).size();
            if (currentKids >= limit) {
                ChatUtils.sendMessage(player, plugin.getMessagesManager().getString("adoption.limit-reached")
                        .replace("<limit>", String.valueOf(limit)));
                return;
            }

            // Stored under the child, replacing a request from any other couple; the child answers
            // with "adopt accept" or "adopt deny".
            adoptionProposals.put(target.getUniqueId(), player.getUniqueId());
            ChatUtils.sendMessage(player, plugin.getMessagesManager()
                    .getString("adoption.propose-sent").replace("<player>", target.getName()));

            String parentsNames = player.getName() + " & " + Bukkit.getOfflinePlayer(partnerUUID).getName();
            plugin.getMessagesManager().getStringList("adoption.propose-received").forEach(
                    line -> ChatUtils.sendMessage(target, line.replace("<parents>", parentsNames)));

            replaceExpiry(adoptionExpiries, target.getUniqueId(), new BukkitRunnable() {
                @Override
                public void run() {
                    // Clears and announces only if the child still holds a request from this same
                    // player, so an answered or replaced request is not reported as expired.
                    if (adoptionProposals.containsKey(target.getUniqueId())
                            && adoptionProposals.get(target.getUniqueId()).equals(player.getUniqueId())) {
                        adoptionProposals.remove(target.getUniqueId());
                        ChatUtils.sendMessage(player, plugin.getMessagesManager()
                                .getString("adoption.expired").replace("<player>", target.getName()));
                        ChatUtils.sendMessage(target, plugin.getMessagesManager()
                                .getString("adoption.expired").replace("<player>", player.getName()));
                    }
                }
            }.runTaskLater(plugin, 60 * 20L));
        }
    }

    /**
     * Matches the name case-insensitively, first among adopted players and then among virtual baby
     * names, and removes the first match from both spouses.
     */
    private void handleDisown(Player player, String[] args) {
        if (!dataManager.isMarried(player.getUniqueId())) {
            ChatUtils.sendMessage(player, plugin.getMessagesManager().getString("marriage.not-married"));
            return;
        }
        if (args.length < 2) {
            ChatUtils.sendMessage(player, plugin.getMessagesManager().getString("adoption.disown-usage"));
            return;
        }
        String targetName = args[1];
        UUID partnerUUID = dataManager.getPartner(player.getUniqueId());

        List<String> adopted = dataManager.getAdoptedChildren(player.getUniqueId());
        for (String childStr : adopted) {
            // Children are stored as UUID text and parsed back here so their current name can be
            // compared.
            UUID childUUID = UUID.fromString(childStr);
            OfflinePlayer childOffline = Bukkit.getOfflinePlayer(childUUID);
            // equalsIgnoreCase returns false for a null name, so a child the server has no name
            // for cannot be matched.
            if (targetName.equalsIgnoreCase(childOffline.getName())) {
                // Both parents lose the child and the child loses both parents. The method returns
                // right after, so the loop never goes on over a list that may have just changed.
                dataManager.removeAdoptedChild(player.getUniqueId(), childUUID);
                dataManager.removeAdoptedChild(partnerUUID, childUUID);
                dataManager.removeParent(childUUID, player.getUniqueId());
                dataManager.removeParent(childUUID, partnerUUID);

                ChatUtils.sendMessage(player, plugin.getMessagesManager().getString("adoption.disown-success")
                        .replace("<child>", childOffline.getName()));
                Player partner = Bukkit.getPlayer(partnerUUID);
                if (partner != null && partner.isOnline()) {
                    ChatUtils.sendMessage(partner, plugin.getMessagesManager().getString("adoption.disown-success")
                            .replace("<child>", childOffline.getName()));
                }
                Player childOnline = childOffline.getPlayer();
                if (childOnline != null && childOnline.isOnline()) {
                    ChatUtils.sendMessage(childOnline,
                            plugin.getMessagesManager().getString("adoption.disowned-child"));
                }
                return;
            }
        }

        // Try virtual children
        List<String> virtual = dataManager.getVirtualChildren(player.getUniqueId());
        // Virtual children are stored only as names, so the same name is removed from both
        // spouses' lists.
        for (String babyName : virtual) {
            if (targetName.equalsIgnoreCase(babyName)) {
                dataManager.removeVirtualChild(player.getUniqueId(), babyName);
                dataManager.removeVirtualChild(partnerUUID, babyName);
                ChatUtils.sendMessage(player,
                        plugin.getMessagesManager().getString("adoption.disown-success").replace("<child>", babyName));
                Player partner = Bukkit.getPlayer(partnerUUID);
                if (partner != null && partner.isOnline()) {
                    ChatUtils.sendMessage(partner, plugin.getMessagesManager().getString("adoption.disown-success")
                            .replace("<child>", babyName));
                }
                return;
            }
        }

        ChatUtils.sendMessage(player,
                plugin.getMessagesManager().getString("adoption.disown-not-found").replace("<name>", targetName));
    }

    /**
     * The player leaves every parent: each parent listed drops this child, and online parents are
     * told.
     */
    private void handleLeaveParents(Player player) {
        List<String> parents = dataManager.getParents(player.getUniqueId());
        if (parents.isEmpty()) {
            ChatUtils.sendMessage(player, plugin.getMessagesManager().getString("adoption.no-parents"));
            return;
        }

        for (String parentStr : parents) {
            UUID parentUUID = UUID.fromString(parentStr);
            dataManager.removeAdoptedChild(parentUUID, player.getUniqueId());

            Player parentOnline = Bukkit.getPlayer(parentUUID);
            if (parentOnline != null && parentOnline.isOnline()) {
                ChatUtils.sendMessage(parentOnline, plugin.getMessagesManager()
                        .getString("adoption.child-left").replace("<child>", player.getName()));
            }
        }

        // The parent list is cleared only after the loop, so it does not change while being
        // walked.
        dataManager.clearParents(player.getUniqueId());
        ChatUtils.sendMessage(player, plugin.getMessagesManager().getString("adoption.left-parents"));
    }

    /**
     * Without a sub-argument this sends a baby request to the partner; "accept", "deny" and "name"
     * handle the answer and the naming of the baby.
     */
    private void handleBabyCommand(Player player, String[] args) {
        if (!dataManager.isMarried(player.getUniqueId())) {
            ChatUtils.sendMessage(player, plugin.getMessagesManager().getString("marriage.not-married"));
            return;
        }

        UUID partnerUUID = dataManager.getPartner(player.getUniqueId());
        Player partner = Bukkit.getPlayer(partnerUUID);

        // A request needs the partner online to receive it and later accept it.
        if (args.length < 2) {
            if (partner == null || !partner.isOnline()) {
                ChatUtils.sendMessage(player, plugin.getMessagesManager().getString("teleport.partner-not-online"));
                return;
            }
            // Babies and adoptions share the adoption.limit setting and are counted together for
            // the requesting player.
            int limit = plugin.getConfigManager().getConfig().getInt("adoption.limit", 5);
            int currentKids = dataManager.getAdoptedChildren(player.getUniqueId()).size()
                    + dataManager.getVirtualChildren(player.getUniqueId()).size();
            if (currentKids >= limit) {
                ChatUtils.sendMessage(player, plugin.getMessagesManager().getString("pregnancy.baby-limit"));
                return;
            }

            // A new request is refused while either spouse is still pregnant.
            if (dataManager.isPregnant(player.getUniqueId()) || dataManager.isPregnant(partnerUUID)) {
                ChatUtils.sendMessage(player, plugin.getMessagesManager().getString("pregnancy.already-pregnant"));
                return;
            }

            // Stored under the partner, who must answer; replaceExpiry restarts the one-minute
            // timer if the request is sent again.
            babyProposals.put(partnerUUID, player.getUniqueId());
            ChatUtils.sendMessage(player, plugin.getMessagesManager().getString("pregnancy.try-sent"));
            plugin.getMessagesManager().getStringList("pregnancy.try-received")
                    .forEach(line -> ChatUtils.sendMessage(partner, line.replace("<player>", player.getName())));

            replaceExpiry(babyExpiries, partnerUUID, new BukkitRunnable() {
                @Override
                public void run() {
                    // Clears and announces only while this same request is still pending; the
                    // expiry text reuses the adoption messages.
                    if (babyProposals.containsKey(partnerUUID)
                            && babyProposals.get(partnerUUID).equals(player.getUniqueId())) {
                        babyProposals.remove(partnerUUID);
                        ChatUtils.sendMessage(player, plugin.getMessagesManager()
                                .getString("adoption.expired").replace("<player>", partner.getName()));
                        ChatUtils.sendMessage(partner, plugin.getMessagesManager()
                                .getString("adoption.expired").replace("<player>", player.getName()));
                    }
                }
            }.runTaskLater(plugin, 60 * 20L));
        } else {
            String sub = args[1].toLowerCase();
            if (sub.equals("accept")) {
                // Only a request addressed to the player answering can be accepted.
                UUID proposerUUID = babyProposals.get(player.getUniqueId());
                if (proposerUUID == null) {
                    ChatUtils.sendMessage(player, plugin.getMessagesManager().getString("pregnancy.no-try"));
                    return;
                }
                Player proposer = Bukkit.getPlayer(proposerUUID);
                if (proposer == null || !proposer.isOnline()) {
                    ChatUtils.sendMessage(player, plugin.getMessagesManager()
                            .getString("marry-command.player-not-found").replace("<player>", "Partner"));
                    babyProposals.remove(player.getUniqueId());
                    return;
                }
                // The request is removed before the limit check, so an accept refused by the limit
                // still uses up the request.
                babyProposals.remove(player.getUniqueId());

                // The limit is checked again at acceptance, with the acceptor's own counts, and
                // both spouses are told if it is reached.
                int limit = plugin.getConfigManager().getConfig().getInt("adoption.limit", 5);
                int currentKids = dataManager.getAdoptedChildren(player.getUniqueId()).size()
                        + dataManager.getVirtualChildren(player.getUniqueId()).size();
                if (currentKids >= limit) {
                    ChatUtils.sendMessage(player, plugin.getMessagesManager().getString("pregnancy.baby-limit"));
                    ChatUtils.sendMessage(proposer, plugin.getMessagesManager().getString("pregnancy.baby-limit"));
                    return;
                }

                // Who is pregnant?
                Player pregnantPlayer = player; // Default target is the acceptor

                String playerGender = dataManager.getGender(player.getUniqueId());
                String partnerGender = dataManager.getGender(proposer.getUniqueId());

                // The acceptor carries if their gender key is "female" (any case), otherwise the
                // proposer if theirs is, otherwise a coin flip: Math.random() < 0.5 picks the
                // proposer, anything else keeps the acceptor. If both are female, the acceptor
                // carries.
                if (playerGender != null && playerGender.equalsIgnoreCase("female")) {
                    pregnantPlayer = player;
                } else if (partnerGender != null && partnerGender.equalsIgnoreCase("female")) {
                    pregnantPlayer = proposer;
                } else {
                    if (Math.random() < 0.5)
                        pregnantPlayer = proposer;
                }

                // Duration is in seconds, 300 by default, and the end is stored as an absolute
                // millisecond time: 300 seconds gives now + 300,000.
                final long durationSeconds = plugin.getConfigManager().getConfig().getLong("pregnancy.duration", 300);
                final long endTime = System.currentTimeMillis() + (durationSeconds * 1000);

                dataManager.setPregnant(pregnantPlayer.getUniqueId(), true);
                dataManager.setPregnancyEndTime(pregnantPlayer.getUniqueId(), endTime);
                // The other spouse is stored as the pregnancy partner, whichever one carries.
                dataManager.setPregnancyPartner(pregnantPlayer.getUniqueId(),
                        pregnantPlayer.getUniqueId().equals(player.getUniqueId()) ? proposer.getUniqueId()
                                : player.getUniqueId());

                // Minutes shown use integer division, so 300 seconds shows 5 and 90 seconds shows
                // 1.
                String minutes = String.valueOf(durationSeconds / 60);
                String startedMsg = plugin.getMessagesManager().getString("pregnancy.started").replace("<time>",
                        minutes);

                ChatUtils.sendMessage(player, startedMsg);
                ChatUtils.sendMessage(proposer, startedMsg);

            } else if (sub.equals("deny")) {
                UUID proposerUUID = babyProposals.get(player.getUniqueId());
                if (proposerUUID == null) {
                    ChatUtils.sendMessage(player, plugin.getMessagesManager().getString("pregnancy.no-try"));
                    return;
                }
                Player proposer = Bukkit.getPlayer(proposerUUID);
                babyProposals.remove(player.getUniqueId());
                ChatUtils.sendMessage(player, plugin.getMessagesManager().getString("pregnancy.denied-self"));
                if (proposer != null && proposer.isOnline()) {
                    ChatUtils.sendMessage(proposer, plugin.getMessagesManager().getString("pregnancy.denied-partner"));
                }
            } else if (sub.equals("name")) {
                // Naming only works while the data manager marks this player as waiting for a baby
                // name.
                if (!dataManager.isWaitingForBabyName(player.getUniqueId())) {
                    ChatUtils.sendMessage(player, plugin.getMessagesManager().getString("pregnancy.no-baby-waiting"));
                    return;
                }
                if (args.length < 3) {
                    ChatUtils.sendMessage(player, plugin.getMessagesManager().getString("pregnancy.name-usage"));
                    return;
                }

                // The name is a single command argument, so it cannot contain spaces.
                String babyName = args[2];
                // Validation: 3-16 letters or digits, Spanish accented letters allowed
                if (!babyName.matches("^[a-zA-Z0-9ñÑáéíóúÁÉÍÓÚ]{3,16}$")) {
                    ChatUtils.sendMessage(player, plugin.getMessagesManager().getString("pregnancy.invalid-name"));
                    return;
                }

                // The baby name goes to both spouses, and the waiting flag is cleared for both, so
                // the name cannot be given twice.
                dataManager.addVirtualChild(player.getUniqueId(), babyName);
                dataManager.addVirtualChild(partnerUUID, babyName);
                dataManager.setWaitingForBabyName(player.getUniqueId(), false);
                dataManager.setWaitingForBabyName(partnerUUID, false);

                String msg = plugin.getMessagesManager().getString("pregnancy.named-success").replace("<name>",
                        babyName);
                ChatUtils.sendMessage(player, msg);
                if (partner != null && partner.isOnline()) {
                    ChatUtils.sendMessage(partner, msg);
                }

                // Give Baby Head
                String base64 = plugin.getConfigManager().getConfig().getString("pregnancy.baby-head-texture",
                        "eyJ0ZXh0dXJlcyI6eyJTS0lOIjp7InVybCI6Imh0dHA6Ly90ZXh0dXJlcy5taW5lY3JhZnQubmV0L3RleHR1cmUvYjZkY2Y0NWRjM2M2YTZjNjMyOWQxN2NhZWQyNmY0ZTIyZTZmNGNkYzE2YWEwMjNkY2Y5YWYwYTYxZWMifX19");
                // The texture string from the config, or the built-in default, is passed as it is
                // to getCustomHead.
                ItemStack babyHead = MarriageItemUtils.getCustomHead(base64);
                ItemMeta meta = babyHead.getItemMeta();
                // If the head has no item meta, it is given without a custom name or lore.
                if (meta != null) {
                    String nameFormat = plugin.getMessagesManager().getString("pregnancy.baby-head-name");
                    // A fixed name format is used when the messages manager returns no text.
                    if (nameFormat == null)
                        nameFormat = "&#FF8FAB👶 <name>";
                    meta.setDisplayName(ChatUtils.translateColors(nameFormat.replace("<name>", babyName)));

                    List<String> rawLore = plugin.getMessagesManager().getStringList("pregnancy.baby-head-lore");
                    // An empty lore list in the messages file falls back to four built-in lines
                    // using the parents and date placeholders.
                    if (rawLore.isEmpty())
                        rawLore = Arrays.asList("&8Baby Souvenir", "", "&#FFF27DParents: &f<parents>",
                                "&#FFF27DBorn on: &f<date>");

                    // The partner's name comes from the offline player record when the partner is
                    // offline.
                    String parentNameStr = player.getName() + " & "
                            + (partner != null ? partner.getName() : Bukkit.getOfflinePlayer(partnerUUID).getName());
                    // The date pattern comes from the config, dd/MM/yyyy by default, and the date
                    // is taken when the name is given.
                    SimpleDateFormat sdf = new SimpleDateFormat(
                            plugin.getConfigManager().getConfig().getString("placeholders.date-format", "dd/MM/yyyy"));
                    String dateStr = sdf.format(new Date());

                    List<String> lore = new ArrayList<>();
                    for (String line : rawLore) {
                        lore.add(ChatUtils.translateColors(
                                line.replace("<parents>", parentNameStr).replace("<date>", dateStr)));
                    }
                    meta.setLore(lore);
                    babyHead.setItemMeta(meta);
                }

                // Add to inventory or drop
                player.getInventory().addItem(babyHead).values()
                        .forEach(item -> player.getWorld().dropItemNaturally(player.getLocation(), item));

            } else {
                // Any other word after "baby" gets the pregnancy usage message.
                ChatUtils.sendMessage(player, plugin.getMessagesManager().getString("pregnancy.usage"));
            }
        }
    }
}
