// Stand-in for the Spigot API: only the materials that xMarriage's menu and the console use.
package org.bukkit;

public enum Material {
    AIR(0), STONE(64), DIAMOND(64), GOLD_INGOT(64), PAPER(64), BOOK(64), NAME_TAG(64), POPPY(64),
    CHEST(64), BARRIER(64), OAK_DOOR(64), PLAYER_HEAD(64), ENDER_PEARL(16), RED_BED(1);

    private final int maxStackSize;

    Material(int maxStackSize) {
        this.maxStackSize = maxStackSize;
    }

    public int getMaxStackSize() {
        return maxStackSize;
    }

    /** The material with that name, ignoring case; null when there is none. */
    public static Material matchMaterial(String name) {
        for (Material material : values()) {
            if (material.name().equalsIgnoreCase(name)) {
                return material;
            }
        }
        return null;
    }
}
