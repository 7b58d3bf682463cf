/*
 * Drives the server with Discord on through players who join, open the language menu, chat and
 * click signs, and checks what each player is sent. A language is chosen by clicking a menu slot.
 * After that, chat and translate signs reach the player in that language, while a player with no
 * language gets the original text.
 */
package online.alrelia.chat;

import static online.alrelia.chat.StandInServerProcess.DISCORD_ON;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Jobs 3, 4, 6 and the in-game part of 5, translated by the stand-in translation service. */
class LanguageIT {

    @TempDir
    Path folder;

    @Test
    void languageMenuListsTheLanguagesAndAClickSetsOne() throws Exception {
        try (StandInServerProcess server = StandInServerProcess.configured(folder, DISCORD_ON)) {
            server.type("join Alice", "cmd Alice langmenu");
            // The inventory line lists each filled slot as number, name and semicolon. The
            // expected items show languages from slot 0, paging buttons at 45 and 46, and a close
            // button at 53.
            String menu = server.expect("[Alice] (opened Language Selection)");
            for (String item : new String[] {" 0: English;", " 1: German;", " 3: Spanish;", " 45: §cPrevious;", " 46: §aNext;", " 53: Close;"}) {
                assertTrue(menu.contains(item), menu);
            }
            server.type("slot Alice 53");
            server.expect("[Alice] (closed Language Selection)");
            // Slot 2, French, is not among the checked items, yet clicking it sets the language.
            server.type("cmd Alice langmenu", "slot Alice 2");
            server.expect("[Alice] §aI have set your language to French!");
        }
    }

    @Test
    void currentLanguageNamesTheLanguageOrHints() throws Exception {
        try (StandInServerProcess server = StandInServerProcess.configured(folder, DISCORD_ON)) {
            server.type("join Alice", "cmd Alice currentlang");
            // Before any choice is made, currentlang only points the player to the menu.
            server.expect("[Alice] §cSeems like you haven't put a main language. Try setting one in the language menu!");
            server.chooseLanguage("Alice", 1);
            // No line addressed to the console may appear before Carol's join marker.
            server.type("cmd Alice currentlang", "cmd console currentlang", "join Carol");
            server.expect("[Alice] §6Your current main language (setting) is: §fGerman");
            assertFalse(server.until("Carol joined").stream().anyMatch(line -> line.startsWith("[console]")));
        }
    }

    @Test
    void chatReachesEachPlayerInTheirOwnLanguage() throws Exception {
        try (StandInServerProcess server = StandInServerProcess.configured(folder, DISCORD_ON)) {
            server.type("join Alice", "join Bob", "join Carol");
            server.chooseLanguage("Alice", 1);
            server.chooseLanguage("Bob", 2);
            server.type("chat Carol &chello my &bfriend");
            // The & codes arrive as § codes. For translated readers each code stands apart from
            // its word, as ColorParser.combine rebuilds it, while Carol, who has no language, gets
            // her line with the codes in place.
            server.expect("[Alice] Carol > §c hallo mein §b freund");
            server.expect("[Bob] Carol > §c bonjour mon §b ami");
            server.expect("[Carol] Carol > §chello my §bfriend");
        }
    }

    @Test
    void translateSignsAreColouredAndReadInThePlayersLanguage() throws Exception {
        try (StandInServerProcess server = StandInServerProcess.configured(folder, DISCORD_ON)) {
            server.type("join Alice");
            server.chooseLanguage("Alice", 1);
            // The sign's four lines are split at |, and the last one is empty. The [TRANSLATE] tag
            // on line two is coloured when the sign is placed, and a click sends each other
            // non-empty line translated.
            server.type("sign Alice a1 hello world|[TRANSLATE]|good friend|", "click Alice a1");
            server.expect("Alice placed a sign at a1: hello world|§3[TRANSLATE]|good friend|");
            server.expect("[Alice] §6hallo welt");
            server.expect("[Alice] §6gut freund");
            // A sign without the tag sends Alice nothing when clicked.
            server.type("sign Alice b2 hello world|good friend||", "click Alice b2", "join Carol");
            assertFalse(server.until("Carol joined").stream().anyMatch(line -> line.startsWith("[Alice]")));
        }
    }
}
