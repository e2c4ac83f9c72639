// Stand-in for the Spigot API.
package org.bukkit.plugin;

import org.bukkit.event.Event;
import org.bukkit.event.Listener;

public interface PluginManager {

    /** Null when no plugin of that name is loaded. */
    Plugin getPlugin(String name);

    /** Registers each @EventHandler method of listener. */
    void registerEvents(Listener listener, Plugin plugin);

    /** Hands the event to every registered method that takes its type. */
    void callEvent(Event event);
}
