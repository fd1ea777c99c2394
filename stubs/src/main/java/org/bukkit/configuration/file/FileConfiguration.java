// Stand-in for Bukkit's YAML configuration: dotted paths over nested sections, read and written
// with SnakeYAML; a value missing from the file is read from the defaults.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.Writer;
import java.net.URL;
import java.util.LinkedHashMap;
import java.util.Map;

import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

public class FileConfiguration {
    private final Map<String, Object> defaults;
    private final Map<String, Object> root;

    public FileConfiguration(URL defaults, File file) throws IOException {
        try (InputStream in = defaults == null ? null : defaults.openStream()) {
            this.defaults = load(in);
        }
        try (InputStream in = file.exists() ? new FileInputStream(file) : null) {
            root = load(in);
        }
    }

    private static Map<String, Object> load(InputStream in) {
        Map<String, Object> map = in == null ? null : new Yaml().<Map<String, Object>>load(in);
        return map == null ? new LinkedHashMap<String, Object>() : map;
    }

    public void save(File file) throws IOException {
        file.getParentFile().mkdirs();
        DumperOptions options = new DumperOptions();
        options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        try (Writer out = new FileWriter(file)) {
            new Yaml(options).dump(root, out);
        }
    }

    public FileConfiguration options() {
        return this;
    }

    /**
     * Ignores its argument, so defaults never enter the root and save writes only values that were
     * set, where Bukkit's copyDefaults(true) copies missing defaults in.
     */
    public FileConfiguration copyDefaults(boolean copy) {
        return this;
    }

    private static Object find(Object at, String path) {
        for (String key : path.split("\\.")) {
            at = at instanceof Map ? ((Map<?, ?>) at).get(key) : null;
        }
        return at;
    }

    public Object get(String path) {
        Object value = find(root, path);
        return value != null ? value : find(defaults, path);
    }

    @SuppressWarnings("unchecked")
    public void set(String path, Object value) {
        Map<String, Object> at = root;
        String[] keys = path.split("\\.");
        for (int i = 0; i < keys.length - 1; i++) {
            if (!(at.get(keys[i]) instanceof Map)) {
                at.put(keys[i], new LinkedHashMap<String, Object>());
            }
            at = (Map<String, Object>) at.get(keys[i]);
        }
        if (value == null) {
            at.remove(keys[keys.length - 1]);
        } else {
            at.put(keys[keys.length - 1], value);
        }
    }

    public boolean contains(String path) {
        return get(path) != null;
    }

    public int getInt(String path) {
        Object value = get(path);
        // A value that is not a number gives 0 even when the defaults hold a number, where Bukkit
        // falls back to the default; getBoolean differs the same way.
        return value instanceof Number ? ((Number) value).intValue() : 0;
    }

    public double getDouble(String path) {
        Object value = get(path);
        return value instanceof Number ? ((Number) value).doubleValue() : 0;
    }

    public boolean getBoolean(String path) {
        return Boolean.TRUE.equals(get(path));
    }
}
