/*
 * Routes projectile block hits to the targets that record them. projectileImpact adapts the game
 * event, while record also accepts calls with an explicit source name. record moves calls made off
 * the server thread back onto it, sends moving-target hits to MovingTargets and otherwise asks the
 * target controller at the hit block to record the hit.
 */
package dev.dalrelia.downrange;

import dev.dalrelia.downrange.compat.SableCompat;
import dev.dalrelia.downrange.motion.MovingTargetHit;
import dev.dalrelia.downrange.motion.MovingTargets;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.neoforged.fml.ModList;
import net.neoforged.neoforge.event.entity.ProjectileImpactEvent;

public final class ImpactHooks {
    public static void projectileImpact(ProjectileImpactEvent event) {
        // Only block hits are handled; entity hits and misses are ignored.
        if (!(event.getRayTraceResult() instanceof BlockHitResult hit)) return;
        Projectile projectile = event.getProjectile();
        record(projectile.level(), hit, projectile, projectile.getOwner(), null);
    }

    public static void record(Level level, BlockHitResult hit, Entity projectile, Entity shooter, String source) {
        if (level == null || level.isClientSide || hit.getType() != HitResult.Type.BLOCK) return;
        // A call that arrives off the server thread is queued onto it again with the same
        // arguments, so the world reads below run on the server thread.
        if (level.getServer() != null && !level.getServer().isSameThread()) {
            level.getServer().execute(() -> record(level, hit, projectile, shooter, source));
            return;
        }
        // A given source name wins; otherwise the projectile's entity type id is used, or
        // "unknown" when there is no projectile.
        String type = source != null ? source : projectile == null ? "unknown"
                : BuiltInRegistries.ENTITY_TYPE.getKey(projectile.getType()).toString();
        if (hit instanceof MovingTargetHit moving) {
            MovingTargets.record(moving, projectile, shooter, type);
            return;
        }
        // Hits in unloaded chunks are dropped before any block state is read.
        if (!level.hasChunkAt(hit.getBlockPos())) return;
        // Only the hit handed to the target gets the Sable adjustment; the block state and
        // controller are still looked up at the original position.
        BlockHitResult localHit = ModList.get().isLoaded("sable") ? SableCompat.localImpact(level, hit) : hit;
        BlockState state = level.getBlockState(hit.getBlockPos());
        if (state.getBlock() instanceof RangeTargetBlock) {
            PaperTargetBlockEntity target = RangeTargetBlock.controller(level, hit.getBlockPos(), state);
            if (target == null) return;
            target.record(localHit, projectile, shooter, type);
        }
    }

    private ImpactHooks() {}
}
