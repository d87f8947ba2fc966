// Stand-in for Bukkit's org.bukkit.plugin.java.JavaPlugin: not the real thing.
package org.bukkit.plugin.java;

import java.io.File;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.plugin.PluginDescriptionFile;

public abstract class JavaPlugin {
    private PluginDescriptionFile description;
    private File configFile;
    private FileConfiguration config;

    /** Called by the server once, before onEnable. */
    public final void init(PluginDescriptionFile description, File dataFolder) {
        this.description = description;
        this.configFile = new File(dataFolder, "config.yml");
    }

    public void onEnable() {
    }

    public void onDisable() {
    }

    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        return false;
    }

    public PluginDescriptionFile getDescription() {
        return description;
    }

    public FileConfiguration getConfig() {
        if (config == null) {
            reloadConfig();
        }
        return config;
    }

    /** Reads config.yml from the data folder again, over the defaults in the jar's own config.yml. */
    public void reloadConfig() {
        config = new FileConfiguration(getClass().getResourceAsStream("/config.yml"), configFile);
    }

    public void saveConfig() {
        // A write error throws here; Bukkit's saveConfig logs it instead.
        getConfig().save(configFile);
    }
}
