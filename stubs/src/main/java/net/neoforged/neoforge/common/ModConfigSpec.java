// Stand-in for NeoForge: a config spec built from commented, grouped values; a value reads its
// default until set, and a ranged value is clamped into its range.
package net.neoforged.neoforge.common;

import java.util.ArrayList;
import java.util.List;
import net.neoforged.fml.config.IConfigSpec;

public class ModConfigSpec implements IConfigSpec {
    private final List<ConfigValue<?>> values;

    private ModConfigSpec(List<ConfigValue<?>> values) {
        this.values = List.copyOf(values);
    }

    /** Stand-in: the values in definition order, as a config screen lists them. */
    public List<ConfigValue<?>> getValues() {
        return values;
    }

    public static class Builder {
        private final List<String> group = new ArrayList<>();
        private final List<ConfigValue<?>> values = new ArrayList<>();
        private String[] comment = {};

        public Builder comment(String... comment) {
            this.comment = comment;
            return this;
        }

        public Builder push(String path) {
            group.add(path);
            return this;
        }

        public Builder pop() {
            group.remove(group.size() - 1);
            return this;
        }

        public BooleanValue define(String path, boolean defaultValue) {
            return add(new BooleanValue(path(path), comment, defaultValue));
        }

        public DoubleValue defineInRange(String path, double defaultValue, double min, double max) {
            return add(new DoubleValue(path(path), comment, defaultValue, min, max));
        }

        public ModConfigSpec build() {
            return new ModConfigSpec(values);
        }

        private List<String> path(String path) {
            List<String> full = new ArrayList<>(group);
            full.add(path);
            return full;
        }

        private <V extends ConfigValue<?>> V add(V value) {
            values.add(value);
            comment = new String[0];
            return value;
        }
    }

    public static class ConfigValue<T> {
        private final List<String> path;
        private final String[] comment;
        private final T defaultValue;
        private T value;

        ConfigValue(List<String> path, String[] comment, T defaultValue) {
            this.path = List.copyOf(path);
            this.comment = comment;
            this.defaultValue = defaultValue;
            this.value = defaultValue;
        }

        public List<String> getPath() {
            return path;
        }

        /** Stand-in: the comment lines given before the value was defined. */

        public T getDefault() {
            return defaultValue;
        }

        /**
         * Reads the default until set, even with no config file loaded; NeoForge's get throws
         * before its config is loaded.
         */
        public T get() {
            return value;
        }

        public void set(T value) {
            this.value = value;
        }
    }

    public static class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(List<String> path, String[] comment, boolean defaultValue) {
            super(path, comment, defaultValue);
        }
    }

    public static class DoubleValue extends ConfigValue<Double> {
        private final double min;
        private final double max;

        DoubleValue(List<String> path, String[] comment, double defaultValue, double min, double max) {
            super(path, comment, defaultValue);
            this.min = min;
            this.max = max;
        }

        /**
         * Clamps into [min, max] on every set; NeoForge's set stores the value as given and only
         * corrects out-of-range values when it loads the file.
         */
        @Override
        public void set(Double value) {
            super.set(Math.max(min, Math.min(max, value)));
        }
    }
}
