// Stand-in for the game's own blocks that the mod and the host use.
package net.minecraft.world.level.block;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public final class Blocks {
    /**
     * Render shape stays MODEL from the defaults, while the game's air is invisible.
     */
    public static final Block AIR = register("air", new Simple() {
        @Override public boolean isAirBlock() { return true; }
        @Override protected VoxelShape getShape(BlockState s, BlockGetter l, BlockPos p, CollisionContext c) { return Shapes.empty(); }
    });
    public static final Block STONE = register("stone", new Simple());
    /**
     * No axis property, so the chain is always vertical; the game's chain turns its box to match
     * its axis.
     */
    public static final Block CHAIN = register("chain", new Simple() {
        @Override protected VoxelShape getShape(BlockState s, BlockGetter l, BlockPos p, CollisionContext c) { return box(6.5, 0, 6.5, 9.5, 16, 9.5); }
    });
    public static final Block REDSTONE_BLOCK = register("redstone_block", new Simple() {
        @Override protected boolean isSignalSource(BlockState state) { return true; }
        @Override protected int getSignal(BlockState s, BlockGetter l, BlockPos p, Direction d) { return 15; }
    });

    private static Block register(String name, Block block) {
        return BuiltInRegistries.BLOCK.register(ResourceLocation.withDefaultNamespace(name), block);
    }

    private Blocks() {}

    private static class Simple extends Block {
        Simple() { super(Properties.of()); }

        @Override protected MapCodec<? extends Block> codec() { return MapCodec.of(ignored -> this); }
    }
}
