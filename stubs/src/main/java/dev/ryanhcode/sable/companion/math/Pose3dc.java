// Stand-in for a physics mod's read-only pose: it carries local points into the world and back.
package dev.ryanhcode.sable.companion.math;

import net.minecraft.world.phys.Vec3;

public interface Pose3dc {
    Vec3 transformPosition(Vec3 local);
    Vec3 transformPositionInverse(Vec3 world);
}
