// Stand-in for the loader's list of loaded mods, set by the host for each run.
package net.neoforged.fml;

import java.util.Set;

public final class ModList {
    private static ModList current = new ModList(Set.of());
    private final Set<String> ids;

    private ModList(Set<String> ids) { this.ids = Set.copyOf(ids); }

    public static ModList get() { return current; }

    public static void set(Set<String> ids) { current = new ModList(ids); }

    public boolean isLoaded(String id) { return ids.contains(id); }
}
