// Stand-in for the loader's event that fills one registry.
package net.neoforged.neoforge.registries;

import net.minecraft.resources.ResourceKey;
import net.neoforged.bus.api.Event;

public class RegisterEvent extends Event {
    private final ResourceKey<?> key;

    public RegisterEvent(ResourceKey<?> key) { this.key = key; }

    public ResourceKey<?> getRegistryKey() { return key; }
}
