// Stand-in for the Bukkit API's InventoryOpenEvent: SmartInvs listens to it; the stand-in server does not fire it.
package org.bukkit.event.inventory;

import org.bukkit.entity.HumanEntity;
import org.bukkit.event.Event;

public abstract class InventoryOpenEvent extends Event {

    public abstract HumanEntity getPlayer();
}
