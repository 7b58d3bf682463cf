// Stand-in for the Bukkit API's Inventory.
package org.bukkit.inventory;

public interface Inventory {

    void clear();

    int getSize();

    void setItem(int slot, ItemStack item);
}
