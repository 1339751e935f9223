// Stand-in for the game's block entity: position, state, level, saving and client updates.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

public abstract class BlockEntity {
    private final BlockEntityType<?> type;
    protected final BlockPos worldPosition;
    protected Level level;
    private BlockState blockState;
    protected boolean remove;
    private boolean changed;

    protected BlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        this.type = type;
        this.worldPosition = pos.immutable();
        this.blockState = state;
    }

    public BlockEntityType<?> getType() { return type; }
    public BlockPos getBlockPos() { return worldPosition; }
    public BlockState getBlockState() { return blockState; }
    public void setBlockState(BlockState state) { blockState = state; }
    public Level getLevel() { return level; }
    public void setLevel(Level level) { this.level = level; }
    public boolean hasLevel() { return level != null; }
    public boolean isRemoved() { return remove; }
    public void setRemoved() { remove = true; }
    public void onLoad() {}

    /**
     * Only sets the flag; the game also marks the chunk unsaved and updates comparator outputs.
     */
    public void setChanged() { changed = true; }

    /** True once since the last call when the block entity has been marked changed (the host's dirty flag). */
    public boolean takeChanged() { boolean was = changed; changed = false; return was; }

    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {}
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {}

    public final CompoundTag saveWithoutMetadata(HolderLookup.Provider registries) {
        CompoundTag tag = new CompoundTag();
        saveAdditional(tag, registries);
        return tag;
    }

    /**
     * No id entry is written, unlike the game.
     */
    public final CompoundTag saveWithFullMetadata(HolderLookup.Provider registries) {
        CompoundTag tag = saveWithoutMetadata(registries);
        tag.putInt("x", worldPosition.getX());
        tag.putInt("y", worldPosition.getY());
        tag.putInt("z", worldPosition.getZ());
        return tag;
    }

    public final void loadWithComponents(CompoundTag tag, HolderLookup.Provider registries) { loadAdditional(tag, registries); }

    public CompoundTag getUpdateTag(HolderLookup.Provider registries) { return new CompoundTag(); }

    public ClientboundBlockEntityDataPacket getUpdatePacket() { return null; }

    /** What the client does with an update packet: load the tag it carries. */
    public void onDataPacket(ClientboundBlockEntityDataPacket packet, HolderLookup.Provider registries) {
        loadWithComponents(packet.getTag(), registries);
    }
}
