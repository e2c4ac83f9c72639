// Stand-in server (not the real one): an inventory of numbered slots; a player's holds 36, the first in hand.
package standin;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.md_5.bungee.api.ChatColor;

import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.inventory.meta.ItemMeta;

public class StandInInventory implements PlayerInventory {

    private final ItemStack[] items;
    private final String title;

    public StandInInventory(int size, String title) {
        this.items = new ItemStack[size];
        this.title = title;
    }

    /**
     * The title is kept on the inventory itself; on a current Bukkit server only the InventoryView
     * has a title.
     */
    public String getTitle() { return title; }

    @Override
    public int getSize() { return items.length; }

    @Override
    public ItemStack getItem(int index) { return items[index]; }

    @Override
    public void setItem(int index, ItemStack item) {
        items[index] = item == null || item.getType() == Material.AIR ? null : item;
    }

    @Override
    public HashMap<Integer, ItemStack> addItem(ItemStack... add) {
        HashMap<Integer, ItemStack> leftOver = new HashMap<>();
        for (int i = 0; i < add.length; i++) {
            ItemStack item = add[i].clone();
            int max = item.getMaxStackSize();
            // Similar stacks are topped up first, then empty slots are filled.
            for (int pass = 0; pass < 2; pass++) {
                for (int slot = 0; slot < items.length && item.getAmount() > 0; slot++) {
                    if (pass == 0 ? item.isSimilar(items[slot]) : items[slot] == null) {
                        int held = items[slot] == null ? 0 : items[slot].getAmount();
                        int moved = Math.min(item.getAmount(), max - held);
                        ItemStack stack = item.clone();
                        stack.setAmount(held + moved);
                        items[slot] = stack;
                        item.setAmount(item.getAmount() - moved);
                    }
                }
            }
            if (item.getAmount() > 0) {
                leftOver.put(i, item);
            }
        }
        return leftOver;
    }

    @Override
    public ItemStack getItemInMainHand() {
        // This is always slot 0, as if the held hotbar slot never changes; a real PlayerInventory
        // returns whichever hotbar slot is held.
        return items[0] != null ? items[0] : new ItemStack(Material.AIR);
    }

    @Override
    public void setItemInMainHand(ItemStack item) {
        setItem(0, item);
    }

    /** One line for each slot that holds an item. */
    public List<String> describe() {
        List<String> lines = new ArrayList<>();
        for (int slot = 0; slot < items.length; slot++) {
            if (items[slot] != null) {
                lines.add("  slot " + slot + ": " + describe(items[slot]));
            }
        }
        return lines;
    }

    /** The amount, material, name, lore and skin of an item, colours stripped. */
    public static String describe(ItemStack item) {
        StringBuilder text = new StringBuilder(item.getAmount() + "x " + item.getType());
        ItemMeta meta = item.getItemMeta();
        if (item.hasItemMeta()) {
            if (meta.hasDisplayName()) {
                text.append(" \"").append(ChatColor.stripColor(meta.getDisplayName())).append('"');
            }
            if (meta.getLore() != null) {
                text.append(" lore: ").append(ChatColor.stripColor(String.join(" | ", meta.getLore())));
            }
            if (StandInItemMeta.skin(meta) != null) {
                text.append(" skin: ").append(StandInItemMeta.skin(meta));
            }
        }
        return text.toString();
    }
}
