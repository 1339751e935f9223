/*
 * Exercises the bridges from the gun mods' hit events into target scoring. A paper target is
 * placed at TARGET, and each shot is traced north from MUZZLE the way a gun traces it. Hits then
 * arrive as a pointblank BlockHitEvent, an scguns GunProjectileHitEvent, or a NeoForge
 * ProjectileImpactEvent. A Sable sublevel posed a quarter turn away checks that a world-space
 * impact is mapped back to the same local spot, and that MovingTargets.world maps points out
 * through the pose. The second test shows that cancelled events, misses, and points outside the
 * sublevel change nothing.
 */
package dev.dalrelia.downrange;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.vicmatskiv.pointblank.Platform;
import com.vicmatskiv.pointblank.event.BlockHitEvent;

import dev.dalrelia.downrange.motion.MovingTargets;
import dev.ryanhcode.sable.Sable;
import dev.ryanhcode.sable.companion.math.Pose3d;
import dev.ryanhcode.sable.sublevel.SubLevel;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.projectile.Arrow;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.ProjectileImpactEvent;

import org.joml.Quaterniond;
import org.junit.jupiter.api.Test;

import standin.Host;
import top.ribs.scguns.entity.projectile.ProjectileEntity;
import top.ribs.scguns.event.GunProjectileHitEvent;

class GunModJobsTest {
    private static final BlockPos TARGET = new BlockPos(0, 1, 0);
    /**
     * The muzzle is five blocks south of the target, at its middle height.
     */
    private static final Vec3 MUZZLE = new Vec3(0.5, 1.5, 5);

    /** Places a paper target on stone at TARGET, facing a player five blocks south. */
    private static PaperTargetBlockEntity place(final Host host) {
        host.level.setBlock(BlockPos.ZERO, Blocks.STONE.defaultBlockState(), Block.UPDATE_ALL);
        // The player stands 5.5 blocks south of the stone, facing north, and clicks its top, so
        // the target ends up at (0, 1, 0).
        host.player.setPos(0.5, 1, 5.5);
        host.player.setYRot(180);
        host.player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(
            BuiltInRegistries.ITEM.get(ResourceLocation.fromNamespaceAndPath("downrange", "paper_target"))));
        host.use(host.player, BlockPos.ZERO, Direction.UP, new Vec3(0.5, 1, 0.5));
        return (PaperTargetBlockEntity) host.level.getBlockEntity(TARGET);
    }

    /** The block a shot from the muzzle straight north strikes, traced as a gun traces it. */
    private static BlockHitResult trace(final Host host) {
        // The 8-block trace reaches z -3, so it passes through the target between z 0 and z 1.
        return host.level.clip(new ClipContext(MUZZLE, MUZZLE.add(0, 0, -8), ClipContext.Block.COLLIDER,
            ClipContext.Fluid.NONE, host.player));
    }

    private static Arrow bullet(final Host host) {
        // A motionless arrow at the muzzle, used only as the projectile the events carry.
        return new Arrow(host.level, host.player, MUZZLE, Vec3.ZERO);
    }

    /** A sublevel around the target whose pose turns it a quarter about Y and carries it to (100, 64, 50). */
    private static Pose3d sublevel(final Host host) {
        // The sublevel box spans -8 to 8 on x and z, so it holds both the target and the muzzle at
        // z 5.
        final Pose3d pose = new Pose3d(Vec3.ZERO, new Vec3(100, 64, 50), new Quaterniond().rotateY(Math.PI / 2));
        Sable.HELPER.add(new SubLevel(host.level, new AABB(-8, 0, -8, 8, 16, 8), pose));
        return pose;
    }

    @Test
    void gunModHitsAreRecordedAndSublevelPointsMapped() {
        final PrintStream err = System.err;
        final ByteArrayOutputStream log = new ByteArrayOutputStream();
        // Standard error is captured only while the mods start, and the finally block restores it
        // even if startup throws.
        System.setErr(new PrintStream(log, true));
        final Host host;
        try {
            host = Host.start(Dist.DEDICATED_SERVER, "pointblank", "scguns", "sable", "irons_artifice");
        } finally {
            System.setErr(err);
        }
        assertTrue(log.toString().contains("Iron's Arms 'n Artifice native bullet-impact compatibility enabled"));
        final PaperTargetBlockEntity target = place(host);
        final Pose3d pose = sublevel(host);
        final String shooter = host.player.getName().getString();

        Platform.getInstance().getEventBus().post(new BlockHitEvent(host.player, bullet(host), trace(host)));
        assertEquals("pointblank:bullet", target.lastHit().projectile());
        assertEquals(shooter, target.lastHit().shooter());

        NeoForge.EVENT_BUS.post(new GunProjectileHitEvent(trace(host), new ProjectileEntity(host.level, host.player)));
        assertEquals("scguns:projectile", target.lastHit().projectile());
        assertEquals(shooter, target.lastHit().shooter());
        // Keeps this local hit so the mapped impact below can be compared against its u and v.
        final HitRecord local = target.lastHit();

        // The physics mod reports the strike where the world shows the target: the hit maps back inside.
        final BlockHitResult hit = trace(host);
        // Only the location is moved into world space by the pose, while the block and face stay
        // local. The third hit still lands at the same u and v, to within 1e-9.
        NeoForge.EVENT_BUS.post(new ProjectileImpactEvent(bullet(host), new BlockHitResult(
            pose.transformPosition(hit.getLocation()), hit.getDirection(), hit.getBlockPos(), false)));
        assertEquals(3, target.hitCount());
        assertEquals("minecraft:arrow", target.lastHit().projectile());
        assertEquals(local.u(), target.lastHit().u(), 1e-9);
        assertEquals(local.v(), target.lastHit().v(), 1e-9);
        assertTrue(pose.transformPosition(MUZZLE).distanceTo(MovingTargets.world(host.level, MUZZLE)) < 1e-9);
        // The quarter turn sends (0.5, 0.5, 3) to (3, 0.5, -0.5), and the pose's offset of (100,
        // 64, 50) then gives (103, 64.5, 49.5).
        assertTrue(new Vec3(103, 64.5, 49.5).distanceTo(MovingTargets.world(host.level, new Vec3(0.5, 0.5, 3))) < 1e-9);
    }

    @Test
    void cancelledMissedAndOutsideHitsAreLeftAlone() {
        final Host host = Host.start(Dist.DEDICATED_SERVER, "pointblank", "scguns", "sable");
        final PaperTargetBlockEntity target = place(host);
        sublevel(host);
        final BlockHitEvent cancelled = new BlockHitEvent(host.player, bullet(host), trace(host));
        cancelled.setCanceled(true);
        Platform.getInstance().getEventBus().post(cancelled);
        final BlockHitResult hit = trace(host);
        NeoForge.EVENT_BUS.post(new GunProjectileHitEvent(BlockHitResult.miss(hit.getLocation(), hit.getDirection(),
            hit.getBlockPos()), new ProjectileEntity(host.level, host.player)));
        // Neither the cancelled event nor the miss result is recorded.
        assertEquals(0, target.hitCount());

        // Without a player the bullet's own level is used, and the hit has no shooter.
        Platform.getInstance().getEventBus().post(new BlockHitEvent(null, bullet(host), trace(host)));
        // With no player on the event, the hit is recorded with an empty shooter name.
        assertEquals("", target.lastHit().shooter());
        // A plain shot inside the sublevel lands near its block, so it is kept as it is.
        host.shoot(host.player, MUZZLE, new Vec3(0, 0, -8));
        host.tick(1);
        // The plain shot counts as well, which brings the total to two hits.
        assertEquals(2, target.hitCount());
        final Vec3 outside = new Vec3(20, 1, 0);
        // A point outside the sublevel box comes back unchanged.
        assertEquals(outside, MovingTargets.world(host.level, outside));
    }
}
