// Stand-in for the Bukkit API's OfflinePlayer.
package org.bukkit;

public interface OfflinePlayer {

    String getName();
}
