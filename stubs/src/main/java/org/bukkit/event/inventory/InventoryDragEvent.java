// Stand-in for the Bukkit API's InventoryDragEvent: SmartInvs listens to it; the stand-in server never drags.
package org.bukkit.event.inventory;

import java.util.Set;

import org.bukkit.entity.HumanEntity;
import org.bukkit.event.Event;

public abstract class InventoryDragEvent extends Event {

    public abstract Set<Integer> getRawSlots();

    public abstract HumanEntity getWhoClicked();

    public abstract void setCancelled(boolean cancelled);
}
