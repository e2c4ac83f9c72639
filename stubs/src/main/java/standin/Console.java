// Stand-in server (not the real one): a console that starts the server with a plugin jar, ticks it
// 20 times a second and reads commands from standard input.
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.util.List;

import me.clip.placeholderapi.PlaceholderAPI;
import net.md_5.bungee.api.ChatColor;
import net.milkbowl.vault.economy.Economy;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.InventoryAction;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;

public final class Console {

    private Console() {
    }

    /** Usage: java -jar spigot-standin-1.0-server.jar <plugin jar> [--no-vault] [--no-placeholderapi] */
    public static void main(String[] args) throws Exception {
        if (args.length == 0) {
            System.err.println("Usage: java -jar spigot-standin-1.0-server.jar <plugin jar> [--no-vault]"
                    + " [--no-placeholderapi]");
            System.exit(2);
        }
        List<String> flags = List.of(args);
        StandInServer server = new StandInServer(new File("run/plugins"), true);
        ClassLoader plugin = new URLClassLoader(new URL[] {new File(args[0]).toURI().toURL()},
                Console.class.getClassLoader());
        synchronized (server) {
            server.start(plugin, !flags.contains("--no-vault"), !flags.contains("--no-placeholderapi"));
        }
        System.out.println("Ready: the console's commands are listed in the README.");
        Thread ticker = new Thread(() -> {
            while (true) {
                synchronized (server) {
                    server.tick();
                }
                try {
                    // The sleep is a fixed 50 ms after each tick, so slow ticks stretch the
                    // period; a real server shortens its wait to keep 20 ticks a second.
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                    return;
                }
            }
        });
        ticker.setDaemon(true);
        ticker.start();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        // Only the exact word stop ends the loop and stops the server; other lines go to run,
        // which dispatches a command only after a leading slash, while a real server's console
        // runs any line as a command.
        while ((line = in.readLine()) != null && !line.trim().equals("stop")) {
            synchronized (server) {
                run(server, line);
            }
        }
        synchronized (server) {
            server.stop();
        }
        System.exit(0);
    }

    /** Runs one console line on the server. */
    public static void run(StandInServer server, String line) {
        String[] words = line.trim().split(" +");
        try {
            if (line.isBlank()) {
                return;
            }
            if (words[0].startsWith("/")) {
                server.dispatchCommand(server.getConsoleSender(), line.trim().substring(1));
                return;
            }
            switch (words[0]) {
                case "join" -> server.join(words[1]);
                case "quit" -> server.quit(words[1]);
                case "tab" -> server.print("[tab] " + server.tabComplete(player(server, words[1]), rest(line)));
                case "click", "put" -> click(server, player(server, words[1]), words);
                case "close" -> player(server, words[1]).closeInventory();
                case "hold" -> player(server, words[1]).getInventory().setItemInMainHand(item(words, 2));
                case "give" -> player(server, words[1]).getInventory().addItem(item(words, 2));
                case "inv" -> ((StandInInventory) player(server, words[1]).getInventory()).describe()
                        .forEach(server::print);
                case "move" -> player(server, words[1]).teleport(new Location(
                        server.createWorld(words.length > 5 ? words[5] : "world"), Double.parseDouble(words[2]),
                        Double.parseDouble(words[3]), Double.parseDouble(words[4])));
                case "perm" -> player(server, words[1]).setPermission(words[2], Boolean.parseBoolean(words[3]));
                case "papi" -> server.print("[papi] "
                        + ChatColor.stripColor(PlaceholderAPI.setPlaceholders(player(server, words[1]), rest(line))));
                case "balance" -> server.print("[balance] " + words[1] + ": " + server.getServicesManager()
                        .getRegistration(Economy.class).getProvider().getBalance(player(server, words[1])));
                default -> {
                    StandInPlayer player = player(server, words[0]);
                    String text = line.trim().substring(words[0].length()).trim();
                    if (text.startsWith("/")) {
                        player.performCommand(text.substring(1));
                    } else {
                        server.chat(player, text);
                    }
                }
            }
        } catch (RuntimeException e) {
            server.print("Could not run that (" + e + "); the README lists the console's commands.");
        }
    }

    /** What follows the line's first two words, trailing spaces kept. */
    private static String rest(String line) {
        return line.stripLeading().split(" +", 3)[2];
    }

    private static StandInPlayer player(StandInServer server, String name) {
        StandInPlayer player = (StandInPlayer) server.getPlayerExact(name);
        if (player == null) {
            throw new IllegalArgumentException("no online player " + name);
        }
        return player;
    }

    private static ItemStack item(String[] words, int index) {
        Material material = Material.matchMaterial(words[index]);
        if (material == null) {
            throw new IllegalArgumentException("no material " + words[index]);
        }
        return new ItemStack(material, words.length > index + 1 ? Integer.parseInt(words[index + 1]) : 1);
    }

    /**
     * A click takes the slot's item into the player's inventory, a put places one; either only
     * when no listener cancels it.
     */
    private static void click(StandInServer server, StandInPlayer player, String[] words) {
        InventoryView view = player.getOpenView();
        if (view == null) {
            throw new IllegalArgumentException(player.getName() + " has no inventory open");
        }
        int slot = Integer.parseInt(words[2]);
        boolean put = words[0].equals("put");
        // The slot type is always CONTAINER and the click always LEFT, where a real server takes
        // both from the actual click.
        InventoryClickEvent event = new InventoryClickEvent(view, InventoryType.SlotType.CONTAINER, slot,
                ClickType.LEFT, put ? InventoryAction.PLACE_ALL : InventoryAction.PICKUP_ALL);
        Bukkit.getPluginManager().callEvent(event);
        Inventory top = view.getTopInventory();
        if (event.isCancelled()) {
            server.print("[" + player.getName() + "] (click cancelled)");
        } else if (put) {
            // A put builds the item from the console words instead of taking it from the cursor.
            top.setItem(slot, item(words, 3));
            server.print("[" + player.getName() + "] (put) " + StandInInventory.describe(top.getItem(slot)));
        } else if (top.getItem(slot) != null) {
            server.print("[" + player.getName() + "] (took) " + StandInInventory.describe(top.getItem(slot)));
            // The taken stack goes straight into the player's inventory, where a real pickup puts
            // it on the cursor.
            player.getInventory().addItem(top.getItem(slot));
            top.setItem(slot, null);
        }
    }
}
