// Stand-in for the Spigot API.
package org.bukkit.plugin;

public interface ServicesManager {

    <T> void register(Class<T> service, T provider, Plugin plugin, ServicePriority priority);

    /** The provider of highest priority; null when none is registered. */
    <T> RegisteredServiceProvider<T> getRegistration(Class<T> service);
}
