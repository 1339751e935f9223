// Stand-in for the loader's config spec: named values with defaults and ranges, settable at run time.
package net.neoforged.neoforge.common;

import java.util.ArrayList;
import java.util.List;

public final class ModConfigSpec {
    private final List<ConfigValue<?>> values;

    private ModConfigSpec(List<ConfigValue<?>> values) { this.values = List.copyOf(values); }

    public void resetToDefaults() { values.forEach(ConfigValue::reset); }

    public static class ConfigValue<T> {
        private final String path;
        private final T fallback;
        private T value;

        ConfigValue(String path, T fallback) { this.path = path; this.fallback = fallback; this.value = fallback; }

        public String getPath() { return path; }
        public T get() { return value; }
        public T getDefault() { return fallback; }
        public void set(T value) { this.value = value; }
        void reset() { value = fallback; }
    }

    public static final class IntValue extends ConfigValue<Integer> {
        IntValue(String path, int fallback) { super(path, fallback); }
    }

    public static final class DoubleValue extends ConfigValue<Double> {
        DoubleValue(String path, double fallback) { super(path, fallback); }
    }

    public static final class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(String path, boolean fallback) { super(path, fallback); }
    }

    public static final class Builder {
        private final List<ConfigValue<?>> values = new ArrayList<>();

        public Builder comment(String... lines) { return this; }
        public Builder translation(String key) { return this; }

        /**
         * The min and max are ignored in this stub, so a value may be set outside its range; the
         * loader's spec keeps the range and corrects an out-of-range value when the config is
         * loaded.
         */
        public IntValue defineInRange(String path, int fallback, int min, int max) { return add(new IntValue(path, fallback)); }
        public DoubleValue defineInRange(String path, double fallback, double min, double max) { return add(new DoubleValue(path, fallback)); }
        public BooleanValue define(String path, boolean fallback) { return add(new BooleanValue(path, fallback)); }

        private <V extends ConfigValue<?>> V add(V value) {
            values.add(value);
            return value;
        }

        public ModConfigSpec build() { return new ModConfigSpec(values); }
    }
}
