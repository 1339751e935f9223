// Stand-in for the contraption mod's contraption: a local block map, the actors riding it, its bounds and owning entity.
package com.simibubi.create.content.contraptions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.simibubi.create.content.contraptions.behaviour.MovementContext;

import org.apache.commons.lang3.tuple.MutablePair;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplate;
import net.minecraft.world.phys.AABB;

public class Contraption {
    public AbstractContraptionEntity entity;
    public AABB bounds = new AABB(0, 0, 0, 0, 0, 0);
    private final Map<BlockPos, StructureTemplate.StructureBlockInfo> blocks = new HashMap<>();
    private final List<MutablePair<StructureTemplate.StructureBlockInfo, MovementContext>> actors = new ArrayList<>();
    private final Map<BlockPos, BlockEntity> clientBlockEntities = new HashMap<>();
    private int colliderVersion;

    /** The mutable map of blocks keyed by contraption-local position. */
    public Map<BlockPos, StructureTemplate.StructureBlockInfo> getBlocks() { return blocks; }

    /** The mutable list of actors: each block's info paired with its movement context. */
    public List<MutablePair<StructureTemplate.StructureBlockInfo, MovementContext>> getActors() { return actors; }

    /** A read view of the block map in local coordinates; missing positions read as air. */
    public BlockGetter getContraptionWorld() {
        return new BlockGetter() {
            @Override public BlockState getBlockState(BlockPos pos) {
                StructureTemplate.StructureBlockInfo info = blocks.get(pos);
                return info == null ? Blocks.AIR.defaultBlockState() : info.state();
            }
            @Override public BlockEntity getBlockEntity(BlockPos pos) { return getBlockEntityClientSide(pos); }
        };
    }

    /**
     * The block entity shown for a local position, made on first use from the block map entry (state and
     * saved data) and kept afterwards; null when there is no block there or the block holds no block entity.
     */
    public BlockEntity getBlockEntityClientSide(BlockPos pos) {
        BlockEntity cached = clientBlockEntities.get(pos);
        if (cached != null) return cached;
        StructureTemplate.StructureBlockInfo info = blocks.get(pos);
        if (info == null || !(info.state().getBlock() instanceof EntityBlock block)) return null;
        BlockEntity created = block.newBlockEntity(pos, info.state());
        if (created == null) return null;
        if (entity != null) {
            created.setLevel(entity.level());
            if (info.nbt() != null) created.loadWithComponents(info.nbt(), entity.level().registryAccess());
        }
        clientBlockEntities.put(pos.immutable(), created);
        return created;
    }

    /** Marks the collision shapes as out of date after a block changed. */
    public void invalidateColliders() { colliderVersion++; }
}
