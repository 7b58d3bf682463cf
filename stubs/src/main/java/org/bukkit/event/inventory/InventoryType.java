// Stand-in for the Bukkit API's InventoryType, with each type's default size.
package org.bukkit.event.inventory;

public enum InventoryType {
    CHEST(27), ENDER_CHEST(27), ANVIL(3), BEACON(1), BREWING(5), DISPENSER(9), DROPPER(9), ENCHANTING(2), FURNACE(3),
    HOPPER(5), WORKBENCH(10);

    private final int size;

    InventoryType(int size) {
        this.size = size;
    }

    public int getDefaultSize() {
        return size;
    }
}
