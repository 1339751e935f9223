/*
 * Defines the paper variant of the shared range target block, passing TargetStyle.PAPER to the
 * parent and exposing a codec built from block properties alone.
 */
package dev.dalrelia.downrange;

import com.mojang.serialization.MapCodec;

import net.minecraft.world.level.block.state.BlockBehaviour;

public final class PaperTargetBlock extends RangeTargetBlock {
    public static final MapCodec<PaperTargetBlock> CODEC = simpleCodec(PaperTargetBlock::new);

    public PaperTargetBlock(BlockBehaviour.Properties properties) {
        super(properties, TargetStyle.PAPER);
    }

    @Override public MapCodec<PaperTargetBlock> codec() { return CODEC; }
}
