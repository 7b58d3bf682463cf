/*
 * Checks what the plug-in does at start and stop. With no settings file it writes defaults and
 * disables itself, with placeholder or unknown values it disables, and with good settings it
 * registers its commands. A configured run that sets a language and a link must leave the three
 * database files non-empty, and a second start in the same folder must read them back.
 */
package online.alrelia.chat;

import static online.alrelia.chat.StandInServerProcess.DISCORD_ON;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Jobs 1 and 2: the start, and what a stop saves for the next start. */
class StartIT {

    @TempDir
    Path folder;

    @Test
    void firstRunWritesTheDefaultSettingsAndDisables() throws Exception {
        // The plain constructor writes no settings, so the plug-in starts on an empty plugins
        // folder.
        try (StandInServerProcess server = new StandInServerProcess(folder)) {
            server.expect("I've disabled this bot to let you configure it before starting it.");
            server.type("join Alice", "cmd Alice currentlang");
            // Commands still reach the server but are refused while the plug-in is disabled.
            server.expect("[Alice] Cannot execute command 'currentlang' in plugin ChatAssimilation - plugin is disabled.");
        }
        // After close, the written defaults hold the token placeholder.
        assertTrue(Files.readString(folder.resolve("plugins/assimilation.json")).contains("put your bot discord token here"));
    }

    @Test
    void placeholderSettingsDisable() throws Exception {
        try (StandInServerProcess server = StandInServerProcess.configured(folder,
                DISCORD_ON.replace("test-token", "put your bot discord token here"))) {
            // A placeholder token disables the plug-in with this message, and the channel
            // placeholder below does the same for the sync channel.
            server.expect("Invalid bot token.");
        }
        try (StandInServerProcess server = StandInServerProcess.configured(folder,
                DISCORD_ON.replace("minecraft", "exact channel name"))) {
            server.expect("Invalid channel name for chat sync.");
        }
    }

    @Test
    void configuredStartRegistersTheCommandsAndFindsTheSyncChannel() throws Exception {
        try (StandInServerProcess server = StandInServerProcess.configured(folder, DISCORD_ON)) {
            server.type("join Alice", "cmd Alice verify", "cmd Alice currentlang", "cmd Alice langmenu");
            // The sync channel minecraft exists, so no line up to the verify usage reply may
            // report missing channels.
            assertFalse(server.until("Usage: /verify <code>").stream().anyMatch(line -> line.contains("No sync channels found.")));
            server.expect("[Alice] §cSeems like you haven't put a main language.");
            server.expect("[Alice] (opened Language Selection)");
        }
        // The name nowhere is not among the channels general and minecraft, so the plug-in
        // disables.
        try (StandInServerProcess server = StandInServerProcess.configured(folder, DISCORD_ON.replace("minecraft", "nowhere"))) {
            server.expect("No sync channels found.");
            server.type("join Alice", "cmd Alice currentlang");
            server.expect("plugin is disabled");
        }
    }

    @Test
    void stopSavesTheDatabasesAndTheNextStartReadsThemBack() throws Exception {
        try (StandInServerProcess server = StandInServerProcess.configured(folder, DISCORD_ON)) {
            server.type("join Alice");
            server.chooseLanguage("Alice", 1);
            server.link("Bob", "Alice");
        }
        // Each database file must hold data after the stop.
        for (String database : new String[] {"verify.ca", "uuid.ca", "lang.ca"}) {
            assertTrue(Files.size(folder.resolve("plugins").resolve(database)) > 0, database);
        }
        // The plain constructor keeps the settings file from the first run, because the temporary
        // folder lasts for the whole test.
        try (StandInServerProcess server = new StandInServerProcess(folder)) {
            server.type("join Alice", "cmd Alice currentlang", "discord Bob minecraft hello");
            server.expect("[Alice] §6Your current main language (setting) is: §fGerman");
            // Bob's link survived the restart, so his message shows under Alice's name, translated
            // to German, and his nickname is forced again.
            server.expect("[Alice] §9[discord] §rAlice > hallo");
            server.expect("[discord] Bob's nickname is now Alice");
        }
    }
}
