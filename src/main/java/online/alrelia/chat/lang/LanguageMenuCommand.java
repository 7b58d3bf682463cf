/*
 * Opens LanguageUI.INVENTORY for the player who sent the command; any other sender, such as the
 * console, gets nothing.
 */
package online.alrelia.chat.lang;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class LanguageMenuCommand implements CommandExecutor {
    @Override
    public boolean onCommand(CommandSender commandSender, Command command, String label, String[] args) {
        if (!(commandSender instanceof Player)) {
            // Returning true keeps Bukkit from printing usage text.
            return true;
        }
        LanguageUI.INVENTORY.open((Player) commandSender);
        return true;
    }
}
