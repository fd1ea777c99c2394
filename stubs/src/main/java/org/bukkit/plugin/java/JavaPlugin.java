// Stand-in for Bukkit's JavaPlugin: the base of a plug-in's main class, set up by the server.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.URLClassLoader;
import java.util.logging.Logger;

import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.plugin.PluginDescriptionFile;

public abstract class JavaPlugin {
    private Server server;
    private File file;
    private URLClassLoader loader;
    private PluginDescriptionFile description;
    private FileConfiguration config;

    /** Called by the server when it loads the plug-in's jar. */
    public void init(Server server, File file, URLClassLoader loader, PluginDescriptionFile description) {
        this.server = server;
        this.file = file;
        this.loader = loader;
        this.description = description;
    }

    public Server getServer() {
        return server;
    }

    public File getFile() {
        return file;
    }

    public PluginDescriptionFile getDescription() {
        return description;
    }

    public Logger getLogger() {
        // A plain logger named after the plug-in, where Bukkit's PluginLogger also prefixes each
        // record with the plug-in name.
        return Logger.getLogger(description.getName());
    }

    private File configFile() {
        return new File(server.getPluginsFolder(), description.getName() + "/config.yml");
    }

    /** plugins/NAME/config.yml, over the defaults in the jar's own config.yml where it has one. */
    public FileConfiguration getConfig() {
        if (config == null) {
            try {
                config = new FileConfiguration(loader.findResource("config.yml"), configFile());
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        return config;
    }

    public void saveConfig() {
        try {
            getConfig().save(configFile());
        } catch (IOException e) {
            getLogger().severe("Could not save " + configFile() + ": " + e);
        }
    }

    public void onEnable() {
    }

    public void onDisable() {
    }

    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
        return false;
    }
}
