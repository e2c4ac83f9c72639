// Stand-in for the Spigot API.
package org.bukkit.plugin;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.permissions.Permission;
import org.bukkit.permissions.PermissionDefault;
import org.yaml.snakeyaml.Yaml;

/**
 * A plugin's plugin.yml.
 */
public final class PluginDescriptionFile {

    private final String name;
    private final String version;
    private final String main;
    private final List<String> authors = new ArrayList<>();
    private final Map<String, Map<String, Object>> commands = new LinkedHashMap<>();
    private final List<Permission> permissions = new ArrayList<>();

    public PluginDescriptionFile(String pluginName, String pluginVersion, String mainClass) {
        this.name = pluginName;
        this.version = pluginVersion;
        this.main = mainClass;
    }

    @SuppressWarnings("unchecked")
    public PluginDescriptionFile(InputStream stream) {
        Map<String, Object> map = new Yaml().load(stream);
        this.name = (String) map.get("name");
        // A missing version becomes the text "null" here, while Bukkit rejects the plugin.yml.
        this.version = String.valueOf(map.get("version"));
        this.main = (String) map.get("main");
        if (map.get("author") != null) {
            authors.add((String) map.get("author"));
        }
        if (map.get("authors") != null) {
            authors.addAll((List<String>) map.get("authors"));
        }
        if (map.get("commands") != null) {
            commands.putAll((Map<String, Map<String, Object>>) map.get("commands"));
        }
        if (map.get("permissions") instanceof Map<?, ?> declared) {
            // An unknown default word gives a permission with a null default here, while Bukkit
            // rejects the plugin.yml.
            declared.forEach((node, details) -> permissions.add(new Permission((String) node, PermissionDefault
                    .getByName(String.valueOf(((Map<String, Object>) details).getOrDefault("default", "op"))))));
        }
    }

    public String getName() { return name; }
    public String getVersion() { return version; }
    public String getMain() { return main; }
    public List<String> getAuthors() { return authors; }
    public Map<String, Map<String, Object>> getCommands() { return commands; }
    public List<Permission> getPermissions() { return permissions; }
}
