// Stand-in for the Spigot API.
package org.bukkit.configuration.serialization;

import java.util.Map;

/**
 * An object that a configuration file stores as a map. The class also needs a static
 * deserialize(Map) method that builds the object back.
 */
public interface ConfigurationSerializable {

    Map<String, Object> serialize();
}
