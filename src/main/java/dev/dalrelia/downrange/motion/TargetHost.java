/*
 * Something that carries a target, maps local points to world space, stores block state and
 * reports changes.
 */
package dev.dalrelia.downrange.motion;

import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

public interface TargetHost {
    Vec3 toWorld(Vec3 local);
    void setState(BlockState state);
    void changed();

    default boolean active() { return true; }
}
