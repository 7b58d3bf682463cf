// Stand-in for the Bukkit API's Player.
package org.bukkit.entity;

import java.util.UUID;

import org.bukkit.OfflinePlayer;
import org.bukkit.command.CommandSender;

public interface Player extends HumanEntity, CommandSender, OfflinePlayer {

    UUID getUniqueId();

    String getDisplayName();

    void updateInventory();
}
