// Stand-in for the Spigot API.
package org.bukkit.configuration.file;

public class YamlConfigurationOptions {

    private String header;
    private boolean copyDefaults;

    public String header() { return header; }

    public YamlConfigurationOptions header(String value) {
        this.header = value;
        return this;
    }

    public boolean copyDefaults() { return copyDefaults; }

    /** When true, saving also writes each default that is not set. */
    public YamlConfigurationOptions copyDefaults(boolean value) {
        this.copyDefaults = value;
        return this;
    }
}
