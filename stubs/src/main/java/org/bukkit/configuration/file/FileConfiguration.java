// Stand-in for the Spigot API.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.bukkit.configuration.MemorySection;

/**
 * A configuration that is read from and written to a file.
 */
public abstract class FileConfiguration extends MemorySection {

    public abstract String saveToString();

    /** Writes the configuration to file, creating its folder when missing. */
    public void save(File file) throws IOException {
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        Files.writeString(file.toPath(), saveToString(), StandardCharsets.UTF_8);
    }
}
