// Stand-in for the Bukkit API's HumanEntity.
package org.bukkit.entity;

import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.InventoryView;

public interface HumanEntity extends InventoryHolder {

    void closeInventory();

    InventoryView getOpenInventory();

    InventoryView openInventory(Inventory inventory);
}
