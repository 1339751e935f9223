/*
 * Hooks the shared block ray trace so that each clip on a server level or on the client level is
 * passed, together with its ordinary result, to MovingTargets.clip. Whatever that call returns
 * becomes the result the caller sees.
 */
package dev.dalrelia.downrange.mixin;

import dev.dalrelia.downrange.motion.MovingTargets;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Level.clip lives on BlockGetter. Injecting at its return lets moving targets
 * replace the base ray trace result for every caller.
 */
@Mixin(value = BlockGetter.class, priority = 900)
public interface MovingTargetClipMixin {
    @Inject(method = "clip", at = @At("RETURN"), cancellable = true)
    private void downrange$movingTargets(ClipContext context, CallbackInfoReturnable<BlockHitResult> cir) {
        // The mixin is applied to an interface, so any BlockGetter reaches this point; only Level
        // instances go on.
        if (!(this instanceof Level level)) {
            return;
        }
        // Only server levels and the ClientLevel take part.
        if (level instanceof ServerLevel
                || level.getClass().getName().equals("net.minecraft.client.multiplayer.ClientLevel")) {
            cir.setReturnValue(MovingTargets.clip(level, context, cir.getReturnValue()));
        }
    }
}
