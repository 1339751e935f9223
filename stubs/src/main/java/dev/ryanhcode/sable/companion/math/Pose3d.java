// Stand-in for a physics mod's pose: a turn about an origin in local space, then a move to a world
// position.
package dev.ryanhcode.sable.companion.math;

import net.minecraft.world.phys.Vec3;

import org.joml.Quaterniond;
import org.joml.Vector3d;

public final class Pose3d implements Pose3dc {
    private final Vec3 origin;
    private final Vec3 position;
    private final Quaterniond orientation;

    public Pose3d(Vec3 origin, Vec3 position, Quaterniond orientation) {
        this.origin = origin;
        this.position = position;
        this.orientation = new Quaterniond(orientation);
    }

    @Override public Vec3 transformPosition(Vec3 local) {
        Vector3d v = orientation.transform(new Vector3d(local.x - origin.x, local.y - origin.y, local.z - origin.z));
        return new Vec3(v.x + position.x, v.y + position.y, v.z + position.z);
    }

    @Override public Vec3 transformPositionInverse(Vec3 world) {
        Vector3d v = orientation.transformInverse(new Vector3d(world.x - position.x, world.y - position.y, world.z - position.z));
        return new Vec3(v.x + origin.x, v.y + origin.y, v.z + origin.z);
    }
}
