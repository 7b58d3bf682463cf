/*
 * Holds the plugin's startup and shutdown logic and forwards logging, commands, server and
 * data-folder access to a WrapperPlugin. onEnable loads the serialized UUID-to-name cache and the
 * language map, then reads the JSON config or creates a default one. It registers commands and
 * listeners. When the Discord component is on, it also logs in the bot, restores verification
 * links, picks the sync channel and clears old webhooks. Shared state is published through static
 * fields (CONFIG, TEXT_CHANNEL, JDA and the database files) that the listeners and handlers read.
 * onDisable writes the three maps back using Java serialization. Each handled failure in onEnable
 * logs a message, disables the plugin and returns early, so later fields stay unset.
 */
package online.alrelia.chat;

import com.google.common.collect.BiMap;
import com.google.gson.Gson;

import fr.minuskube.inv.InventoryManager;
import fr.minuskube.inv.SmartInventory;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.logging.Logger;

import javax.security.auth.login.LoginException;

import net.dv8tion.jda.core.AccountType;
import net.dv8tion.jda.core.JDA;
import net.dv8tion.jda.core.JDABuilder;
import net.dv8tion.jda.core.entities.TextChannel;
import net.dv8tion.jda.core.entities.Webhook;

import online.alrelia.chat.discord.VerifyHandler;
import online.alrelia.chat.lang.CurrentLanguageCommand;
import online.alrelia.chat.lang.LanguageMenuCommand;
import online.alrelia.chat.lang.LanguageUI;
import online.alrelia.chat.lang.TranslationService;

import org.bukkit.Server;
import org.bukkit.command.PluginCommand;

public class CorePlugin {

    /**
     * The wrapper is the actual Bukkit plugin object. The accessors below forward to it, and it is
     * also the owner passed when registering listeners and the inventory manager.
     */
    private final WrapperPlugin wrapperPlugin;

    public CorePlugin(WrapperPlugin wrapperPlugin) {
        this.wrapperPlugin = wrapperPlugin;
    }

    public Logger getLogger() {
        return wrapperPlugin.getLogger();
    }

    public PluginCommand getCommand(String name) {
        return wrapperPlugin.getCommand(name);
    }

    public Server getServer() {
        return wrapperPlugin.getServer();
    }

    public void setEnabled(boolean enabled) {
        wrapperPlugin.setPluginEnabled(enabled);
    }

    public File getDataFolder() {
        return wrapperPlugin.getDataFolder();
    }

    /**
     * Gson maps the JSON keys to these fields. The default values are written on first run, and
     * the two placeholder strings are checked in onEnable so an unedited config is rejected.
     */
    public static class ChatConfiguration {
        public String discordBotKey = "put your bot discord token here";
        public String syncChatChannelName = "exact channel name";
        public boolean forceUsernames = true;
        public boolean discordComponent = true;
    }

    /**
     * These paths are assigned in onEnable and are null until then.
     */
    public static File VERIFY_DATABASE = null;
    public static File UUID_CACHE = null;
    public static File LANG_DATABASE = null;
    public static ChatConfiguration CONFIG = null;
    public static TextChannel TEXT_CHANNEL = null;

    /**
     * Standalone check of getObject: reads test.object as a BiMap and prints the value stored for
     * "Test".
     */
    public static void main(String... args) throws Exception {
        BiMap<String, Integer> biMap = getObject(new File("test.object"));
        System.out.println(biMap.get("Test"));
    }

    /**
     * The cast is unchecked. If the stored type does not match, the ClassCastException appears
     * where the caller uses the result, not inside this method.
     */
    private static <T> T getObject(File file) throws Exception {
        try (FileInputStream fileInputStream = new FileInputStream(file);
             ObjectInputStream objectInputStream = new ObjectInputStream(fileInputStream)) {
            return (T) objectInputStream.readObject();
        }
    }

    public static JDA JDA = null;

    public void onEnable() {
        // The InventoryManager must be initialised before the language menu is built on it.
        InventoryManager inventoryManager = new InventoryManager(wrapperPlugin);
        inventoryManager.init();
        LanguageUI.INVENTORY = SmartInventory.builder().id("langui").title("Language Selection").manager(inventoryManager).provider(new LanguageUI()).build();
        // The databases and the config live beside the plugin's data folder, in its parent
        // directory, not inside it.
        VERIFY_DATABASE = new File(getDataFolder().getParentFile(), "verify.ca");
        UUID_CACHE = new File(getDataFolder().getParentFile(), "uuid.ca");
        LANG_DATABASE = new File(getDataFolder().getParentFile(), "lang.ca");
        getLogger().info("Attempting to load UUID cache database and UUID language database...");
        // A missing file is not an error: the static map keeps whatever value it already holds.
        if (UUID_CACHE.exists()) {
            try {
                VerifyHandler.UUID_TO_USERNAME_CACHE = getObject(UUID_CACHE);
            } catch (Exception e) {
                getLogger().info("Failed to load uuid map.");
                setEnabled(false);
                return;
            }
        }
        if (LANG_DATABASE.exists()) {
            try {
                TranslationService.PLAYER_PRIMARY_LANGUAGE_MAP = getObject(LANG_DATABASE);
            } catch (Exception e) {
                e.printStackTrace();
                getLogger().info("Failed to load language database.");
                setEnabled(false);
                return;
            }
        }
        getLogger().info("Attempting to load configuration...");
        File configFile = new File(getDataFolder().getParentFile(), "assimilation.json");
        // On first run the defaults are written and the plugin stops, so the placeholders can be
        // replaced before the next start.
        if (!configFile.exists()) {
            getLogger().info("Could not find a configuration. Creating default configuration...");
            ChatConfiguration chatConfiguration = new ChatConfiguration();
            try {
                // CREATE together with TRUNCATE_EXISTING writes the file whether or not it exists.
                Files.write(configFile.toPath(), new Gson().toJson(chatConfiguration).getBytes(StandardCharsets.UTF_8), StandardOpenOption.CREATE, StandardOpenOption.TRUNCATE_EXISTING);
            } catch (IOException e) {
                getLogger().info("Failed to create a configuration.");
                e.printStackTrace();
                setEnabled(false);
                return;
            }
            getLogger().info("I've disabled this bot to let you configure it before starting it.");
            setEnabled(false);
            return;
        }
        try (FileReader fileReader = new FileReader(configFile)) {
            CONFIG = new Gson().fromJson(fileReader, ChatConfiguration.class);
        } catch (IOException e) {
            getLogger().info("Failed to read the configuration file.");
            e.printStackTrace();
            setEnabled(false);
            return;
        }
        // The placeholder checks compare against the default strings, ignoring case, and only
        // apply when the Discord component is on.
        if (CONFIG.discordComponent) {
            if (CONFIG.discordBotKey == null || CONFIG.discordBotKey.equalsIgnoreCase("put your bot discord token here")) {
                getLogger().info("Invalid bot token.");
                setEnabled(false);
                return;
            }
            if (CONFIG.syncChatChannelName == null || CONFIG.syncChatChannelName.equalsIgnoreCase("exact channel name")) {
                getLogger().info("Invalid channel name for chat sync.");
                setEnabled(false);
                return;
            }
        }

        getLogger().info("Registering commands...");

        getCommand("verify").setExecutor(new VerifyCommand());
        getCommand("currentlang").setExecutor(new CurrentLanguageCommand());
        getCommand("langmenu").setExecutor(new LanguageMenuCommand());

        getServer().getPluginManager().registerEvents(new ChatListener(), wrapperPlugin);
        getServer().getPluginManager().registerEvents(new SignTranslateListener(), wrapperPlugin);


        if (CONFIG.discordComponent) {
            getLogger().info("Starting JDA bot...");
            try {
                // buildBlocking waits until JDA is fully ready, so the user and channel lookups
                // below work against a loaded cache.
                JDA jda = new JDABuilder(AccountType.BOT).setToken(CONFIG.discordBotKey).buildBlocking();
                getLogger().info("Syncing verification map...");

                if (VERIFY_DATABASE.exists()) {
                    try {
                        Map<Long, UUID> verifyMap = getObject(VERIFY_DATABASE);
                        // Links are stored as Discord user id to UUID. Here they are turned back
                        // into User keys with getUserById, mirroring the conversion done in
                        // onDisable.
                        verifyMap.forEach((k, v) -> VerifyHandler.VERIFICATION_MAP.put(jda.getUserById(k), v));
                    } catch (Exception e) {
                        getLogger().info("Failed to load verification map.");
                        e.printStackTrace();
                        setEnabled(false);
                        return;
                    }
                }
                jda.addEventListener(new VerifyHandler());
                getLogger().info("Confirming sync channel...");
                // Channel names are matched ignoring case. If several channels match, the first
                // one is used.
                List<TextChannel> textChannelList = jda.getTextChannelsByName(CONFIG.syncChatChannelName, true);

                if (textChannelList.size() >= 1) {
                    TEXT_CHANNEL = textChannelList.get(0);
                } else {
                    getLogger().info("No sync channels found.");
                    setEnabled(false);
                    return;
                }

                // Deletes every webhook already on the channel, including temporary ones that
                // ChatListener created per message and that remain. Listing blocks, while the
                // deletions are queued asynchronously.
                for (Webhook webhook : TEXT_CHANNEL.getWebhooks().complete()) {
                    webhook.delete().queue();
                }

                // The static JDA reference is published only after the channel has been confirmed.
                JDA = jda;
            } catch (LoginException | InterruptedException e) {
                e.printStackTrace();
                getLogger().info("Failed to start JDA.");
                setEnabled(false);
                return;
            }
        }
    }

    /**
     * Overwrites the file with the single serialized object.
     */
    private static void write(Object object, File file) throws Exception {
        try (FileOutputStream fileOutputStream = new FileOutputStream(file);
             ObjectOutputStream objectOutputStream = new ObjectOutputStream(fileOutputStream)) {
            objectOutputStream.writeObject(object);
        }
    }

    /**
     * The writes run in order (cache, verification, language). An exception stops the remaining
     * writes. User keys are stored as numeric ids because that is the form onEnable reads back.
     */
    public void onDisable() {
        getLogger().info("Saving databases...");
        try {
            write(VerifyHandler.UUID_TO_USERNAME_CACHE, UUID_CACHE);
            Map<Long, UUID> verifySerial = new HashMap<>();
            VerifyHandler.VERIFICATION_MAP.forEach((k, v) -> verifySerial.put(k.getIdLong(), v));
            write(verifySerial, VERIFY_DATABASE);
            write(TranslationService.PLAYER_PRIMARY_LANGUAGE_MAP, LANG_DATABASE);
        } catch (Exception e) {
            e.printStackTrace();
            getLogger().info("Failed saving databases.");
        }
    }

}
