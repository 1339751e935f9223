/*
 * Converts points between Sable sublevel space and world space through reflection. register
 * resolves the helper and transform methods once. toWorld and localImpact call it lazily and
 * return their input unchanged when Sable is unavailable, when the point lies in no sublevel, or
 * when a reflective call fails.
 */
package dev.dalrelia.downrange.compat;

import dev.dalrelia.downrange.Downrange;

import java.lang.reflect.Method;

import net.minecraft.core.Position;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

public final class SableCompat {
    private static Object helper;
    private static Method containing, pose, outward, inward;
    /**
     * initialized is set before the lookups, so a failed lookup is never retried.
     */
    private static boolean initialized, warned;

    public static void register() {
        if (initialized) return;
        initialized = true;
        try {
            helper = Class.forName("dev.ryanhcode.sable.Sable").getField("HELPER").get(null);
            containing = helper.getClass().getMethod("getContaining", Level.class, Position.class);
            pose = Class.forName("dev.ryanhcode.sable.sublevel.SubLevel").getMethod("logicalPose");
            Class<?> transform = Class.forName("dev.ryanhcode.sable.companion.math.Pose3dc");
            outward = transform.getMethod("transformPosition", Vec3.class);
            inward = transform.getMethod("transformPositionInverse", Vec3.class);
            Downrange.LOGGER.info("Downrange: Sable moving sublevel support enabled");
        } catch (ReflectiveOperationException error) {
            // A null helper is the disabled flag checked by both conversions.
            helper = null;
            warn(error);
        }
    }

    public static Vec3 toWorld(Level level, Vec3 point) {
        if (!initialized) register();
        if (helper == null) return point;
        try {
            Object sub = containing.invoke(helper, level, point);
            // Applies the sublevel's logical pose to carry a sublevel point out to world space.
            return sub == null ? point : (Vec3) outward.invoke(pose.invoke(sub), point);
        } catch (ReflectiveOperationException error) {
            warn(error);
            return point;
        }
    }

    public static BlockHitResult localImpact(Level level, BlockHitResult hit) {
        if (!initialized) register();
        // Returns the hit unchanged when its location lies within four blocks of the block centre
        // (squared distance under 16). Otherwise it finds the sublevel containing the block centre
        // and converts the location inward, keeping direction, position and the inside flag. For
        // example, a location ten blocks from the centre gives 100, so it is converted.
        if (helper == null || hit.getLocation().distanceToSqr(Vec3.atCenterOf(hit.getBlockPos())) < 16.0) return hit;
        try {
            Object sub = containing.invoke(helper, level, Vec3.atCenterOf(hit.getBlockPos()));
            if (sub == null) return hit;
            Vec3 local = (Vec3) inward.invoke(pose.invoke(sub), hit.getLocation());
            return new BlockHitResult(local, hit.getDirection(), hit.getBlockPos(), hit.isInside());
        } catch (ReflectiveOperationException error) {
            warn(error);
            return hit;
        }
    }

    /**
     * Only the first failure is logged.
     */
    private static void warn(Exception error) {
        if (!warned) {
            warned = true;
            Downrange.LOGGER.error("Downrange could not resolve a Sable transform", error);
        }
    }

    private SableCompat() {}
}
