// Stand-in for the Bukkit API's InventoryAction.
package org.bukkit.event.inventory;

public enum InventoryAction {
    NOTHING, PICKUP_ALL, MOVE_TO_OTHER_INVENTORY, COLLECT_TO_CURSOR
}
