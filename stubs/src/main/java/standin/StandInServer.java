// Stand-in for a Bukkit (Minecraft) server: loads one plug-in jar, runs it on one main thread and plays the players,
// the signs and Discord from console lines. Usage: java -jar server.jar <plugin.jar>
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.Server;
import org.bukkit.block.Block;
import org.bukkit.block.BlockState;
import org.bukkit.block.Sign;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.SignChangeEvent;
import org.bukkit.event.inventory.InventoryAction;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.server.PluginDisableEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scheduler.BukkitTask;
import org.yaml.snakeyaml.Yaml;

public class StandInServer implements Server, PluginManager, BukkitScheduler {

    private record Registered(Object listener, Method method, EventPriority priority) {
    }

    private final BlockingQueue<Runnable> queue = new LinkedBlockingQueue<>();
    private final Map<Runnable, long[]> timers = new LinkedHashMap<>();
    private final List<Registered> handlers = new ArrayList<>();
    private final Map<String, OnlinePlayer> online = new LinkedHashMap<>();
    private final Map<UUID, OfflinePlayer> known = new HashMap<>();
    private final Map<String, String[]> signs = new HashMap<>();
    private final long start = System.currentTimeMillis();
    private JavaPlugin plugin;

    private final CommandSender console = new CommandSender() {
        @Override
        public void sendMessage(String message) {
            System.out.println("[console] " + message);
        }

        @Override
        public String getName() {
            return "CONSOLE";
        }
    };

    public static void main(String[] args) throws Exception {
        System.setOut(new PrintStream(new FileOutputStream(FileDescriptor.out), true, StandardCharsets.UTF_8));
        System.setErr(new PrintStream(new FileOutputStream(FileDescriptor.err), true, StandardCharsets.UTF_8));
        System.setProperty("java.util.logging.SimpleFormatter.format", "[%3$s] %5$s%6$s%n");
        WebStandIn.start(0);
        StandInServer server = new StandInServer();
        Bukkit.setServer(server);
        server.load(new File(args[0]));
        Thread reader = new Thread(() -> {
            BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
            in.lines().forEach(line -> server.queue.add(() -> server.console(line.trim())));
            server.queue.add(() -> server.console("stop"));
        });
        reader.setDaemon(true);
        reader.start();
        server.run();
    }

    @SuppressWarnings("unchecked")
    private void load(File jar) throws Exception {
        URLClassLoader loader = new URLClassLoader(new URL[] {jar.toURI().toURL()}, getClass().getClassLoader());
        Map<String, Object> description;
        try (InputStream in = loader.findResource("plugin.yml").openStream()) {
            description = new Yaml().load(in);
        }
        String name = (String) description.get("name");
        File plugins = new File("plugins");
        plugins.mkdirs();
        plugin = (JavaPlugin) loader.loadClass((String) description.get("main")).getDeclaredConstructor().newInstance();
        plugin.init(this, name, new File(plugins, name), Logger.getLogger(name), loader,
                ((Map<String, Object>) description.getOrDefault("commands", Map.of())).keySet());
        plugin.setEnabled(true);
    }

    private void run() throws InterruptedException {
        while (true) {
            Runnable next = queue.poll(50, TimeUnit.MILLISECONDS);
            if (next != null) {
                next.run();
            }
            for (Map.Entry<Runnable, long[]> timer : new ArrayList<>(timers.entrySet())) {
                if (timer.getValue()[0] <= tick() && plugin.isEnabled()) {
                    timer.getValue()[0] = tick() + timer.getValue()[1];
                    timer.getKey().run();
                }
            }
        }
    }

    private void console(String line) {
        String[] words = line.split(" ", 4);
        OnlinePlayer player = words.length > 1 ? online.get(words[1]) : null;
        try {
            switch (words[0]) {
                case "join" -> {
                    OnlinePlayer joined = new OnlinePlayer(words[1]);
                    online.put(joined.getName(), joined);
                    known.put(joined.getUniqueId(), joined);
                    System.out.println(joined.getName() + " joined the game");
                }
                case "quit" -> {
                    callEvent(new PlayerQuitEvent(player));
                    online.remove(player.getName());
                    System.out.println(player.getName() + " left the game");
                }
                case "chat" -> {
                    String message = line.split(" ", 3)[2];
                    AsyncPlayerChatEvent event = new AsyncPlayerChatEvent(player, message);
                    callEvent(event);
                    if (!event.isCancelled()) {
                        // Changes that handlers make to the message, format or recipients are
                        // ignored here; Bukkit sends the event's formatted message to the event's
                        // recipients.
                        online.values().forEach(p -> p.sendMessage("<" + player.getName() + "> " + message));
                    }
                }
                case "cmd" -> {
                    String[] all = line.split(" ");
                    CommandSender sender = all[1].equals("console") ? console : player;
                    plugin.getCommand(all[2]).execute(sender, all[2], Arrays.copyOfRange(all, 3, all.length));
                }
                case "sign" -> {
                    SignChangeEvent event = new SignChangeEvent(Arrays.copyOf((words[3] + "|||").split("\\|", -1), 4));
                    callEvent(event);
                    signs.put(words[2], event.getLines());
                    System.out.println(player.getName() + " placed a sign at " + words[2] + ": " + String.join("|", event.getLines()));
                }
                case "click" -> {
                    String[] lines = words.length > 2 ? signs.get(words[2]) : null;
                    Block block = words.length < 3 ? null : () -> lines == null ? new BlockState() { } : (Sign) () -> lines;
                    callEvent(new PlayerInteractEvent(player, block));
                }
                case "slot" -> {
                    if (player.view == null) {
                        System.out.println(player.getName() + " has no inventory open");
                    } else {
                        callEvent(new InventoryClickEvent(player.view, Integer.parseInt(words[2]), InventoryAction.PICKUP_ALL));
                    }
                }
                case "discord" -> Discord.post(words[1], words[2], words[3]);
                case "stop" -> {
                    callEvent(new PluginDisableEvent(plugin));
                    plugin.setEnabled(false);
                    System.out.println("Stopped.");
                    System.exit(0);
                }
                default -> System.out.println("Unknown console line: " + line);
            }
        } catch (RuntimeException e) {
            System.out.println("Could not run \"" + line + "\": " + e);
        }
    }

    private void callEvent(Event event) {
        if (!plugin.isEnabled()) {
            return;
        }
        for (Registered handler : handlers) {
            if (handler.method.getParameterTypes()[0].isInstance(event)) {
                try {
                    handler.method.invoke(handler.listener, event);
                } catch (ReflectiveOperationException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void registerEvents(Listener listener, Plugin owner) {
        // Only methods declared on the listener's own class are scanned, and the owner is not
        // checked; Bukkit also finds inherited public handlers and throws
        // IllegalPluginAccessException for a disabled owner.
        for (Method method : listener.getClass().getDeclaredMethods()) {
            EventHandler handler = method.getAnnotation(EventHandler.class);
            if (handler != null && method.getParameterCount() == 1) {
                method.setAccessible(true);
                // The annotation's ignoreCancelled is not consulted, so every matching handler
                // runs even after a cancellation, unlike Bukkit.
                handlers.add(new Registered(listener, method, handler.priority()));
            }
        }
        handlers.sort(Comparator.comparing(Registered::priority));
    }

    @Override
    public Collection<? extends Player> getOnlinePlayers() {
        return online.values();
    }

    @Override
    public OfflinePlayer getOfflinePlayer(UUID id) {
        // An unknown id gives a player whose single method returns null; Bukkit instead returns an
        // offline player carrying that id.
        return known.getOrDefault(id, () -> null);
    }

    @Override
    public PluginManager getPluginManager() {
        return this;
    }

    @Override
    public BukkitScheduler getScheduler() {
        return this;
    }

    @Override
    public Inventory createInventory(InventoryHolder owner, int size, String title) {
        // The owner is not kept here, while Bukkit's inventory returns it from getHolder.
        return new Chest(new ItemStack[size], title);
    }

    @Override
    public BukkitTask runTask(Plugin owner, Runnable task) {
        // The owner is ignored, so tasks are accepted even while it is disabled; Bukkit throws
        // IllegalPluginAccessException then.
        queue.add(task);
        return new BukkitTask() { };
    }

    @Override
    public BukkitTask runTaskTimer(Plugin owner, Runnable task, long delay, long period) {
        // Delay and period count 50 ms steps of wall-clock time, checked only between queue polls,
        // not server ticks as in Bukkit; scheduling the same Runnable twice replaces its earlier
        // timer, where Bukkit would make a second task.
        timers.put(task, new long[] {tick() + delay, period});
        return new BukkitTask() { };
    }

    private long tick() {
        return (System.currentTimeMillis() - start) / 50;
    }

    private record Chest(ItemStack[] items, String title) implements Inventory {
        @Override
        public void clear() {
            Arrays.fill(items, null);
        }

        @Override
        public int getSize() {
            return items.length;
        }

        @Override
        public void setItem(int slot, ItemStack item) {
            items[slot] = item;
        }
    }

    private final class OnlinePlayer implements Player {
        private final String name;
        private InventoryView view;

        private OnlinePlayer(String name) {
            this.name = name;
        }

        @Override
        public String getName() {
            return name;
        }

        @Override
        public String getDisplayName() {
            return name;
        }

        @Override
        public UUID getUniqueId() {
            return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
        }

        @Override
        public void sendMessage(String message) {
            System.out.println("[" + name + "] " + message);
        }

        @Override
        public void closeInventory() {
            if (view != null) {
                InventoryView closed = view;
                view = null;
                callEvent(new InventoryCloseEvent(closed));
                sendMessage("(closed " + ((Chest) closed.getTopInventory()).title + ")");
            }
        }

        @Override
        public InventoryView getOpenInventory() {
            return view;
        }

        @Override
        public InventoryView openInventory(Inventory inventory) {
            closeInventory();
            Chest chest = (Chest) inventory;
            StringBuilder shown = new StringBuilder("(opened " + chest.title + ")");
            for (int slot = 0; slot < chest.items.length; slot++) {
                ItemStack item = chest.items[slot];
                if (item != null) {
                    String label = item.getItemMeta().getDisplayName();
                    shown.append(" ").append(slot).append(": ").append(label == null ? item.getType() : label).append(";");
                }
            }
            sendMessage(shown.toString());
            view = new InventoryView(inventory, this);
            return view;
        }

        /**
         * Does nothing here; Bukkit resends the inventory contents to the player's client.
         */
        @Override
        public void updateInventory() {
        }
    }
}
