/*
 * The constructor does the whole check and download at once, in the caller's thread, and returns
 * nothing. Every failure is caught and logged as a single warning.
 */
package me.dalnetor.bounty;

import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.net.URLConnection;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.logging.Logger;

import org.bukkit.plugin.java.JavaPlugin;
import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.JSONValue;

/**
 * Asks the ServerMods files API for a project's files and, when the newest one's version differs
 * from the plug-in's, downloads it into the server's update folder under the plug-in jar's file
 * name, where the server installs it at its next start. The API's address is the system property
 * servermods.host.
 */
public class Updater {
    public enum UpdateType {
        DEFAULT
    }

    public Updater(JavaPlugin plugin, int id, File file, UpdateType type, boolean announce) {
        Logger log = plugin.getLogger();
        try {
            URLConnection files = new URL(System.getProperty("servermods.host", "https://servermods.forgesvc.net")
                    + "/servermods/files?projectIds=" + id).openConnection();
            files.addRequestProperty("User-Agent", plugin.getDescription().getName() + " updater");
            if (announce) {
                log.info("Checking " + files.getURL());
            }
            JSONArray list;
            // JSONValue.parse reads the whole response body, expected to be a JSON array of file
            // entries.
            try (Reader in = new InputStreamReader(files.getInputStream(), "UTF-8")) {
                list = (JSONArray) JSONValue.parse(in);
            }
            if (list.isEmpty()) {
                throw new IllegalStateException("project " + id + " has no files");
            }
            // Takes the list's last entry as the newest file.
            JSONObject newest = (JSONObject) list.get(list.size() - 1);
            String name = (String) newest.get("name");
            // Takes the version from the text after the last " v": for "Bounty v1.2", at is 6 and
            // substring(8) gives "1.2".
            int at = name.lastIndexOf(" v");
            if (at < 0) {
                throw new IllegalStateException("no version in " + name);
            }
            // This is an exact string comparison, so any difference, older or newer, leads to a
            // download.
            if (name.substring(at + 2).equals(plugin.getDescription().getVersion())) {
                if (announce) {
                    log.info(name + " is the version running");
                }
                return;
            }
            // Only the name of the given file is used; its directory is ignored.
            File target = new File(plugin.getServer().getUpdateFolderFile(), file.getName());
            target.getParentFile().mkdirs();
            if (announce) {
                log.info("Downloading " + name + " to " + target);
            }
            try (InputStream in = new URL((String) newest.get("downloadUrl")).openStream()) {
                // REPLACE_EXISTING overwrites a jar already waiting in the update folder.
                Files.copy(in, target.toPath(), StandardCopyOption.REPLACE_EXISTING);
            }
        } catch (Exception e) {
            // This catch also covers network errors, a null parse result and entries whose JSON
            // types differ from the casts.
            log.warning("Update check failed: " + e);
        }
    }
}
