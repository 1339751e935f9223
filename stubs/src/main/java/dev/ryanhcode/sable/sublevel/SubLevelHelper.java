// Stand-in for a physics mod's sublevel helper: the sublevels of each level, found by the point they hold.
package dev.ryanhcode.sable.sublevel;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.Position;
import net.minecraft.world.level.Level;

public final class SubLevelHelper {
    private final List<SubLevel> subLevels = new ArrayList<>();

    public SubLevel add(SubLevel subLevel) {
        subLevels.add(subLevel);
        return subLevel;
    }

    /** The sublevel of the level whose local bounds hold the point, or null. */
    public SubLevel getContaining(Level level, Position point) {
        for (SubLevel subLevel : subLevels) if (subLevel.level() == level && subLevel.contains(point)) return subLevel;
        return null;
    }
}
