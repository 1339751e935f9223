// Stand-in for the game's block entity update packet: the position and the update tag.
package net.minecraft.network.protocol.game;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.block.entity.BlockEntity;

public record ClientboundBlockEntityDataPacket(BlockPos getPos, CompoundTag getTag) {
    public static ClientboundBlockEntityDataPacket create(BlockEntity entity) {
        return new ClientboundBlockEntityDataPacket(entity.getBlockPos(), entity.getUpdateTag(entity.getLevel().registryAccess()));
    }
}
