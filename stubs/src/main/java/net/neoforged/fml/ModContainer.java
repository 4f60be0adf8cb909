// Stand-in for FML: one loaded mod, its event bus and its extension points.
package net.neoforged.fml;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.config.IConfigSpec;
import net.neoforged.fml.config.ModConfig;

public abstract class ModContainer {
    private final String modId;
    private final Map<Class<?>, IExtensionPoint> extensions = new HashMap<>();
    private final List<ModConfig> configs = new ArrayList<>();

    protected ModContainer(String modId) {
        this.modId = modId;
    }

    public String getModId() {
        return modId;
    }

    public abstract IEventBus getEventBus();

    public <T extends IExtensionPoint> void registerExtensionPoint(Class<? extends T> point, T extension) {
        extensions.put(point, extension);
    }

    // Stand-in: the config is kept so the mod's config screen can list it.
    public void registerConfig(ModConfig.Type type, IConfigSpec configSpec) {
        configs.add(new ModConfig(type, configSpec, this));
    }

    /** Stand-in: the configs registered so far. */
    public List<ModConfig> getConfigs() {
        return configs;
    }

    public <T extends IExtensionPoint> Optional<T> getCustomExtension(Class<T> point) {
        return Optional.ofNullable(point.cast(extensions.get(point)));
    }
}
