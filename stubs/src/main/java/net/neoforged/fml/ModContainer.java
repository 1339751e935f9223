// Stand-in for the loader's mod container: the mod's configs and extension points.
package net.neoforged.fml;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;

import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.common.ModConfigSpec;

public class ModContainer {
    private final String modId;
    private final Map<ModConfig.Type, ModConfigSpec> configs = new EnumMap<>(ModConfig.Type.class);
    private final Map<Class<?>, Object> extensions = new HashMap<>();

    public ModContainer(String modId) { this.modId = modId; }

    public String getModId() { return modId; }

    /**
     * Only resets the spec to its defaults, so no saved config file is read, unlike the loader.
     */
    public void registerConfig(ModConfig.Type type, ModConfigSpec spec) {
        spec.resetToDefaults();
        configs.put(type, spec);
    }

    public Map<ModConfig.Type, ModConfigSpec> getConfigs() { return configs; }

    public <T> void registerExtensionPoint(Class<T> type, T extension) { extensions.put(type, extension); }

    public <T> T getExtensionPoint(Class<T> type) { return type.cast(extensions.get(type)); }
}
