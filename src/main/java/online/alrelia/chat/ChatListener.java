/*
 * Relays each in-game chat message to a Discord text channel and re-sends it to every online
 * player, translated for players who have chosen a language. The Discord side runs on a new
 * thread. It looks up the sender's linked Discord user in VerifyHandler's verification map,
 * creates a temporary webhook named after the player, sends the colour-stripped message, and
 * deletes the webhook once the send finishes. The in-game side cancels the normal broadcast. For
 * each recipient it separates colour codes from words with ColorParser, translates only the words
 * and rejoins them. It relies on CorePlugin's CONFIG and TEXT_CHANNEL being set during enable.
 */
package online.alrelia.chat;

import com.mashape.unirest.http.Unirest;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.dv8tion.jda.core.entities.Icon;
import net.dv8tion.jda.core.entities.User;
import net.dv8tion.jda.core.entities.Webhook;
import net.dv8tion.jda.core.requests.restaction.WebhookAction;
import net.dv8tion.jda.webhook.WebhookClient;

import online.alrelia.chat.discord.VerifyHandler;
import online.alrelia.chat.lang.TranslationService;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerChatEvent;

public class ChatListener implements Listener {

    public static Map<Player, WebhookClient> WEBHOOK_CLIENT_MAP = new HashMap<>();

    @EventHandler
    public void onMessage(AsyncPlayerChatEvent chatEvent) {
        if (CorePlugin.CONFIG.discordComponent) {
            // The work runs off the chat thread because creating the webhook with complete() and
            // downloading the avatar with asBinary() both block.
            Thread thread = new Thread(() -> {
                User user = null;
                // The verification map is a BiMap keyed by Discord user, so inverse() finds the
                // user from the Minecraft UUID. The containsValue check leaves user null for
                // players who are not linked.
                if (VerifyHandler.VERIFICATION_MAP.containsValue(chatEvent.getPlayer().getUniqueId())) {
                    user = VerifyHandler.VERIFICATION_MAP.inverse().get(chatEvent.getPlayer().getUniqueId());
                }
                // Messages starting with /verify are not forwarded, so a verification code typed
                // in chat does not reach the channel.
                if (!chatEvent.getMessage().startsWith("/verify")) {
                    String name = chatEvent.getPlayer().getName() + " (Unknown discord)";
                    if (user != null) {
                        // For example, player Steve linked to user bob with discriminator 0420
                        // becomes "Steve (bob#0420)".
                        name = chatEvent.getPlayer().getName() + " (" + user.getName() + "#" + user.getDiscriminator() + ")";
                    }
                    WebhookAction webhookAct = CorePlugin.TEXT_CHANNEL.createWebhook(name);
                    if (user != null) {
                        try {
                            // The avatar bytes are fetched with Unirest. If the fetch fails, the
                            // error is printed and the webhook is created without an avatar, so
                            // the message is still sent.
                            webhookAct = webhookAct.setAvatar(Icon.from(Unirest.get(user.getEffectiveAvatarUrl()).asBinary().getBody()));
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }
                    }
                    // complete() waits until Discord has created the webhook, so the client built
                    // next has a real id and token.
                    Webhook webhook = webhookAct.complete();
                    WebhookClient webhookClient = webhook.newClient().build();
                    // Colour codes are stripped because Discord would show them as literal
                    // characters. whenComplete runs on both success and failure, so the client is
                    // closed and the webhook deleted either way.
                    webhookClient.send(ChatColor.stripColor(chatEvent.getMessage())).whenComplete((u, e2) -> {
                        webhookClient.close();
                        webhook.delete().queue();
                    });
                }
                Thread.currentThread().stop();
            });
            thread.start();
        }
        for (Player player : Bukkit.getOnlinePlayers()) {
            // Cancelling stops the server's own broadcast, because this loop delivers a separate
            // copy to each player.
            chatEvent.setCancelled(true);
            if (TranslationService.PLAYER_PRIMARY_LANGUAGE_MAP.containsKey(player.getUniqueId())) {
                // The message is parsed again for each recipient because each one may have a
                // different target language.
                ColorParser colorParser = new ColorParser(chatEvent.getMessage());
                colorParser.parse();
                TranslationService translationService = new TranslationService(TranslationService.PLAYER_PRIMARY_LANGUAGE_MAP.get(player.getUniqueId()));
                try {
                    List<String> words = translationService.translate(colorParser.getWords());
                    String combined = colorParser.combine(words);
                    player.sendMessage(chatEvent.getPlayer().getDisplayName() + " > " + ChatColor.translateAlternateColorCodes('&', combined));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // Untranslated path: '&' codes in the raw message are turned into real colour
                // codes for display.
                player.sendMessage(chatEvent.getPlayer().getDisplayName() + " > " + ChatColor.translateAlternateColorCodes('&', chatEvent.getMessage()));
            }
        }
    }

}
