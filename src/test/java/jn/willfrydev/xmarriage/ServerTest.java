package jn.willfrydev.xmarriage;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.UUID;

import net.md_5.bungee.api.ChatColor;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.io.TempDir;

import standin.Console;
import standin.StandInServer;

/**
 * Runs xMarriage on the stand-in server as the server loads it, driven by console lines.
 */
abstract class ServerTest {

    @TempDir
    Path folder;
    StandInServer server;

    /**
     * Starts the server; before the first start the shipped config.yml is written with each pair
     * of texts replaced and the update check pointed at a closed local port.
     */
    void start(boolean vault, boolean placeholderApi, String... replacements) throws Exception {
        Path config = folder.resolve("xMarriage/config.yml");
        if (!Files.exists(config)) {
            String text;
            try (InputStream in = getClass().getResourceAsStream("/config.yml")) {
                text = new String(in.readAllBytes(), StandardCharsets.UTF_8).replace("https://api.modrinth.com/v2",
                        "http://127.0.0.1:1");
            }
            for (int i = 0; i < replacements.length; i += 2) {
                text = text.replace(replacements[i], replacements[i + 1]);
            }
            Files.createDirectories(config.getParent());
            Files.writeString(config, text);
        }
        server = new StandInServer(folder.toFile(), false);
        server.start(getClass().getClassLoader(), vault, placeholderApi);
    }

    void start() throws Exception {
        start(true, true);
    }

    void restart() throws Exception {
        server.stop();
        start();
    }

    @AfterEach
    void stop() {
        if (server != null) {
            server.stop();
        }
    }

    void run(String... lines) {
        for (String line : lines) {
            Console.run(server, line);
        }
    }

    void ticks(int count) {
        for (int i = 0; i < count; i++) {
            server.tick();
        }
    }

    void marry(String proposer, String target) {
        run("join " + proposer, "join " + target, proposer + " /marry " + target, target + " /marry accept");
    }

    XMarriage plugin() {
        return (XMarriage) server.getPlugin("xMarriage");
    }

    UUID id(String name) {
        return server.getPlayerExact(name).getUniqueId();
    }

    boolean saw(String line) {
        return server.output.contains(line);
    }

    /** The lines of a messages.yml key as the player receives them, with each pair replaced. */
    List<String> message(String player, String key, String... replacements) {
        List<String> lines = plugin().getMessagesManager().getStringList(key);
        if (lines.isEmpty()) {
            lines = List.of(plugin().getMessagesManager().getString(key));
        }
        return lines.stream().map(line -> {
            for (int i = 0; i < replacements.length; i += 2) {
                line = line.replace(replacements[i], replacements[i + 1]);
            }
            return "[" + player + "] " + ChatColor.stripColor(line);
        }).toList();
    }

    /** Asserts the player received the key's message. */
    void expect(String player, String key, String... replacements) {
        for (String line : message(player, key, replacements)) {
            assertTrue(saw(line), () -> "missing: " + line + "\n" + String.join("\n", server.output));
        }
    }
}
