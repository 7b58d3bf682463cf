// Stand-in for the Bukkit API's InventoryClickEvent: a left click on a slot of the open inventory.
package org.bukkit.event.inventory;

import org.bukkit.entity.HumanEntity;
import org.bukkit.event.Event;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;

public class InventoryClickEvent extends Event {

    private final InventoryView view;
    private final int slot;
    private final InventoryAction action;
    private boolean cancelled;

    public InventoryClickEvent(InventoryView view, int slot, InventoryAction action) {
        this.view = view;
        this.slot = slot;
        this.action = action;
    }

    public InventoryAction getAction() {
        return action;
    }

    public Inventory getClickedInventory() {
        // Slots beyond the top inventory give null here, where Bukkit returns the bottom (player)
        // inventory.
        return slot < view.getTopInventory().getSize() ? view.getTopInventory() : null;
    }

    public int getSlot() {
        return slot;
    }

    public HumanEntity getWhoClicked() {
        return view.getPlayer();
    }

    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }
}
