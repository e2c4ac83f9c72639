// Stand-in for the Spigot API.
package org.bukkit.plugin.java;

import java.io.File;
import java.util.logging.Logger;

import org.bukkit.Server;
import org.bukkit.plugin.PluginDescriptionFile;

/**
 * Creates a plugin's main class and turns the plugin on and off, as the server's plugin loader does.
 */
public final class JavaPluginLoader {

    private final Server server;

    public JavaPluginLoader(Server server) {
        this.server = server;
    }

    /** Creates description's main class from classLoader, with dataFolder and logger. */
    public JavaPlugin loadPlugin(ClassLoader classLoader, PluginDescriptionFile description, File dataFolder,
            Logger logger) throws ReflectiveOperationException {
        JavaPlugin plugin = (JavaPlugin) Class.forName(description.getMain(), true, classLoader)
                .getDeclaredConstructor().newInstance();
        plugin.init(server, description, dataFolder, logger);
        return plugin;
    }

    public void enablePlugin(JavaPlugin plugin) {
        plugin.setEnabled(true);
    }

    public void disablePlugin(JavaPlugin plugin) {
        plugin.setEnabled(false);
    }
}
