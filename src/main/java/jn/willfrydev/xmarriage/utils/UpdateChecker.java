/*
 * Runs a one-off check for a newer release on a scheduler worker thread and logs the result. check
 * reads the base URL from config on the calling thread. The async task then requests
 * base/project/id/version, takes the version_number of the array's first element as the newest,
 * and compares it with the plugin's own version, ignoring case. Every failure, from the connection
 * to the JSON parsing, ends in one warning instead of an exception.
 */
package jn.willfrydev.xmarriage.utils;

import java.io.InputStreamReader;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import com.google.gson.JsonParser;

import jn.willfrydev.xmarriage.XMarriage;

import org.bukkit.Bukkit;

/**
 * Asks the version service (config: update-checker.api-url) for the project's newest version and
 * logs whether the running version is behind it.
 */
public class UpdateChecker {

    private final XMarriage plugin;
    private final String projectId;

    public UpdateChecker(XMarriage plugin, String projectId) {
        this.plugin = plugin;
        this.projectId = projectId;
    }

    /**
     * Checks off the main thread. The service lists the project's versions newest first; a
     * failure logs one warning.
     */
    public void check() {
        // Read before the task is scheduled, so the worker thread touches only the captured
        // string; the default applies when the key is absent.
        String apiUrl = plugin.getConfigManager().getConfig().getString("update-checker.api-url",
                "https://api.modrinth.com/v2");
        Bukkit.getScheduler().runTaskAsynchronously(plugin, () -> {
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(
                        apiUrl + "/project/" + projectId + "/version").openConnection();
                // Each timeout is five seconds, so a stalled service holds the worker thread for a
                // bounded time.
                connection.setConnectTimeout(5000);
                connection.setReadTimeout(5000);
                connection.setRequestProperty("User-Agent", "xMarriage/" + plugin.getDescription().getVersion());
                String latest;
                try (Reader reader = new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8)) {
                    // An empty array makes get(0) throw, and a missing field fails too; both land
                    // in the catch below as the warning.
                    latest = JsonParser.parseReader(reader).getAsJsonArray().get(0).getAsJsonObject()
                            .get("version_number").getAsString();
                }
                String current = plugin.getDescription().getVersion();
                // Only string equality is tested, so any other value is reported as available,
                // e.g. latest 1.2 against current 1.3.
                if (latest.equalsIgnoreCase(current)) {
                    plugin.getLogger().info("[xMarriage] You are running the latest version (" + current + ").");
                } else {
                    plugin.getLogger().info("[xMarriage] A new version is available: " + latest + " (you have "
                            + current + ").");
                }
            } catch (Exception e) {
                plugin.getLogger().warning("[xMarriage] Could not check for updates: " + e);
            }
        });
    }
}
