/*
 * Command handler that tells a player which primary language they picked in the language menu, or
 * tells them none is set. It always returns true, so Bukkit never shows the command's usage text.
 */
package online.alrelia.chat.lang;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class CurrentLanguageCommand implements CommandExecutor {
    @Override
    public boolean onCommand(CommandSender commandSender, Command command, String label, String[] args) {
        // Console and other non-player senders get no reply.
        if (!(commandSender instanceof Player)) {
            return true;
        }
        Player player = (Player) commandSender;
        if (!TranslationService.PLAYER_PRIMARY_LANGUAGE_MAP.containsKey(player.getUniqueId())) {
            commandSender.sendMessage(ChatColor.RED + "Seems like you haven't put a main language. Try setting one " +
                    "in the language menu!");
            return true;
        }
        commandSender.sendMessage(ChatColor.GOLD + "Your current main language (setting) is: " + ChatColor.WHITE
                + TranslationService.PLAYER_PRIMARY_LANGUAGE_MAP.get(player.getUniqueId()).getName());
        return true;
    }
}
