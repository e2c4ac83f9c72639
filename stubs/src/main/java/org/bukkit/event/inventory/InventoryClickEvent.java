// Stand-in for the Spigot API.
package org.bukkit.event.inventory;

import org.bukkit.entity.HumanEntity;
import org.bukkit.event.Cancellable;
import org.bukkit.inventory.InventoryView;

/**
 * A click in an open inventory; when cancelled, no item moves.
 */
public class InventoryClickEvent extends InventoryEvent implements Cancellable {

    private final int rawSlot;
    private boolean cancelled;

    public InventoryClickEvent(InventoryView view, InventoryType.SlotType type, int slot, ClickType click,
            InventoryAction action) {
        super(view);
        this.rawSlot = slot;
    }

    public final HumanEntity getWhoClicked() { return transaction.getPlayer(); }

    /** The slot counted across the view: the top inventory's slots come first. */
    public int getRawSlot() { return rawSlot; }

    @Override
    public boolean isCancelled() { return cancelled; }

    @Override
    public void setCancelled(boolean cancel) { this.cancelled = cancel; }
}
