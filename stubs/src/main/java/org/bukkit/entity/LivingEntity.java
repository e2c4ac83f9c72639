// Stand-in for the Spigot API.
package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.potion.PotionEffect;

public interface LivingEntity extends Entity {

    Location getEyeLocation();

    boolean addPotionEffect(PotionEffect effect);
}
