/*
 * Passes each Scorched Guns projectile block trace, with its own result, through
 * MovingTargets.clip and returns that answer instead. The target class is named by string with
 * @Pseudo and require = 0, so the injection is skipped rather than failing when that mod is
 * absent.
 */
package dev.dalrelia.downrange.mixin;

import dev.dalrelia.downrange.motion.MovingTargets;

import java.util.function.Predicate;

import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/** Lets Scorched Guns projectile ray traces hit moving targets. */
@Pseudo
@Mixin(targets = "top.ribs.scguns.entity.projectile.ProjectileEntity", remap = false)
public abstract class ScorchedRayMixin {
    @Inject(method = "rayTraceBlocks", at = @At("RETURN"), cancellable = true, require = 0)
    private static void downrange$movingTargets(Level level, ClipContext context,
                                                 Predicate<BlockState> ignore,
                                                 CallbackInfoReturnable<BlockHitResult> cir) {
        // Unlike the hit-scan hook, this always replaces the returned value, whatever kind of hit
        // comes back.
        cir.setReturnValue(MovingTargets.clip(level, context, cir.getReturnValue()));
    }
}
