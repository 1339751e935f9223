/*
 * Defines the archery variant of the shared range target block: it passes TargetStyle.ARCHERY to
 * the parent and exposes a codec built from block properties alone.
 */
package dev.dalrelia.downrange;

import com.mojang.serialization.MapCodec;

import net.minecraft.world.level.block.state.BlockBehaviour;

public final class ArcheryTargetBlock extends RangeTargetBlock {
    public static final MapCodec<ArcheryTargetBlock> CODEC = simpleCodec(ArcheryTargetBlock::new);

    public ArcheryTargetBlock(BlockBehaviour.Properties properties) {
        super(properties, TargetStyle.ARCHERY);
    }

    @Override public MapCodec<ArcheryTargetBlock> codec() { return CODEC; }
}
