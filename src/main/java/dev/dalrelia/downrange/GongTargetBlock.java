/*
 * Defines the steel gong variant of the shared range target block, passing TargetStyle.GONG to the
 * parent and exposing a codec built from block properties alone.
 */
package dev.dalrelia.downrange;

import com.mojang.serialization.MapCodec;

import net.minecraft.world.level.block.state.BlockBehaviour;

public final class GongTargetBlock extends RangeTargetBlock {
    public static final MapCodec<GongTargetBlock> CODEC = simpleCodec(GongTargetBlock::new);

    public GongTargetBlock(BlockBehaviour.Properties properties) {
        super(properties, TargetStyle.GONG);
    }

    @Override public MapCodec<GongTargetBlock> codec() { return CODEC; }
}
