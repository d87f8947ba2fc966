// Stand-in for Bukkit's org.bukkit.configuration.file.FileConfiguration: not the real thing.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.io.Writer;
import java.util.LinkedHashMap;
import java.util.Map;

import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

/** A plug-in's config.yml: the file's values, falling back to the defaults; paths are dotted into sections. */
public class FileConfiguration {
    private final Map<Object, Object> defaults;
    private final Map<Object, Object> values;
    private boolean copyDefaults;

    public FileConfiguration(InputStream defaults, File file) {
        this.defaults = read(defaults);
        try {
            this.values = read(file.exists() ? new FileInputStream(file) : null);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * Returns the configuration itself, where Bukkit returns a separate options object, so
     * copyDefaults chains back here.
     */
    public FileConfiguration options() {
        return this;
    }

    /** Whether save writes the missing defaults into the file too. */
    public FileConfiguration copyDefaults(boolean value) {
        copyDefaults = value;
        return this;
    }

    public String getString(String path) {
        Object value = get(path);
        return value == null ? null : value.toString();
    }

    public int getInt(String path) {
        // A file value that is not a number gives 0 here, where Bukkit would fall back to the
        // default's number.
        Object value = get(path);
        return value instanceof Number ? ((Number) value).intValue() : 0;
    }

    /**
     * Write failures come out as UncheckedIOException, while Bukkit's save declares IOException.
     */
    public void save(File file) {
        DumperOptions options = new DumperOptions();
        options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        file.getParentFile().mkdirs();
        try (Writer out = new FileWriter(file)) {
            new Yaml(options).dump(copyDefaults ? merge(defaults, values) : values, out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private Object get(String path) {
        Object value = find(values, path);
        return value != null ? value : find(defaults, path);
    }

    private static Object find(Object section, String path) {
        for (String key : path.split("\\.")) {
            if (!(section instanceof Map)) {
                return null;
            }
            Object found = null;
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) section).entrySet()) {
                if (String.valueOf(entry.getKey()).equals(key)) {
                    found = entry.getValue();
                }
            }
            section = found;
        }
        return section;
    }

    @SuppressWarnings("unchecked")
    private static Map<Object, Object> merge(Map<Object, Object> defaults, Map<Object, Object> values) {
        Map<Object, Object> merged = new LinkedHashMap<>(defaults);
        values.forEach((key, value) -> merged.merge(key, value, (old, given) -> old instanceof Map && given instanceof Map
                ? merge((Map<Object, Object>) old, (Map<Object, Object>) given) : given));
        return merged;
    }

    private static Map<Object, Object> read(InputStream in) {
        if (in == null) {
            return new LinkedHashMap<>();
        }
        try (in) {
            Map<Object, Object> map = new Yaml().load(in);
            return map == null ? new LinkedHashMap<>() : map;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
