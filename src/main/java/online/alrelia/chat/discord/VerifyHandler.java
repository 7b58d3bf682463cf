/*
 * Bridges a Discord chat channel into the Minecraft server and handles the Discord half of account
 * linking. A "!verify" message stores a four-digit code against the Discord user in
 * VERIFICATION_REQ_MAP, and the reply tells the user to type it in-game as /verify. Linked users
 * live in VERIFICATION_MAP, and their UUID picks the Minecraft name shown when messages from the
 * configured channel are relayed to each online player, translated into that player's chosen
 * language. With forceUsernames on, each message from a linked user in a guild resets their
 * nickname to the cached username.
 */
package online.alrelia.chat.discord;

import com.google.common.collect.BiMap;
import com.google.common.collect.HashBiMap;
import com.google.common.collect.Maps;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.security.SecureRandom;

import net.dv8tion.jda.core.entities.User;
import net.dv8tion.jda.core.events.message.MessageReceivedEvent;
import net.dv8tion.jda.core.hooks.ListenerAdapter;

import online.alrelia.chat.ColorParser;
import online.alrelia.chat.CorePlugin;
import online.alrelia.chat.lang.TranslationService;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.entity.Player;

public class VerifyHandler extends ListenerAdapter {

    /**
     * Linked accounts, from Discord user to player UUID; as a BiMap it also stops two users
     * sharing one UUID, because put with a value already held by another key throws
     * IllegalArgumentException.
     */
    public static BiMap<User, UUID> VERIFICATION_MAP = Maps.synchronizedBiMap(HashBiMap.create());
    /**
     * Pending requests, from user to code; the same BiMap rule makes a duplicate code throw on
     * put, which genUniqueNum guards against.
     */
    public static BiMap<User, Integer> VERIFICATION_REQ_MAP = Maps.synchronizedBiMap(HashBiMap.create());
    /**
     * Source of the nickname forced below; unlike the two maps above, it is a plain unsynchronized
     * HashMap.
     */
    public static Map<UUID, String> UUID_TO_USERNAME_CACHE = new HashMap<>();

    private static final SecureRandom RANDOM = new SecureRandom();

    /**
     * nextInt(8999) yields 0 to 8998, so codes run from 1000 to 9998, and the method redraws
     * recursively until no pending request holds the code.
     */
    private int genUniqueNum() {
        int number = 1000 + RANDOM.nextInt(9999 - 1000);
        if (VERIFICATION_REQ_MAP.containsValue(number)) {
            return genUniqueNum();
        }
        return number;
    }

    @Override
    public void onMessageReceived(MessageReceivedEvent event) {
        // Bot and webhook posts are never answered or relayed.
        if (event.isWebhookMessage() || event.getAuthor().isBot()) {
            return;
        }
        // This is checked in every channel, and the returns below mean a verify command is never
        // relayed into the game or subject to nickname enforcement.
        if (event.getMessage().getContentStripped().startsWith("!verify")) {
            if (VERIFICATION_MAP.containsKey(event.getAuthor())) {
                event.getChannel().sendMessage(event.getAuthor().getAsMention() + ", you have been verified already!").queue();
                return;
            }
            // A user keeps one pending code, and asking again does not issue a new one.
            if (VERIFICATION_REQ_MAP.containsKey(event.getAuthor())) {
                event.getChannel().sendMessage(event.getAuthor().getAsMention() + ", you have already requested verification before!").queue();
                return;
            }
            int code = genUniqueNum();
            VERIFICATION_REQ_MAP.put(event.getAuthor(), code);
            event.getChannel().sendMessage(event.getAuthor().getAsMention() + ", alright! Type \"/verify " + code + "\", in-game!").queue();
            return;
        }
        // Only the configured channel is relayed, but the nickname step at the end still runs for
        // messages in other channels.
        if (event.getChannel().getIdLong() == CorePlugin.TEXT_CHANNEL.getIdLong()) {
            UUID uuid = null;
            if (VERIFICATION_MAP.containsKey(event.getAuthor())) {
                uuid = VERIFICATION_MAP.get(event.getAuthor());
            }
            // Unlinked authors are shown by their Discord name, and linked ones by the Minecraft
            // name of their UUID.
            if (uuid == null) {
                for (Player player : Bukkit.getOnlinePlayers()) {
                    // Content is rebuilt for each player because each may want a different
                    // language, and every translating player costs a detect call and a translate
                    // call, made synchronously here.
                    String content = event.getMessage().getContentRaw();
                    if (TranslationService.PLAYER_PRIMARY_LANGUAGE_MAP.containsKey(player.getUniqueId())) {
                        TranslationService
                                translationService = new TranslationService(TranslationService.PLAYER_PRIMARY_LANGUAGE_MAP
                                .get(player.getUniqueId()));
                        ColorParser colorParser = new ColorParser(content);
                        colorParser.parse();
                        try {
                            List<String> words = translationService.translate(colorParser.getWords());
                            content = colorParser.combine(words);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    player.sendMessage(ChatColor.BLUE + "[discord] " + ChatColor.RESET
                            + event.getAuthor().getName() + " > " + content);
                }
            } else {
                for (Player player : Bukkit.getOnlinePlayers()) {
                    String content = event.getMessage().getContentRaw();
                    if (TranslationService.PLAYER_PRIMARY_LANGUAGE_MAP.containsKey(player.getUniqueId())) {
                        TranslationService
                                translationService = new TranslationService(TranslationService.PLAYER_PRIMARY_LANGUAGE_MAP
                                .get(player.getUniqueId()));
                        ColorParser colorParser = new ColorParser(content);
                        colorParser.parse();
                        try {
                            List<String> words = translationService.translate(colorParser.getWords());
                            content = colorParser.combine(words);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // This branch also turns '&' color codes in the content into chat colors.
                    player.sendMessage(ChatColor.BLUE + "[discord] " + ChatColor.RESET
                            + Bukkit.getOfflinePlayer(uuid).getName() + " > "
                            + ChatColor.translateAlternateColorCodes('&', content));
                }
            }
        }
        if (VERIFICATION_MAP.containsKey(event.getAuthor())) {
            // getGuild is null for private messages, so nicknames are set only inside a guild.
            if (CorePlugin.CONFIG.forceUsernames && event.getGuild() != null) {
                event.getGuild().getController()
                        .setNickname(event.getMember(), UUID_TO_USERNAME_CACHE.get(VERIFICATION_MAP.get(event.getAuthor()))).queue();
            }
        }
    }
}
