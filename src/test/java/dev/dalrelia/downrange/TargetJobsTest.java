/*
 * Places and shoots every target style on a dedicated server. The first test puts each target on a
 * floor, a chain used as a wall and a ceiling. It checks facing, mount, the two-block height of
 * tall styles, the wall inset, the collision shape's rear edge, rotation and mirroring, and that
 * the silhouette's halves break together. The second test fires arrows at measured points. It
 * covers score, redstone power in pulse and held modes, the comparator output and the config caps
 * on marks and history. It then checks back-face hits, the silhouette's figure signal, gong plate
 * versus hanger, hit sounds, and the knockdown falling and being raised by a redstone signal
 * behind it.
 */
package dev.dalrelia.downrange;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;

import org.junit.jupiter.api.Test;

import standin.Host;

class TargetJobsTest {
    /** The player stands south of everything, facing north, and uses a target's item on a face. */
    private static void use(final Host host, final RangeTargetBlock target, final BlockPos on, final Direction face) {
        // Standing at z = 30.5 puts the player south of the floor row (z 0), the wall row (z 10)
        // and the ceiling row (z 20), and yaw 180 faces north, so every placed target faces south.
        host.player.setPos(0.5, 1, 30.5);
        host.player.setYRot(180);
        host.player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(target.asItem()));
        // The hit point is the centre of the clicked block, not of the clicked face.
        host.use(host.player, on, face, Vec3.atCenterOf(on));
    }

    /** Places a target on stone at (x, 0, 0), so it stands at (x, 1, 0) facing south. */
    private static PaperTargetBlockEntity floor(final Host host, final RangeTargetBlock target, final int x) {
        host.level.setBlock(new BlockPos(x, 0, 0), Blocks.STONE.defaultBlockState(), Block.UPDATE_ALL);
        use(host, target, new BlockPos(x, 0, 0), Direction.UP);
        // Stone at y 0 means the target stands at y 1 of the same column.
        return (PaperTargetBlockEntity) host.level.getBlockEntity(new BlockPos(x, 1, 0));
    }

    /** Shoots north at a point of the block column x, from five blocks south. */
    private static void shoot(final Host host, final double x, final double y) {
        // x and y are absolute coordinates: targets stand in columns 0, 3, 6, 9 and 12, so for
        // example 3.5 is the middle of column 3.
        host.shoot(host.player, new Vec3(x, y, 5), new Vec3(0, 0, -8));
        host.tick(1);
    }

    private static int power(final Level level, final BlockPos pos) {
        // POWER is the block state's emitted redstone strength, read straight from the state.
        return level.getBlockState(pos).getValue(RangeTargetBlock.POWER);
    }

    @Test
    void placesEveryTargetOnFloorWallAndCeilingFacingThePlayer() {
        final Host host = Host.start(Dist.DEDICATED_SERVER);
        // Each target takes a column three blocks apart, in the order Downrange.targets returns
        // them.
        int x = 0;
        for (final RangeTargetBlock target : Downrange.targets()) {
            final boolean tall = target.style().height() == 2;
            final BlockPos wall = new BlockPos(x, 0, 10);
            final BlockPos ceiling = new BlockPos(x, 5, 20);
            // The wall support is a chain, which is thinner than a full block, so the wall mount
            // needs the inset checked below.
            host.level.setBlock(wall, Blocks.CHAIN.defaultBlockState(), Block.UPDATE_ALL);
            host.level.setBlock(ceiling, Blocks.STONE.defaultBlockState(), Block.UPDATE_ALL);
            floor(host, target, x);
            // Using the item on the south face of the chain at z 10 places the target at z 11,
            // read back as onWall.
            use(host, target, wall, Direction.SOUTH);
            use(host, target, ceiling, Direction.DOWN);
            final BlockPos onFloor = new BlockPos(x, 1, 0);
            final BlockPos onWall = wall.relative(Direction.SOUTH);
            // Clicking under the ceiling at y 5 places the target at y 4; a two-high target hangs
            // with its lower half at y 3 so its upper half sits at y 4 under the ceiling.
            final BlockPos hung = new BlockPos(x, tall ? 3 : 4, 20);
            final List<TargetMount> mounts = List.of(TargetMount.FLOOR, TargetMount.WALL, TargetMount.CEILING);
            final List<BlockPos> places = List.of(onFloor, onWall, hung);
            for (int i = 0; i < 3; i++) {
                final BlockState state = host.level.getBlockState(places.get(i));
                assertTrue(state.is(target), target.style().id() + " " + mounts.get(i));
                assertEquals(Direction.SOUTH, state.getValue(RangeTargetBlock.FACING));
                assertEquals(mounts.get(i), state.getValue(RangeTargetBlock.MOUNT));
                // The block above holds the same target only for two-high styles.
                assertEquals(tall, host.level.getBlockState(places.get(i).above()).is(target));
            }
            // The chain ends 6.5 pixels short of its south edge: the inset keeps the rear on it.
            final BlockState mounted = host.level.getBlockState(onWall);
            assertEquals(6, mounted.getValue(RangeTargetBlock.INSET));
            // The inset of 6 pixels shows as 6/16 = 0.375 of the shape reaching past the block's
            // north side.
            assertEquals(-0.375, mounted.getShape(host.level, onWall).min(Direction.Axis.Z), 1e-9);
            // The floor-mounted shape's rear z per style: the gong and the knockdown have fixed
            // values, and every other style's back lies its depth behind the block's middle, 0.5 -
            // depth.
            final double back = switch (target.style()) {
                case GONG -> 0.375;
                case KNOCKDOWN -> 0;
                default -> 0.5 - target.style().depth();
            };
            assertEquals(back, host.level.getBlockState(onFloor).getShape(host.level, onFloor).min(Direction.Axis.Z));
            // Turning a south-facing target clockwise gives west, a left-right mirror flips it to
            // north, and a front-back mirror leaves south unchanged.
            assertEquals(Direction.WEST, mounted.rotate(Rotation.CLOCKWISE_90).getValue(RangeTargetBlock.FACING));
            assertEquals(Direction.NORTH, mounted.mirror(Mirror.LEFT_RIGHT).getValue(RangeTargetBlock.FACING));
            assertEquals(Direction.SOUTH, mounted.mirror(Mirror.FRONT_BACK).getValue(RangeTargetBlock.FACING));
            x += 3;
        }

        // The silhouette's halves stand and fall together.
        final BlockPos lower = new BlockPos(3, 1, 0);
        assertEquals(DoubleBlockHalf.UPPER, host.level.getBlockState(lower.above()).getValue(SilhouetteTargetBlock.HALF));
        host.level.setBlock(lower.above(), Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
        // Removing the upper half also removes the lower half standing below it.
        assertTrue(host.level.getBlockState(lower).isAir());
        // On the ceiling the lower half is at y 3; removing it takes the upper half at y 4 and the
        // block entity with it.
        host.level.setBlock(new BlockPos(3, 3, 20), Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
        assertTrue(host.level.getBlockState(new BlockPos(3, 4, 20)).isAir());
        assertNull(host.level.getBlockEntity(new BlockPos(3, 3, 20)));
    }

    @Test
    void shotsScoreByStylePulseAndKnockTheKnockdownDown() {
        final Host host = Host.start(Dist.DEDICATED_SERVER);
        final BlockPos at = new BlockPos(0, 1, 0);
        final PaperTargetBlockEntity paper = floor(host, Downrange.PAPER_TARGET.get(), 0);
        // These caps are global config values, so the finally block restores the defaults before
        // any later shot or test.
        TargetConfig.MAX_MARKS.set(2);
        TargetConfig.HISTORY_SIZE.set(3);
        try {
            // Each arrow reaches the target through the impact event and the block: it scores once.
            shoot(host, 0.5, 1.5);
            assertEquals(1, paper.hitCount());
            // A shot at the face centre scores 100 and gives full power 15, also read as the
            // signal on the up face.
            assertEquals(100.0, paper.lastScore());
            assertEquals(15, power(host.level, at));
            assertEquals(15, host.level.getSignal(at, Direction.UP));
            host.tick(8);
            // Eight more ticks are still within the pulse, so power stays 15.
            assertEquals(15, power(host.level, at));
            // 0.6875 is 3/16 right of the centre; that scores 50 and gives power 8.
            shoot(host, 0.6875, 1.5);
            assertEquals(50.0, paper.lastScore());
            // The new hit restarts the pulse: power stays 8 through the shot's tick plus 9 more
            // and reaches 0 on the next tick.
            assertEquals(8, power(host.level, at));
            host.tick(9);
            assertEquals(8, power(host.level, at));
            host.tick(1);
            assertEquals(0, power(host.level, at));
            // The comparator output keeps the last signal, 8, after the redstone power has gone.
            assertEquals(8, host.level.getBlockState(at).getAnalogOutputSignal(host.level, at));
            paper.setHeld(true);
            shoot(host, 0.5, 1.5);
            shoot(host, 0.5, 1.2);
            // In held mode 30 ticks pass without the power falling from the last signal.
            host.tick(30);
            assertEquals(paper.lastSignal(), power(host.level, at));
            assertEquals(4, paper.hitCount());
            // Four hits were recorded, but marks keep only the newest 2 and history the newest 3,
            // per the caps set above.
            assertEquals(2, paper.marks().size());
            assertEquals(3, paper.history().size());
            assertEquals(paper.lastHit(), paper.marks().getLast());
        } finally {
            TargetConfig.SPEC.resetToDefaults();
        }
        // The wrong face scores nothing.
        host.shoot(host.player, new Vec3(0.5, 1.5, -5), new Vec3(0, 0, 8));
        host.tick(1);
        assertEquals(4, paper.hitCount());

        // The silhouette counts its figure outside the rings as signal 1; the upper half carries it.
        final PaperTargetBlockEntity figure = floor(host, Downrange.SILHOUETTE_TARGET.get(), 3);
        // Height 2.7 is in the silhouette's upper block, outside the rings; the hit gives signal
        // 1, and the power shows on the upper block at y 2.
        shoot(host, 3.5, 2.7);
        assertEquals(1, figure.hitCount());
        assertEquals(1, figure.lastSignal());
        assertEquals(1, power(host.level, new BlockPos(3, 2, 0)));
        // Height 1.88 is in the lower block and gives the full 15.
        shoot(host, 3.5, 1.88);
        assertEquals(15, figure.lastSignal());

        // The gong rings on its plate; its hanger lies on the face plane but off the plate.
        final PaperTargetBlockEntity gong = floor(host, Downrange.STEEL_GONG.get(), 6);
        // 6.65625 is 10.5/16 into column 6 and the height is 13.5/16 up the block: a point on the
        // face plane that misses the plate, so no hit is counted.
        shoot(host, 6.65625, 1 + 13.5 / 16);
        assertEquals(0, gong.hitCount());
        shoot(host, 6.5, 1.5);
        assertEquals(1, gong.hitCount());
        // A gong hit plays the anvil hit sound, and a straw archery target plays the grass hit
        // sound.
        assertEquals(SoundEvents.ANVIL_HIT, host.level.sounds.getLast().event());
        final PaperTargetBlockEntity straw = floor(host, Downrange.ARCHERY_TARGET.get(), 9);
        shoot(host, 9.5, 1.5);
        assertEquals(1, straw.hitCount());
        assertEquals(SoundType.GRASS.getHitSound(), host.level.sounds.getLast().event());

        // The knockdown falls, ignores shots while down, and rises on a new signal behind it.
        final BlockPos plate = new BlockPos(12, 1, 0);
        final PaperTargetBlockEntity knockdown = floor(host, Downrange.KNOCKDOWN_TARGET.get(), 12);
        // 7/16 up the block hits the knockdown plate, scoring 100 and knocking it down.
        shoot(host, 12.5, 1 + 7 / 16.0);
        assertEquals(100.0, knockdown.lastScore());
        assertTrue(knockdown.isDown());
        // A hit fed straight to record while down is ignored, so the count stays 1.
        knockdown.record(new BlockHitResult(new Vec3(12.5, 1.5, 0.5625), Direction.SOUTH,
            plate, false), null, null, "test");
        assertEquals(1, knockdown.hitCount());
        // While down, the signal is 15 when queried with NORTH and 0 when queried with SOUTH.
        assertEquals(0, host.level.getSignal(plate, Direction.SOUTH));
        assertEquals(15, host.level.getSignal(plate, Direction.NORTH));
        // A redstone block on the north side, behind the south-facing plate, raises the knockdown.
        host.level.setBlock(plate.relative(Direction.NORTH), Blocks.REDSTONE_BLOCK.defaultBlockState(), Block.UPDATE_ALL);
        assertFalse(knockdown.isDown());
        shoot(host, 12.5, 1 + 7 / 16.0);
        assertTrue(knockdown.isDown());
        // A non-powering block placed at the side does not raise it.
        host.level.setBlock(plate.relative(Direction.EAST), Blocks.STONE.defaultBlockState(), Block.UPDATE_ALL);
        assertTrue(knockdown.isDown());
    }
}
