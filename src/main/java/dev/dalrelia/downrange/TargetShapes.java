/*
 * Builds and caches the outline shapes of every target style. Shapes are drawn as pixel boxes in a
 * north-facing frame, merged, and turned to each horizontal facing once in the static block, with
 * a second set for the fallen knockdown plate. shape() picks the prebuilt shape for a state. For
 * wall mounts with a non-zero offset from TargetMount, it moves that shape along the facing and
 * caches the moved copy.
 */
package dev.dalrelia.downrange;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.Direction;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public final class TargetShapes
{
    /**
     * Upright shapes, indexed by style and then by horizontal facing.
     */
    private static final Map<TargetStyle, Map<Direction, VoxelShape>> UP = new EnumMap<>(TargetStyle.class);
    /**
     * Knockdown shapes with the plate fallen flat, indexed by facing.
     */
    private static final Map<Direction, VoxelShape> DOWN = new EnumMap<>(Direction.class);
    // Wall-mounted shapes, keyed by state with the power level zeroed
    private static final Map<BlockState, VoxelShape> MOUNTED = new ConcurrentHashMap<>();

    static
    {
        for (final TargetStyle style : TargetStyle.values())
        {
            final Map<Direction, VoxelShape> orientations = new EnumMap<>(Direction.class);
            for (final Direction facing : Direction.Plane.HORIZONTAL)
            {
                orientations.put(facing, make(style, facing, false));
            }
            UP.put(style, orientations);
        }
        for (final Direction facing : Direction.Plane.HORIZONTAL)
        {
            DOWN.put(facing, make(TargetStyle.KNOCKDOWN, facing, true));
        }
    }

    private TargetShapes()
    {
    }

    public static VoxelShape shape(final BlockState state)
    {
        final TargetStyle style = ((RangeTargetBlock) state.getBlock()).style();
        final Direction facing = state.getValue(RangeTargetBlock.FACING);
        // DOWN is read only for KNOCKDOWN, because the other target blocks lack that property.
        final VoxelShape shape = style == TargetStyle.KNOCKDOWN && state.getValue(KnockdownTargetBlock.DOWN)
            ? DOWN.get(facing)
            : UP.get(style).get(facing);
        final double offset = TargetMount.offset(state);
        // A negative offset moves the shape toward the support: facing north, stepZ is -1, so an
        // offset of -0.375 moves +0.375 in z. POWER is zeroed in the key so powered and unpowered
        // states share one entry, and the concurrent map allows lookups from several threads.
        return offset == 0
            ? shape
            : MOUNTED.computeIfAbsent(state.setValue(RangeTargetBlock.POWER, 0), key -> shape.move(
                facing.getStepX() * offset,
                0,
                facing.getStepZ() * offset));
    }

    private static VoxelShape make(final TargetStyle style, final Direction facing, final boolean down)
    {
        final List<double[]> boxes = new ArrayList<>();
        // The gong is two side posts, a top bar, two hangers, and a disc of radius 5 pixels at the
        // block centre.
        if (style == TargetStyle.GONG)
        {
            boxes.add(new double[] {0, 0, 6, 2, 16, 10});
            boxes.add(new double[] {14, 0, 6, 16, 16, 10});
            boxes.add(new double[] {2, 14, 6, 14, 16, 10});
            boxes.add(new double[] {5, 11.75D, 6.75D, 6, 14, 9});
            boxes.add(new double[] {10, 11.75D, 6.75D, 11, 14, 9});
            circle(boxes, 8, 8, 5);
        }
        else if (style == TargetStyle.KNOCKDOWN)
        {
            // The knockdown is a base slab 2.5 pixels high, a short stem, and a disc of radius 3.5
            // centred 7 pixels up; when down, each plate box is laid flat.
            final double top = 2.5D;
            boxes.add(new double[] {2, 0, 4, 14, top, 16});
            final List<double[]> plate = new ArrayList<>();
            plate.add(new double[] {7.25D, top, 7, 8.75D, 4, 9});
            circle(plate, 8, 7, 3.5D);
            for (final double[] box : plate)
            {
                boxes.add(down ? fallen(box) : box);
            }
        }
        else
        {
            // depth is half the thickness in blocks, so a depth of 0.0625 gives a slab from z 7 to
            // 9.
            final double half = style.depth() * 16;
            boxes.add(new double[] {0, 0, 8 - half, 16, 16, 8 + half});
        }
        VoxelShape result = Shapes.empty();
        for (final double[] box : boxes)
        {
            result = Shapes.or(result, oriented(box, facing));
        }
        // Merging the boxes one at a time and then optimising leaves one simplified shape per
        // style and facing.
        return result.optimize();
    }

    // Approximates a disc in the XY plane with 32 horizontal slabs
    private static void circle(final List<double[]> boxes, final double cx, final double cy, final double radius)
    {
        for (int row = 0; row < 32; row++)
        {
            // Each slab uses the row edge farther from the centre, so it stays inside the disc.
            // The first and last rows get width 0 and are skipped; for radius 5, row 0 has dy 5.
            final double y0 = cy - radius + 2 * radius * row / 32;
            final double y1 = cy - radius + 2 * radius * (row + 1) / 32;
            final double dy = Math.max(Math.abs(y0 - cy), Math.abs(y1 - cy));
            final double dx = Math.sqrt(Math.max(0, radius * radius - dy * dy));
            if (dx > 0)
            {
                boxes.add(new double[] {cx - dx, y0, 7, cx + dx, y1, 9});
            }
        }
    }

    // Rotates a plate box flat onto the base, hinged at the top of the base
    private static double[] fallen(final double[] b)
    {
        // The hinge is at y 2.5 and z 8, and the plate falls toward +z of the north frame, the
        // side opposite the facing. For example, the stem at z 7 to 9 and y 2.5 to 4 becomes y 1.5
        // to 3.5 and z 8 to 9.5.
        return new double[] {
            b[0], 2.5D - (b[5] - 8), 8 + (b[1] - 2.5D),
            b[3], 2.5D - (b[2] - 8), 8 + (b[4] - 2.5D)
        };
    }

    private static VoxelShape oriented(final double[] b, final Direction facing)
    {
        // North keeps the box, south rotates it 180 degrees, and east and west swap the x and z
        // axes with one of them mirrored, so min and max stay ordered. Any vertical facing throws.
        return switch (facing)
        {
            case NORTH -> Block.box(b[0], b[1], b[2], b[3], b[4], b[5]);
            case SOUTH -> Block.box(16 - b[3], b[1], 16 - b[5], 16 - b[0], b[4], 16 - b[2]);
            case EAST -> Block.box(16 - b[5], b[1], b[0], 16 - b[2], b[4], b[3]);
            case WEST -> Block.box(b[2], b[1], 16 - b[3], b[5], b[4], 16 - b[0]);
            default -> throw new IllegalArgumentException("Horizontal target facing required");
        };
    }
}
