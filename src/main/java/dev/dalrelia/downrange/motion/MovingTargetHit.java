/*
 * A block hit result for a ray that ends on a carried target. Callers see a normal hit at the
 * world point, in the block that contains it, while the result also keeps the carrying entity and
 * the hit in the carrier's local space.
 */
package dev.dalrelia.downrange.motion;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

/** A ray trace terminating on a target carried by another entity. */
public final class MovingTargetHit extends BlockHitResult {
    private final Entity owner;
    private final BlockHitResult localHit;

    public MovingTargetHit(Entity owner, Vec3 hitPoint, BlockHitResult localHit) {
        this(owner, hitPoint, localHit.getDirection(), localHit);
    }

    /** Uses the given world face instead of the face of the local hit. */
    public MovingTargetHit(Entity owner, Vec3 hitPoint, Direction direction, BlockHitResult localHit) {
        // BlockPos.containing floors each coordinate, so a hit at (10.3, 64.9, -0.2) reports block
        // (10, 64, -1).
        super(hitPoint, direction, BlockPos.containing(hitPoint), localHit.isInside());
        this.owner = owner;
        // The local hit is rebuilt with an immutable position, so later changes to a mutable
        // position in the original cannot reach it.
        this.localHit = new BlockHitResult(localHit.getLocation(), localHit.getDirection(),
                localHit.getBlockPos().immutable(), localHit.isInside());
    }

    public Entity owner() {
        return owner;
    }

    public BlockHitResult localHit() {
        return localHit;
    }

}
