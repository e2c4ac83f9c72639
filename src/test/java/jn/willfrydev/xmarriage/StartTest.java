/*
 * Checks the plugin's start-up and shutdown: config files, commands, Vault and PlaceholderAPI
 * hooks, metrics and the public API. It also checks the update check, which runs in the background
 * and is read by polling the output. Tests that change config.yml pass text replacements to start,
 * because ServerTest writes that file before the server loads.
 */
package jn.willfrydev.xmarriage;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import com.sun.net.httpserver.HttpServer;

import org.junit.jupiter.api.Test;

class StartTest extends ServerTest {

    @Test
    void enablesWithVaultAndPlaceholderApiAndDisables() throws Exception {
        start();
        // The first start writes the three default files into the plugin folder.
        for (String file : new String[] {"config.yml", "messages.yml", "gui.yml"}) {
            assertTrue(Files.exists(folder.resolve("xMarriage/" + file)), file);
        }
        assertNotNull(server.getPluginCommand("marry"));
        assertNotNull(server.getPluginCommand("mc"));
        assertNotNull(plugin().getEconomy());
        assertTrue(saw("[INFO] [xMarriage] PlaceholderAPI integration enabled."));
        assertTrue(saw("[console] [xMarriage] Plugin enabled successfully."));
        // A bStats config file appears only once metrics have started.
        assertTrue(Files.exists(folder.resolve("bStats/config.yml")), "bStats started");
        run("join alice", "alice /marry");
        assertTrue(saw("[alice] (inventory) xMarriage"));
        server.stop();
        assertTrue(saw("[console] [xMarriage] Plugin disabled."));
        // Clearing the field stops the AfterEach hook from stopping the server a second time.
        server = null;
    }

    @Test
    void warnsWithoutVaultAndSkipsPlaceholderApi() throws Exception {
        // Vault and PlaceholderAPI are both left out, so there is no economy service and no
        // placeholder hook.
        start(false, false);
        assertNull(plugin().getEconomy());
        assertTrue(saw("[WARNING] [xMarriage] Vault or an economy plugin was not found. Daily reward is disabled."));
        assertFalse(saw("[INFO] [xMarriage] PlaceholderAPI integration enabled."));
        marry("alice", "bob");
        run("alice /marry daily");
        // With no economy, daily only reports that the economy is not working.
        assertTrue(saw("[alice] El sistema de economía no está funcionando en el servidor."));
    }

    @Test
    void apiAnswersWhetherMarriedAndToWhom() throws Exception {
        start();
        marry("alice", "bob");
        run("join carol");
        assertTrue(plugin().getApi().isMarried(id("alice")));
        assertEquals(id("bob"), plugin().getApi().getPartner(id("alice")));
        assertFalse(plugin().getApi().isMarried(id("carol")));
        assertNull(plugin().getApi().getPartner(id("carol")));
    }

    @Test
    void updateCheckLogsNewerVersion() throws Exception {
        HttpServer versions = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        versions.createContext("/project/47RQq2ti/version", exchange -> {
            // The newest version is listed first; 1.1.0 is compared with the running 1.0.5.
            byte[] body = "[{\"version_number\":\"1.1.0\"},{\"version_number\":\"1.0.5\"}]"
                    .getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        versions.start();
        try {
            // Swaps the closed port that ServerTest writes into config.yml for this server's port.
            start(true, true, "http://127.0.0.1:1", "http://127.0.0.1:" + versions.getAddress().getPort());
            // The check runs in the background, so the log line is waited for rather than read at
            // once.
            assertTrue(awaitLine("[INFO] [xMarriage] A new version is available: 1.1.0 (you have 1.0.5)."));
        } finally {
            versions.stop(0);
        }
    }

    @Test
    void updateCheckFailureLogsOneWarning() throws Exception {
        start();
        assertTrue(awaitLine("[WARNING] [xMarriage] Could not check for updates: java.net.ConnectException: "
                + "Connection refused"));
        // The failure must give exactly one warning and no retry messages.
        assertEquals(1, server.output.stream().filter(line -> line.startsWith("[WARNING]")).count());
    }

    @Test
    void updateCheckCanBeTurnedOff() throws Exception {
        // The replaced text turns the update checker off in the written config.
        start(true, true, "update-checker:\n  enabled: true", "update-checker:\n  enabled: false");
        // This allows 300 ms for any background check to log before asserting that none did.
        Thread.sleep(300);
        assertFalse(server.output.stream().anyMatch(line -> line.contains("update")));
    }

    private boolean awaitLine(String line) throws InterruptedException {
        // Polls up to 100 times at 50 ms, about five seconds, and stops early once the line
        // appears.
        for (int i = 0; i < 100 && !saw(line); i++) {
            Thread.sleep(50);
        }
        return saw(line);
    }
}
