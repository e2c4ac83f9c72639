/*
 * A repeating task that, on each run, visits every online player not in spectator mode and applies
 * effects based on their relationships, reading the settings from config on each call. Pregnancy
 * is handled first: once the stored end time passes, the pregnant flag is cleared, both parents
 * are flagged as waiting to name the baby, and the birth is announced; until then a gestation
 * effect and particle are applied. Next, a married partner online in the same world triggers the
 * proximity effect and particles. Last, a nearby parent or adopted child grants the family effect.
 * Effects last 60 ticks, so they lapse unless the task runs again within that time.
 */
package jn.willfrydev.xmarriage.tasks;

import java.util.UUID;

import jn.willfrydev.xmarriage.XMarriage;
import jn.willfrydev.xmarriage.utils.ChatUtils;

import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.entity.Player;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.scheduler.BukkitRunnable;

public class PerksTask extends BukkitRunnable {

    private final XMarriage plugin;

    public PerksTask(XMarriage plugin) {
        this.plugin = plugin;
    }

    @Override
    public void run() {
        for (Player player : Bukkit.getOnlinePlayers()) {
            // Spectators skip all three steps, including the birth check. A birth that falls due
            // while spectating fires on the first run after the player leaves spectator mode,
            // because the check is a time comparison.
            if (player.getGameMode() == GameMode.SPECTATOR)
                continue;

            // Si está embarazada, revisar si ya nació el bebé
            handlePregnancyUpdate(player);

            // Marriage perks: regeneración si el partner está cerca
            UUID partnerUUID = plugin.getPlayerDataManager().getPartner(player.getUniqueId());
            if (partnerUUID != null) {
                Player partner = Bukkit.getPlayer(partnerUUID);
                // The same-world test is required before the helpers below measure distance, since
                // Location.distanceSquared throws when the two locations are in different worlds.
                if (partner != null && partner.isOnline() && player.getWorld().equals(partner.getWorld())) {
                    applyProximityPerks(player, partner);
                    spawnProximityParticles(player, partner);
                }
            }

            // Familia perks: velocidad si un familiar está cerca
            applyFamilyPerks(player);

        }
    }

    private void handlePregnancyUpdate(Player player) {
        if (!plugin.getPlayerDataManager().isPregnant(player.getUniqueId()))
            return;

        // The end time is an epoch-millisecond timestamp compared directly with
        // System.currentTimeMillis.
        long endTime = plugin.getPlayerDataManager().getPregnancyEndTime(player.getUniqueId());
        UUID partnerUUID = plugin.getPlayerDataManager().getPregnancyPartner(player.getUniqueId());
        // Bukkit.getPlayer returns null for an offline partner, so the partner here may be null
        // even when a partner UUID is stored.
        Player partner = partnerUUID != null ? Bukkit.getPlayer(partnerUUID) : null;

        // This branch runs only once per pregnancy: clearing the pregnant flag makes the check at
        // the top return on later runs.
        if (System.currentTimeMillis() >= endTime) {
            // NACIÓ
            plugin.getPlayerDataManager().setPregnant(player.getUniqueId(), false);
            plugin.getPlayerDataManager().setWaitingForBabyName(player.getUniqueId(), true);

            if (partnerUUID != null) {
                // The waiting flag is keyed by UUID, so an offline partner is flagged too, even
                // though only online parents receive the announcement.
                plugin.getPlayerDataManager().setWaitingForBabyName(partnerUUID, true);
            }

            String titleRaw = plugin.getMessagesManager().getString("pregnancy.born-title");
            // Each text falls back to a built-in default when its message key is missing.
            String title = ChatUtils.translateColors(titleRaw != null ? titleRaw : "&#FF8FAB&l¡Bebé Nacido!");
            String subtitleRaw = plugin.getMessagesManager().getString("pregnancy.born-subtitle");
            String subtitle = ChatUtils
                    .translateColors(subtitleRaw != null ? subtitleRaw : "&#fEscribe /marry baby name <nombre>");
            String messageRaw = plugin.getMessagesManager().getString("pregnancy.born-message");
            String message = ChatUtils.translateColors(messageRaw != null ? messageRaw
                    : "&#8FFF73¡Tu bebé ha nacido! Ponle nombre con: &#D5FF5F/marry baby name <nombre>");

            // The three timings are ticks: 10 to fade in, 70 to stay and 20 to fade out.
            player.sendTitle(title, subtitle, 10, 70, 20);
            ChatUtils.sendMessage(player, message);
            // Exceptions from playing the sound are swallowed, so the loop goes on to the
            // remaining players.
            try {
                player.playSound(player.getLocation(), Sound.ENTITY_PLAYER_LEVELUP, 1f, 1f);
            } catch (Exception ignored) {
            }

            if (partner != null && partner.isOnline()) {
                partner.sendTitle(title, subtitle, 10, 70, 20);
                ChatUtils.sendMessage(partner, message);
                try {
                    partner.playSound(partner.getLocation(), Sound.ENTITY_PLAYER_LEVELUP, 1f, 1f);
                } catch (Exception ignored) {
                }
            }
        } else {
            // EN GESTACIÓN: efectos y partículas
            ConfigurationSection pregnancySection = plugin.getConfigManager().getConfig()
                    .getConfigurationSection("pregnancy");
            if (pregnancySection != null) {
                // Efecto
                if (pregnancySection.getBoolean("pregnant-effects.enabled", true)) {
                    // Unknown effect names make getByName return null, and no effect is applied.
                    // An amplifier of 0 is level I.
                    String effectName = pregnancySection.getString("pregnant-effects.effect", "SLOW");
                    PotionEffectType effectType = PotionEffectType.getByName(effectName);
                    int amplifier = pregnancySection.getInt("pregnant-effects.amplifier", 0);
                    if (effectType != null) {
                        // A duration of 60 ticks with ambient set to true and particles set to
                        // false gives a short, quiet effect that each run refreshes.
                        player.addPotionEffect(new PotionEffect(effectType, 60, amplifier, true, false));
                    }
                }
                // Partículas
                if (pregnancySection.getBoolean("particles.enabled", true)) {
                    try {
                        String particleName = pregnancySection.getString("particles.particle", "HEART");
                        // The name is upper-cased, so "heart" in config matches HEART. An invalid
                        // name throws and is ignored.
                        Particle particle = Particle.valueOf(particleName.toUpperCase());
                        // One particle is spawned about one block above the feet, spread 0.2 on
                        // each axis, with zero speed.
                        player.getWorld().spawnParticle(particle, player.getLocation().add(0, 1, 0), 1, 0.2, 0.2, 0.2,
                                0);
                    } catch (Exception ignored) {
                    }
                }
            }
        }
    }

    private void applyFamilyPerks(Player player) {
        ConfigurationSection section = plugin.getConfigManager().getConfig()
                .getConfigurationSection("adoption.proximity-perks");
        // Family perks default to enabled, while the partner perks and particles below default to
        // disabled.
        if (section == null || !section.getBoolean("enabled", true))
            return;

        double distance = section.getDouble("distance", 10.0);
        // Distances are compared squared to avoid a square root. For example, distance 10 gives
        // 100, and a relative 8 blocks away gives 64, which is within range.
        double distanceSq = distance * distance;
        String effectName = section.getString("effect", "SPEED");
        PotionEffectType type = PotionEffectType.getByName(effectName);
        int amplifier = section.getInt("amplifier", 0);

        if (type == null)
            return;

        boolean relativeNearby = false;

        // Revisar padres
        for (String parentUUIDStr : plugin.getPlayerDataManager().getParents(player.getUniqueId())) {
            // Relatives are stored as UUID strings and must parse. Offline or other-world
            // relatives are skipped.
            Player parent = Bukkit.getPlayer(UUID.fromString(parentUUIDStr));
            if (parent != null && parent.isOnline() && player.getWorld().equals(parent.getWorld())) {
                if (player.getLocation().distanceSquared(parent.getLocation()) <= distanceSq) {
                    relativeNearby = true;
                    break;
                }
            }
        }

        // Si no hay padre cerca, revisar hijos
        if (!relativeNearby) {
            for (String childUUIDStr : plugin.getPlayerDataManager().getAdoptedChildren(player.getUniqueId())) {
                Player child = Bukkit.getPlayer(UUID.fromString(childUUIDStr));
                if (child != null && child.isOnline() && player.getWorld().equals(child.getWorld())) {
                    if (player.getLocation().distanceSquared(child.getLocation()) <= distanceSq) {
                        relativeNearby = true;
                        break;
                    }
                }
            }
        }

        if (relativeNearby) {
            // The effect is applied once, however many relatives are near.
            player.addPotionEffect(new PotionEffect(type, 60, amplifier, true, false));
        }
    }

    /**
     * This is called only after the caller has confirmed the partner is online and in the same
     * world.
     */
    private void applyProximityPerks(Player player, Player partner) {
        ConfigurationSection section = plugin.getConfigManager().getConfig()
                .getConfigurationSection("proximity-perks");

        if (section == null || !section.getBoolean("enabled", false))
            return;

        double distance = section.getDouble("distance", 10.0);
        double distanceSq = distance * distance;

        if (player.getLocation().distanceSquared(partner.getLocation()) <= distanceSq) {
            String effectName = section.getString("effect", "REGENERATION");
            PotionEffectType type = PotionEffectType.getByName(effectName);
            int amplifier = section.getInt("amplifier", 0);

            if (type != null) {
                player.addPotionEffect(new PotionEffect(type, 60, amplifier, true, false));
            }
        }
    }

    private void spawnProximityParticles(Player player, Player partner) {
        ConfigurationSection section = plugin.getConfigManager().getConfig()
                .getConfigurationSection("proximity-particles");

        if (section == null || !section.getBoolean("enabled", false))
            return;

        double distance = section.getDouble("distance", 5.0);
        double distanceSq = distance * distance;

        // Particles appear above this player's head only, at 2.2 blocks up with a tight 0.1
        // spread. Invalid particle names are ignored.
        if (player.getLocation().distanceSquared(partner.getLocation()) <= distanceSq) {
            String particleName = section.getString("particle", "HEART");
            try {
                Particle particle = Particle.valueOf(particleName.toUpperCase());
                // Spawn above player's head
                player.getWorld().spawnParticle(particle, player.getLocation().add(0, 2.2, 0), 1, 0.1, 0.1, 0.1, 0);
            } catch (IllegalArgumentException e) {
                // Invalid particle
            }
        }
    }
}
