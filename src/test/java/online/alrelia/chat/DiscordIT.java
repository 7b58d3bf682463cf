/*
 * Starts the server in a fresh temporary folder with Discord turned on, types console lines that
 * act as players and Discord members, and reads the printed lines back in order. The tests cover
 * four things: the !verify exchange that links a Discord member to a player, relaying the sync
 * channel into game chat in each player's language, posting game chat to Discord through one
 * webhook per message, and forcing linked members' nicknames to their player names.
 */
package online.alrelia.chat;

import static online.alrelia.chat.StandInServerProcess.DISCORD_ON;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Jobs 7, 8, 9 and the Discord part of 5, through the Discord stand-in. */
class DiscordIT {

    @TempDir
    Path folder;

    @Test
    void verifyLinksADiscordUserToAPlayer() throws Exception {
        try (StandInServerProcess server = StandInServerProcess.configured(folder, DISCORD_ON)) {
            server.type("join Alice", "discord Bob minecraft !verify", "discord Bob minecraft !verify", "cmd Alice verify",
                    "cmd Alice verify 999");
            // The bot's reply holds the code after /verify, and the regex keeps only those digits,
            // so a line ending in Type "/verify 4821" yields 4821.
            String code = server.expect("alright! Type \"/verify ").replaceAll(".*/verify (\\d+).*", "$1");
            // Bob's second !verify, sent before any code was used, is refused.
            server.expect("you have already requested verification before!");
            server.expect("[Alice] §cInsufficient arguments. Usage: /verify <code>");
            server.expect("[Alice] §cThat code is invalid.");
            // The right code makes the link, and a third !verify is then refused as already
            // verified.
            server.type("cmd Alice verify " + code, "discord Bob minecraft !verify");
            server.expect("[Alice] §aSuccess!");
            server.expect("you have been verified already!");
        }
    }

    @Test
    void syncChannelMessagesReachThePlayersTranslated() throws Exception {
        try (StandInServerProcess server = StandInServerProcess.configured(folder, DISCORD_ON)) {
            server.type("join Alice", "join Carol");
            // Slot 1 of the language menu sets German.
            server.chooseLanguage("Alice", 1);
            server.type("discord Bob minecraft hello friend");
            server.expect("[Alice] §9[discord] §rBob > hallo freund");
            // Carol has chosen no language, so she gets the text as sent.
            server.expect("[Carol] §9[discord] §rBob > hello friend");
            // The general channel is not the sync channel. Joining Zed prints a marker line, and
            // no line up to it may be a relayed Discord message.
            server.type("discord Bob general hello", "join Zed");
            assertFalse(server.until("Zed joined").stream().anyMatch(line -> line.contains("[discord] §r")));
            // Once Bob is linked to Carol, his Discord messages show under Carol's name.
            server.link("Bob", "Carol");
            server.type("discord Bob minecraft hello");
            server.expect("[Alice] §9[discord] §rCarol > hallo");
        }
    }

    @Test
    void chatGoesToTheSyncChannelThroughAShortLivedWebhook() throws Exception {
        try (StandInServerProcess server = StandInServerProcess.configured(folder, DISCORD_ON)) {
            server.type("join Alice", "chat Alice hello");
            // An unlinked player is labelled Unknown discord, and the webhook lives for one
            // message only: it is created, used and removed.
            server.expect("[discord #minecraft] webhook Alice (Unknown discord) created");
            server.expect("[discord #minecraft] Alice (Unknown discord): hello");
            server.expect("[discord #minecraft] webhook Alice (Unknown discord) removed");
            server.link("Bob", "Alice");
            server.type("chat Alice hello");
            // Once Bob is linked, the webhook name carries his name with a four-digit
            // discriminator, and the webhook is given an avatar.
            assertTrue(server.expect("[discord #minecraft] webhook Alice (Bob#").matches(".*\\(Bob#\\d{4}\\) created with a \\d+-byte avatar"));
            // Only the prefix is checked, because the discriminator follows from Bob's id.
            server.expect("[discord #minecraft] Alice (Bob#");
            server.expect("[discord #minecraft] webhook Alice (Bob#");
        }
    }

    @Test
    void forcedUsernamesRenameLinkedUsers() throws Exception {
        try (StandInServerProcess server = StandInServerProcess.configured(folder, DISCORD_ON)) {
            server.type("join Alice");
            server.link("Bob", "Alice");
            server.type("discord Bob general hi");
            server.expect("[discord] Bob's nickname is now Alice");
        }
        // The second run reuses the folder, so the link saved by the first run is read back.
        // Turning forceUsernames off (the only "true," in DISCORD_ON) must then leave nicknames
        // alone.
        try (StandInServerProcess server = StandInServerProcess.configured(folder, DISCORD_ON.replace("true,", "false,"))) {
            server.type("join Alice", "discord Bob general hi", "join Zed");
            assertFalse(server.until("Zed joined").stream().anyMatch(line -> line.contains("nickname")));
        }
    }
}
