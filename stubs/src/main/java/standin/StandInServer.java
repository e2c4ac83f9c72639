// Stand-in server (not the real one): loads plugins as a server does, keeps players and worlds,
// dispatches commands, chat and events, and prints what players receive and what plugins log.
package standin;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import me.clip.placeholderapi.PlaceholderAPIPlugin;
import net.md_5.bungee.api.ChatColor;
import net.milkbowl.vault.Vault;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.OfflinePlayer;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.permissions.Permission;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.RegisteredServiceProvider;
import org.bukkit.plugin.ServicePriority;
import org.bukkit.plugin.ServicesManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.plugin.java.JavaPluginLoader;
import org.bukkit.profile.PlayerProfile;
import org.bukkit.scheduler.BukkitScheduler;

public class StandInServer implements Server, PluginManager, ServicesManager {

    /** Every line the server printed, in order. */
    public final List<String> output = Collections.synchronizedList(new ArrayList<>());

    private final File pluginsFolder;
    private final boolean echo;
    private final JavaPluginLoader loader = new JavaPluginLoader(this);
    private final StandInScheduler scheduler = new StandInScheduler(this);
    private final Map<String, JavaPlugin> plugins = new LinkedHashMap<>();
    private final Map<String, PluginCommand> commands = new HashMap<>();
    private final Map<String, Permission> permissions = new HashMap<>();
    private final List<Registration> handlers = new ArrayList<>();
    private final Map<Class<?>, List<RegisteredServiceProvider<?>>> services = new HashMap<>();
    private final Map<UUID, StandInPlayer> players = new LinkedHashMap<>();
    private final Map<String, World> worlds = new HashMap<>();
    private final ConsoleCommandSender console = new ConsoleCommandSender() {
        public void sendMessage(String message) { print("[console] " + ChatColor.stripColor(message)); }
        public String getName() { return "CONSOLE"; }
        public boolean hasPermission(String name) { return true; }
    };

    /** A listener method and the listener it belongs to. */
    private record Registration(Listener listener, Method method) {
    }

    /** A server whose plugins keep their data under pluginsFolder; echo also prints to standard output. */
    public StandInServer(File pluginsFolder, boolean echo) {
        this.pluginsFolder = pluginsFolder;
        this.echo = echo;
        worlds.put("world", new StandInWorld(this, "world"));
    }

    /**
     * Loads the plugin whose plugin.yml classLoader finds, after the Vault and PlaceholderAPI
     * stand-ins when asked for, and enables them in that order.
     */
    public void start(ClassLoader classLoader, boolean vault, boolean placeholderApi) throws Exception {
        Bukkit.setServer(this);
        if (vault) {
            load(getClass().getClassLoader(), new PluginDescriptionFile("Vault", "1.7.3", Vault.class.getName()));
        }
        if (placeholderApi) {
            load(getClass().getClassLoader(),
                    new PluginDescriptionFile("PlaceholderAPI", "2.11.6", PlaceholderAPIPlugin.class.getName()));
        }
        try (InputStream in = classLoader.getResourceAsStream("plugin.yml")) {
            load(classLoader, new PluginDescriptionFile(in));
        }
        // Plugins are enabled in load order, Vault and PlaceholderAPI first and the jar's plugin
        // last; a real server orders them by plugin.yml's depend and softdepend lists.
        for (JavaPlugin plugin : plugins.values()) {
            print("[INFO] Enabling " + plugin.getDescription().getName() + " v" + plugin.getDescription().getVersion());
            guard("enabling " + plugin.getDescription().getName(), () -> loader.enablePlugin(plugin));
        }
    }

    private void load(ClassLoader classLoader, PluginDescriptionFile description) throws Exception {
        Logger logger = Logger.getAnonymousLogger();
        logger.setUseParentHandlers(false);
        logger.addHandler(new Handler() {
            public void publish(LogRecord record) {
                print("[" + record.getLevel() + "] " + record.getMessage()
                        + (record.getThrown() != null ? ": " + record.getThrown() : ""));
            }
            public void flush() { }
            public void close() { }
        });
        File dataFolder = new File(pluginsFolder, description.getName());
        JavaPlugin plugin = loader.loadPlugin(classLoader, description, dataFolder, logger);
        plugins.put(description.getName(), plugin);
        description.getCommands().keySet()
                .forEach(name -> commands.put(name.toLowerCase(), new PluginCommand(name, plugin) { }));
        description.getPermissions().forEach(permission -> permissions.put(permission.getName(), permission));
    }

    /** Players leave, then plugins are disabled in reverse order and their tasks cancelled. */
    public void stop() {
        new ArrayList<>(getOnlinePlayers()).forEach(player -> quit(player.getName()));
        List<JavaPlugin> loaded = new ArrayList<>(plugins.values());
        Collections.reverse(loaded);
        for (JavaPlugin plugin : loaded) {
            print("[INFO] Disabling " + plugin.getDescription().getName());
            guard("disabling " + plugin.getDescription().getName(), () -> loader.disablePlugin(plugin));
            scheduler.cancelTasks(plugin);
        }
    }

    /** One tick, a twentieth of a second of server time. */
    public void tick() {
        scheduler.tick();
    }

    /** The player of that name joins at the world's spawn, or where it left. */
    public StandInPlayer join(String name) {
        StandInPlayer player = players.values().stream().filter(known -> known.getName().equals(name)).findFirst()
                .orElseGet(() -> new StandInPlayer(this, name, null, new Location(worlds.get("world"), 0, 64, 0)));
        players.put(player.getUniqueId(), player);
        player.setOnline(true);
        // No PlayerJoinEvent is called, so listeners never see a join; a real server calls one
        // before the join message.
        print(name + " joined the game");
        return player;
    }

    public void quit(String name) {
        StandInPlayer player = (StandInPlayer) getPlayerExact(name);
        if (player != null) {
            player.closeInventory();
            player.setOnline(false);
            // No PlayerQuitEvent is called here, unlike on a real server.
            print(name + " left the game");
        }
    }

    /** The player sends a chat line: listeners see it first, and unless cancelled every player receives it. */
    public void chat(Player player, String message) {
        AsyncPlayerChatEvent event = new AsyncPlayerChatEvent(true, player, message,
                new LinkedHashSet<>(getOnlinePlayers()));
        callEvent(event);
        if (!event.isCancelled()) {
            // Recipients always get a fixed "<name> message" line built from the original text; a
            // real server formats it with the event's format and message, so listener changes
            // show, and it calls this event off the main thread.
            event.getRecipients().forEach(recipient -> recipient.sendMessage("<" + player.getName() + "> " + message));
        }
    }

    /** The suggestions for the last word of a command line, typed without its slash. */
    public List<String> tabComplete(CommandSender sender, String commandLine) {
        String[] words = commandLine.split(" ", -1);
        PluginCommand command = commands.get(words[0].toLowerCase());
        if (command == null || words.length < 2) {
            return List.of();
        }
        return command.tabComplete(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
    }

    /** Prints a line and keeps it in output. */
    public void print(String line) {
        output.add(line);
        if (echo) {
            System.out.println(line);
        }
    }

    /** Runs the action, printing instead of passing on what it throws, as a server does. */
    void guard(String what, Runnable action) {
        try {
            action.run();
        } catch (RuntimeException | LinkageError e) {
            print("[SEVERE] Error while " + what + ": " + e);
            e.printStackTrace();
        }
    }

    /** Whether a player without an explicit setting has the permission: plugin.yml's default, else ops only. */
    boolean hasDefaultPermission(String node, boolean op) {
        Permission permission = permissions.get(node);
        return permission != null ? permission.getDefault().getValue(op) : op;
    }

    @Override
    public boolean dispatchCommand(CommandSender sender, String commandLine) {
        String[] words = commandLine.split(" ");
        PluginCommand command = commands.get(words[0].toLowerCase());
        if (command == null) {
            sender.sendMessage("Unknown command. Type \"/help\" for help.");
            return false;
        }
        boolean[] done = new boolean[1];
        guard("running /" + commandLine, () -> done[0] = command.execute(sender, words[0],
                Arrays.copyOfRange(words, 1, words.length)));
        return done[0];
    }

    @Override
    public String getName() { return "StandIn"; }

    @Override
    public String getVersion() { return "1.21-standin"; }

    @Override
    public boolean getOnlineMode() { return false; }

    @Override
    public Collection<? extends Player> getOnlinePlayers() {
        // A new list on each call; Bukkit documents its result as a live view.
        return players.values().stream().filter(Player::isOnline).toList();
    }

    /** The online player of exactly that name, ignoring case; null when none. */
    public Player getPlayerExact(String name) {
        return getOnlinePlayers().stream().filter(player -> player.getName().equalsIgnoreCase(name)).findFirst()
                .orElse(null);
    }

    @Override
    public Player getPlayer(String name) {
        Player exact = getPlayerExact(name);
        return exact != null ? exact : getOnlinePlayers().stream()
                .filter(player -> player.getName().toLowerCase().startsWith(name.toLowerCase()))
                .min(Comparator.comparingInt(player -> player.getName().length())).orElse(null);
    }

    @Override
    public Player getPlayer(UUID id) {
        StandInPlayer player = players.get(id);
        return player != null && player.isOnline() ? player : null;
    }

    @Override
    public OfflinePlayer getOfflinePlayer(UUID id) {
        StandInPlayer known = players.get(id);
        return known != null ? known : new StandInPlayer(this, null, id, null);
    }

    @Override
    public World getWorld(String name) {
        return worlds.get(name);
    }

    /** The world of that name, created when missing. */
    public World createWorld(String name) {
        return worlds.computeIfAbsent(name, key -> new StandInWorld(this, key));
    }

    @Override
    public int broadcastMessage(String message) {
        getOnlinePlayers().forEach(player -> player.sendMessage(message));
        console.sendMessage(message);
        return getOnlinePlayers().size();
    }

    @Override
    public ConsoleCommandSender getConsoleSender() { return console; }

    @Override
    public PluginManager getPluginManager() { return this; }

    @Override
    public ServicesManager getServicesManager() { return this; }

    @Override
    public BukkitScheduler getScheduler() { return scheduler; }

    @Override
    public PluginCommand getPluginCommand(String name) {
        return commands.get(name.toLowerCase());
    }

    @Override
    public Inventory createInventory(InventoryHolder owner, int size, String title) {
        // The owner is dropped here; on a real server the inventory's getHolder returns it.
        return new StandInInventory(size, title);
    }

    @Override
    public PlayerProfile createPlayerProfile(UUID uniqueId, String name) {
        // The UUID and name are ignored, so the profile holds only textures; a real profile keeps
        // both.
        return new StandInProfile();
    }

    @Override
    public Plugin getPlugin(String name) {
        return plugins.get(name);
    }

    @Override
    public void registerEvents(Listener listener, Plugin plugin) {
        // Only public methods are scanned and the plugin is ignored; Bukkit also finds a listener
        // class's non-public handlers and ties them to the plugin, dropping them when it is
        // disabled.
        for (Method method : listener.getClass().getMethods()) {
            if (method.isAnnotationPresent(EventHandler.class) && method.getParameterCount() == 1
                    && Event.class.isAssignableFrom(method.getParameterTypes()[0])) {
                handlers.add(new Registration(listener, method));
            }
        }
    }

    @Override
    public void callEvent(Event event) {
        // Handlers run in registration order, even for cancelled events; Bukkit sorts them by
        // EventHandler priority and skips ignoreCancelled ones once the event is cancelled.
        for (Registration handler : new ArrayList<>(handlers)) {
            Method method = handler.method();
            if (method.getParameterTypes()[0].isInstance(event)) {
                guard("passing " + event.getClass().getSimpleName(), () -> {
                    try {
                        method.invoke(handler.listener(), event);
                    } catch (InvocationTargetException e) {
                        throw new IllegalStateException(e.getCause());
                    } catch (IllegalAccessException e) {
                        throw new IllegalStateException(e);
                    }
                });
            }
        }
    }

    @Override
    public <T> void register(Class<T> service, T provider, Plugin plugin, ServicePriority priority) {
        services.computeIfAbsent(service, key -> new ArrayList<>())
                .add(new RegisteredServiceProvider<>(service, provider, priority, plugin));
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> RegisteredServiceProvider<T> getRegistration(Class<T> service) {
        return (RegisteredServiceProvider<T>) services.getOrDefault(service, List.of()).stream()
                .max(Comparator.comparing(RegisteredServiceProvider::getPriority)).orElse(null);
    }
}
