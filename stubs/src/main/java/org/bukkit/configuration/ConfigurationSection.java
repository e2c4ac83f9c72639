// Stand-in for the Spigot API.
package org.bukkit.configuration;

import java.util.List;
import java.util.Set;

/**
 * Values under dotted paths such as "a.b.c". A getter whose path is missing returns its default
 * or, without one, the value added with addDefault, then null, 0 or false.
 */
public interface ConfigurationSection {

    Set<String> getKeys(boolean deep);

    boolean isSet(String path);

    Object get(String path);

    Object get(String path, Object def);

    /** A null value removes the path. */
    void set(String path, Object value);

    void addDefault(String path, Object value);

    String getString(String path);

    String getString(String path, String def);

    int getInt(String path);

    int getInt(String path, int def);

    boolean getBoolean(String path);

    boolean getBoolean(String path, boolean def);

    long getLong(String path, long def);

    double getDouble(String path, double def);

    /** A new, modifiable list; empty when the path holds no list. */
    List<String> getStringList(String path);

    /** Null when the path holds no section. */
    ConfigurationSection getConfigurationSection(String path);

    boolean isConfigurationSection(String path);
}
