// Stand-in for the Spigot API.
package org.bukkit.inventory;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.configuration.serialization.ConfigurationSerializable;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.SkullMeta;
import org.bukkit.profile.PlayerProfile;

import standin.StandInItemMeta;

public class ItemStack implements Cloneable, ConfigurationSerializable {

    private Material type;
    private int amount;
    private ItemMeta meta;

    public ItemStack(Material type) {
        this(type, 1);
    }

    public ItemStack(Material type, int amount) {
        this.type = type;
        this.amount = amount;
    }

    public Material getType() { return type; }
    public int getAmount() { return amount; }
    public void setAmount(int amount) { this.amount = amount; }
    public int getMaxStackSize() { return type.getMaxStackSize(); }

    public boolean hasItemMeta() {
        return meta != null;
    }

    /** A copy of the item's meta; null for AIR. */
    public ItemMeta getItemMeta() {
        if (type == Material.AIR) {
            return null;
        }
        return meta != null ? meta.clone() : StandInItemMeta.create(type);
    }

    public boolean setItemMeta(ItemMeta itemMeta) {
        this.meta = itemMeta != null ? itemMeta.clone() : null;
        return true;
    }

    /** Same type and meta; the amount may differ. */
    public boolean isSimilar(ItemStack stack) {
        return stack != null && stack.type == type && Objects.equals(stack.meta, meta);
    }

    @Override
    public ItemStack clone() {
        ItemStack copy = new ItemStack(type, amount);
        copy.setItemMeta(meta);
        return copy;
    }

    @Override
    public Map<String, Object> serialize() {
        // Bukkit writes a data version and nests the meta under one "meta" key. This stub writes
        // the name, lore and head skin as flat keys and always writes the amount.
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("type", type.name());
        map.put("amount", amount);
        if (meta != null) {
            map.put("name", meta.getDisplayName());
            map.put("lore", meta.getLore());
            if (meta instanceof SkullMeta skull && skull.getOwnerProfile() != null) {
                map.put("skin", String.valueOf(skull.getOwnerProfile().getTextures().getSkin()));
            }
        }
        return map;
    }

    @SuppressWarnings("unchecked")
    public static ItemStack deserialize(Map<String, Object> args) {
        // A map without "amount" fails on unboxing here, whereas Bukkit's deserialize takes an
        // amount of 1.
        ItemStack item = new ItemStack(Material.matchMaterial((String) args.get("type")), (Integer) args.get("amount"));
        if (args.containsKey("name")) {
            ItemMeta meta = item.getItemMeta();
            meta.setDisplayName((String) args.get("name"));
            meta.setLore((List<String>) args.get("lore"));
            if (args.get("skin") instanceof String skin && meta instanceof SkullMeta skull) {
                PlayerProfile profile = Bukkit.createPlayerProfile(UUID.randomUUID(), null);
                try {
                    profile.getTextures().setSkin(new URL(skin));
                } catch (MalformedURLException e) {
                    throw new IllegalArgumentException(skin, e);
                }
                skull.setOwnerProfile(profile);
            }
            item.setItemMeta(meta);
        }
        return item;
    }
}
