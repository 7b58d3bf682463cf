/*
 * Marks signs that contain "[TRANSLATE]". When a player with a chosen language clicks such a sign,
 * it sends them a translated copy of the sign's other lines in chat. onSign recolours the marker
 * line when a sign's text is set. onInteract finds the marker, drops that line, translates each
 * remaining non-empty line through ColorParser and TranslationService, and messages the results.
 */
package online.alrelia.chat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import online.alrelia.chat.lang.Language;
import online.alrelia.chat.lang.TranslationService;

import org.bukkit.ChatColor;
import org.bukkit.block.Sign;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.SignChangeEvent;
import org.bukkit.event.player.PlayerInteractEvent;

public class SignTranslateListener implements Listener {

    @EventHandler
    public void onSign(SignChangeEvent e) {
        // The loop does not break, so the last line containing the marker is the one chosen. That
        // line is replaced by the coloured marker alone, which drops any other text on it.
        int target = -1;
        for (int i = 0; i < e.getLines().length; i++) {
            String line = e.getLine(i);
            if (line != null && !line.isEmpty() && line.contains("[TRANSLATE]")) {
                target = i;
            }
        }
        if (target != -1) {
            e.setLine(target, ChatColor.DARK_AQUA + "[TRANSLATE]");
        }
    }

    @EventHandler
    public void onInteract(PlayerInteractEvent e) {
        // Any interaction with a sign block counts, whatever the click type.
        if (e.getClickedBlock() == null || !(e.getClickedBlock().getState() instanceof Sign)) {
            return;
        }
        if (!TranslationService.PLAYER_PRIMARY_LANGUAGE_MAP.containsKey(e.getPlayer().getUniqueId())) {
            return;
        }
        Language language = TranslationService.PLAYER_PRIMARY_LANGUAGE_MAP.get(e.getPlayer().getUniqueId());
        Sign sign = (Sign) e.getClickedBlock().getState();
        boolean translatable = false;
        int signatureIndex = 0;
        for (int i = 0; i < sign.getLines().length; i++) {
            // The first line containing the marker is used. The colour prefix added in onSign
            // comes before the text, so contains still matches.
            if (sign.getLines()[i].contains("[TRANSLATE]")) {
                signatureIndex = i;
                translatable = true;
                break;
            }
        }
        if (!translatable) {
            return;
        }
        List<String> linesToTranslate = new ArrayList<>(Arrays.asList(sign.getLines()));
        // remove(int) removes by position, not by value.
        linesToTranslate.remove(signatureIndex);
        TranslationService translationService = new TranslationService(language);
        List<String> output = new ArrayList<>();
        for (String s : linesToTranslate) {
            if (s == null || s.isEmpty()) {
                continue;
            }
            try {
                // Sign text stores colours with '§'. Converting them to '&' lets ColorParser split
                // them off, so "§cHello" becomes the code "&c" plus the word "Hello".
                ColorParser colorParser = new ColorParser(s.replace("§", "&"), "&");
                colorParser.parse();
                List<String> translated = translationService.translate(colorParser.getWords());
                String combined = colorParser.combine(translated);
                output.add(combined);
            } catch (Exception e1) {
                e1.printStackTrace();
                // If translation fails, the original line is shown instead.
                output.add(s);
            }
        }
        for (String s : output) {
            // Gold is only the base colour; any codes inside the line override it.
            e.getPlayer().sendMessage(ChatColor.GOLD + ChatColor.translateAlternateColorCodes('&', s));
        }
    }

}
