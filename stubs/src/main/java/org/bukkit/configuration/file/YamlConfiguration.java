// Stand-in for the Spigot API.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.MemorySection;
import org.bukkit.configuration.serialization.ConfigurationSerializable;
import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;
import org.yaml.snakeyaml.error.YAMLException;

/**
 * A configuration in YAML. A ConfigurationSerializable value is stored as its map with the key
 * "==" naming its class, and is built back with that class's static deserialize(Map).
 */
public class YamlConfiguration extends FileConfiguration {

    private static final String TYPE_KEY = "==";
    private final YamlConfigurationOptions options = new YamlConfigurationOptions();

    public YamlConfigurationOptions options() {
        return options;
    }

    /** Reads file; a missing or unreadable file gives an empty configuration. */
    public static YamlConfiguration loadConfiguration(File file) {
        YamlConfiguration config = new YamlConfiguration();
        if (file.isFile()) {
            try {
                Object data = new Yaml().load(Files.readString(file.toPath(), StandardCharsets.UTF_8));
                if (data instanceof Map<?, ?> map) {
                    map.forEach((key, value) -> config.set(String.valueOf(key), fromYaml(value)));
                }
            } catch (IOException | YAMLException e) {
                System.err.println("Cannot load " + file + ": " + e);
            }
        }
        return config;
    }

    @Override
    public String saveToString() {
        if (options.copyDefaults()) {
            // Unlike Bukkit, which only adds unset defaults to the written text, this stub sets
            // them into the configuration, so they stay set after saving.
            getDefaults().forEach((path, value) -> {
                if (!isSet(path)) {
                    set(path, value);
                }
            });
        }
        DumperOptions dumperOptions = new DumperOptions();
        dumperOptions.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        String body = new Yaml(dumperOptions).dump(toYaml(this));
        String header = options.header() == null ? "" : "# " + options.header().replace("\n", "\n# ") + "\n";
        return header + (body.equals("{}\n") ? "" : body);
    }

    private static Object fromYaml(Object value) {
        if (value instanceof Map<?, ?> map) {
            if (map.containsKey(TYPE_KEY)) {
                try {
                    return Class.forName((String) map.get(TYPE_KEY)).getMethod("deserialize", Map.class)
                            .invoke(null, map);
                } catch (ReflectiveOperationException e) {
                    throw new YAMLException("Cannot build " + map.get(TYPE_KEY), e);
                }
            }
            MemorySection section = new MemorySection();
            map.forEach((key, child) -> section.set(String.valueOf(key), fromYaml(child)));
            return section;
        }
        if (value instanceof List<?> list) {
            List<Object> converted = new ArrayList<>();
            list.forEach(element -> converted.add(fromYaml(element)));
            return converted;
        }
        return value;
    }

    private static Object toYaml(Object value) {
        Map<String, Object> map = new LinkedHashMap<>();
        if (value instanceof ConfigurationSection section) {
            section.getKeys(false).forEach(key -> map.put(key, toYaml(section.get(key, null))));
        } else if (value instanceof ConfigurationSerializable serializable) {
            map.put(TYPE_KEY, value.getClass().getName());
            serializable.serialize().forEach((key, child) -> map.put(key, toYaml(child)));
        } else if (value instanceof List<?> list) {
            List<Object> converted = new ArrayList<>();
            list.forEach(element -> converted.add(toYaml(element)));
            return converted;
        } else {
            return value;
        }
        return map;
    }
}
