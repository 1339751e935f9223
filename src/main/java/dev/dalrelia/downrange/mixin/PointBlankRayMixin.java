/*
 * Adds a moving-target check after the Point Blank hit-scan search. The shot's segment is traced
 * again with MovingTargets.clip against the hit-scan's own result, and that result is swapped out
 * only when the trace lands on a moving target. @Pseudo and require = 0 let the game start without
 * that mod, and in that case nothing is injected.
 */
package dev.dalrelia.downrange.mixin;

import dev.dalrelia.downrange.motion.MovingTargetHit;
import dev.dalrelia.downrange.motion.MovingTargets;

import java.util.List;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/** Lets Point Blank hit-scan shots hit moving targets. */
@Pseudo
@Mixin(targets = "com.vicmatskiv.pointblank.util.HitScan", remap = false)
public abstract class PointBlankRayMixin {
    @Inject(method = "getNearestObjectInCrosshair(Lnet/minecraft/world/entity/LivingEntity;Lnet/minecraft/world/phys/Vec3;Lnet/minecraft/world/phys/Vec3;FDLjava/util/function/Predicate;Ljava/util/function/Predicate;Ljava/util/List;)Lnet/minecraft/world/phys/HitResult;",
            at = @At("RETURN"), cancellable = true, require = 0)
    private static void downrange$movingTargets(LivingEntity shooter, Vec3 eye, Vec3 view,
                                                 float tick, double range,
                                                 Predicate<Block> breakable,
                                                 Predicate<Block> passThrough,
                                                 List<BlockPos> broken,
                                                 CallbackInfoReturnable<HitResult> cir) {
        // The segment end is the eye pushed along the view by the range; eye (0, 64, 0), view (0,
        // 0, 1) and range 100 give (0, 64, 100).
        Vec3 end = eye.add(view.scale(range));
        HitResult baseline = cir.getReturnValue();
        // MovingTargets.clip takes a block result, so any other kind of result is wrapped as one
        // at the same point. Its face is the opposite of the view's nearest axis, so a view of (0,
        // 0, 1) gives SOUTH, which is reversed to NORTH.
        BlockHitResult base = baseline instanceof BlockHitResult blockHit ? blockHit :
                new BlockHitResult(baseline.getLocation(),
                        Direction.getNearest(view.x, view.y, view.z).getOpposite(),
                        BlockPos.containing(baseline.getLocation()), false);
        BlockHitResult virtual = MovingTargets.clip(shooter.level(),
                new ClipContext(eye, end, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, shooter),
                base);
        // Any other outcome leaves the original result in place, so entity hits found by the
        // hit-scan are kept.
        if (virtual instanceof MovingTargetHit) {
            cir.setReturnValue(virtual);
        }
    }
}
