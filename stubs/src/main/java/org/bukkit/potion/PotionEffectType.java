// Stand-in for the Spigot API.
package org.bukkit.potion;

import java.util.List;

/**
 * A kind of potion effect; only those that xMarriage's config names exist here.
 */
public class PotionEffectType {

    public static final PotionEffectType SPEED = new PotionEffectType("SPEED");
    public static final PotionEffectType SLOWNESS = new PotionEffectType("SLOWNESS");
    public static final PotionEffectType REGENERATION = new PotionEffectType("REGENERATION");
    private static final List<PotionEffectType> VALUES = List.of(SPEED, SLOWNESS, REGENERATION);

    private final String name;

    private PotionEffectType(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /** The type with that name, ignoring case; null when there is none. */
    public static PotionEffectType getByName(String name) {
        return VALUES.stream().filter(type -> type.name.equalsIgnoreCase(name)).findFirst().orElse(null);
    }
}
