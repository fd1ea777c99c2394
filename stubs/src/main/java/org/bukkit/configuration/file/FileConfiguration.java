// Stand-in for Bukkit's YAML configuration: dotted paths over nested sections, read and written
// with SnakeYAML. The defaults are merged in when it is loaded.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.Writer;
import java.util.LinkedHashMap;
import java.util.Map;

import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

public class FileConfiguration {
    private final Map<String, Object> root = new LinkedHashMap<String, Object>();

    /** Loads the defaults, then the file over them where it exists. */
    public FileConfiguration(InputStream defaults, File file) throws IOException {
        if (defaults != null) {
            merge(root, new Yaml().load(defaults));
        }
        if (file.exists()) {
            try (InputStream in = new FileInputStream(file)) {
                merge(root, new Yaml().load(in));
            }
        }
    }

    @SuppressWarnings("unchecked")
    private static void merge(Map<String, Object> into, Map<String, Object> from) {
        if (from == null) {
            return;
        }
        for (Map.Entry<String, Object> e : from.entrySet()) {
            if (e.getValue() instanceof Map && into.get(e.getKey()) instanceof Map) {
                merge((Map<String, Object>) into.get(e.getKey()), (Map<String, Object>) e.getValue());
            } else {
                into.put(e.getKey(), e.getValue());
            }
        }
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

    /** The defaults are always in, so copying them is already done. */
    public FileConfiguration copyDefaults(boolean copy) {
        return this;
    }

    public Object get(String path) {
        Object at = root;
        for (String key : path.split("\\.")) {
            if (!(at instanceof Map)) {
                return null;
            }
            at = ((Map<?, ?>) at).get(key);
        }
        return at;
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
