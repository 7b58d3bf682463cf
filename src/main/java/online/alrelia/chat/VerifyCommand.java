/*
 * Completes Discord account linking. A player types the numeric code issued to a Discord user, and
 * the command moves that user from the pending-request map into the verification map, bound to the
 * player's UUID. It also records the player's current name in the UUID-to-name cache.
 */
package online.alrelia.chat;

import net.dv8tion.jda.core.entities.User;

import online.alrelia.chat.discord.VerifyHandler;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class VerifyCommand implements CommandExecutor {
    @Override
    public boolean onCommand(CommandSender commandSender, Command command, String label, String[] args) {
        // Non-players are ignored silently. Returning true stops Bukkit from printing the
        // command's usage.
        if (!(commandSender instanceof Player)) {
            return true;
        }
        if (args.length < 1) {
            commandSender.sendMessage(ChatColor.RED + "Insufficient arguments. Usage: /verify <code>");
            return true;
        }
        try {
            // A non-numeric argument makes parseInt throw NumberFormatException, which the catch
            // below reports as an unknown error.
            if (!VerifyHandler.VERIFICATION_REQ_MAP.containsValue(Integer.parseInt(args[0]))) {
                commandSender.sendMessage(ChatColor.RED + "That code is invalid.");
                return true;
            }
            User user = VerifyHandler.VERIFICATION_REQ_MAP.inverse().get(Integer.parseInt(args[0]));
            // forcePut removes any other user already bound to this UUID instead of throwing, so
            // each player stays linked to at most one Discord user and relinking replaces the old
            // link.
            VerifyHandler.VERIFICATION_MAP.forcePut(user, ((Player) commandSender).getUniqueId());
            // The used code is removed so it cannot link a second time.
            VerifyHandler.VERIFICATION_REQ_MAP.inverse().remove(Integer.parseInt(args[0]));
            VerifyHandler.UUID_TO_USERNAME_CACHE.put(((Player) commandSender).getUniqueId(), commandSender.getName());
            commandSender.sendMessage(ChatColor.GREEN + "Success!");
        } catch (Exception e) {
            e.printStackTrace();
            commandSender.sendMessage(ChatColor.YELLOW + "Unknown error.");
        }
        return true;
    }
}
