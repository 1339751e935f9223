// Stand-in for a physics mod's sublevel: a box of blocks stored in the level at local positions and
// shown in the world where its pose carries them.
package dev.ryanhcode.sable.sublevel;

import dev.ryanhcode.sable.companion.math.Pose3dc;

import net.minecraft.core.Position;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;

public final class SubLevel {
    private final Level level;
    private final AABB bounds;
    private final Pose3dc pose;

    public SubLevel(Level level, AABB bounds, Pose3dc pose) {
        this.level = level;
        this.bounds = bounds;
        this.pose = pose;
    }

    public Level level() { return level; }

    public boolean contains(Position point) {
        return point.x() >= bounds.minX && point.x() < bounds.maxX && point.y() >= bounds.minY && point.y() < bounds.maxY
            && point.z() >= bounds.minZ && point.z() < bounds.maxZ;
    }

    public Pose3dc logicalPose() { return pose; }
}
