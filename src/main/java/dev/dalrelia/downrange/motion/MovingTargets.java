/*
 * Lets ray clips hit targets mounted on moving structures as well as plain terrain. clip maps the
 * ray ends to world space through the optional sable mod. It then asks the optional create mod and
 * hanging target entities for a hit closer than the terrain hit, and returns the nearest one.
 * record sends a resulting hit to the paper target block entity behind its owner.
 */
package dev.dalrelia.downrange.motion;

import dev.dalrelia.downrange.PaperTargetBlockEntity;
import dev.dalrelia.downrange.compat.CreateCompat;
import dev.dalrelia.downrange.compat.SableCompat;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.fml.ModList;

public final class MovingTargets {
    public static BlockHitResult clip(Level level, ClipContext ctx, BlockHitResult terrain) {
        // Levels that are neither a ServerLevel nor client-side get the terrain result untouched.
        if (!(level instanceof ServerLevel) && !level.isClientSide) return terrain;
        Vec3 from = world(level, ctx.getFrom());
        Vec3 to = world(level, ctx.getTo());
        // Rays with non-finite ends or a squared length under 1e-12 skip the extra searches.
        if (!finite(from) || !finite(to) || from.distanceToSqr(to) < 1.0E-12) return terrain;
        // The limit is a squared distance: the whole ray on a miss, otherwise the distance to the
        // terrain hit, so 4 blocks gives 16.
        double limit = terrain.getType() == HitResult.Type.MISS
                ? from.distanceToSqr(to) : from.distanceToSqr(world(level, terrain.getLocation()));
        MovingTargetHit create = ModList.get().isLoaded("create") ? CreateCompat.clip(level, ctx, from, to, limit) : null;
        // A create hit tightens the limit, so a hanging target must be closer still to win.
        if (create != null) limit = from.distanceToSqr(create.getLocation());
        MovingTargetHit hanging = HangingTargetEntity.clipAll(level, ctx, from, to, limit);
        return hanging != null ? hanging : create != null ? create : terrain;
    }

    public static void record(MovingTargetHit hit, Entity projectile, Entity shooter, String name) {
        // Hits whose owner has died are dropped.
        if (!hit.owner().isAlive()) return;
        PaperTargetBlockEntity target = hit.owner() instanceof HangingTargetEntity hanging
                ? hanging.target()
                : ModList.get().isLoaded("create")
                ? CreateCompat.target(hit.owner(), hit.localHit().getBlockPos())
                : null;
        if (target != null) target.record(hit.localHit(), projectile, shooter, name);
    }

    public static Vec3 world(Level level, Vec3 point) {
        return ModList.get().isLoaded("sable") ? SableCompat.toWorld(level, point) : point;
    }

    private static boolean finite(Vec3 point) {
        return Double.isFinite(point.x) && Double.isFinite(point.y) && Double.isFinite(point.z);
    }

    private MovingTargets() {}
}
