// Stand-in for the game's block state: a block with one value for each of its properties.
package net.minecraft.world.level.block.state;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * Only air counts as replaceable in canBeReplaced here, while the game also treats blocks marked
 * replaceable, such as tall grass or water, as replaceable.
 */
public final class BlockState {
    private final Block owner;
    private final StateDefinition<Block, BlockState> definition;
    private final List<Object> values;
    int id = -1;

    public BlockState(Block owner, StateDefinition<Block, BlockState> definition, List<Object> values) {
        this.owner = owner;
        this.definition = definition;
        this.values = values;
    }

    public Block getBlock() { return owner; }
    public boolean is(Block block) { return owner == block; }
    public boolean isAir() { return owner.isAirBlock(); }
    public boolean canBeReplaced() { return isAir(); }
    public boolean hasBlockEntity() { return owner instanceof EntityBlock; }
    public boolean hasProperty(Property<?> property) { return definition.getProperties().contains(property); }

    public <T extends Comparable<T>> T getValue(Property<T> property) {
        int index = definition.getProperties().indexOf(property);
        if (index < 0) throw new IllegalArgumentException("Cannot get property " + property.getName() + " of " + owner);
        @SuppressWarnings("unchecked") T value = (T) values.get(index);
        return value;
    }

    public <T extends Comparable<T>, V extends T> BlockState setValue(Property<T> property, V value) {
        int index = definition.getProperties().indexOf(property);
        if (index < 0) throw new IllegalArgumentException("Cannot set property " + property.getName() + " of " + owner);
        List<Object> changed = new ArrayList<>(values);
        changed.set(index, value);
        BlockState state = definition.get(changed);
        if (state == null) throw new IllegalArgumentException("Cannot set " + property.getName() + " to " + value);
        return state;
    }

    public Map<Property<?>, Comparable<?>> getValues() {
        Map<Property<?>, Comparable<?>> map = new LinkedHashMap<>();
        for (int i = 0; i < values.size(); i++) map.put(definition.getProperties().get(i), (Comparable<?>) values.get(i));
        return map;
    }

    public VoxelShape getShape(BlockGetter level, BlockPos pos) { return getShape(level, pos, CollisionContext.empty()); }
    public VoxelShape getShape(BlockGetter level, BlockPos pos, CollisionContext context) { return owner.getShape(this, level, pos, context); }
    /**
     * Returns the outline shape, whereas the game asks the block for its own collision shape,
     * which can differ, as for fences or flowers.
     */
    public VoxelShape getCollisionShape(BlockGetter level, BlockPos pos) { return getShape(level, pos); }
    public boolean isSignalSource() { return owner.isSignalSource(this); }
    public int getSignal(BlockGetter level, BlockPos pos, Direction side) { return owner.getSignal(this, level, pos, side); }
    public boolean hasAnalogOutputSignal() { return owner.hasAnalogOutputSignal(this); }
    public int getAnalogOutputSignal(Level level, BlockPos pos) { return owner.getAnalogOutputSignal(this, level, pos); }
    public BlockState rotate(Rotation rotation) { return owner.rotate(this, rotation); }
    public BlockState mirror(Mirror mirror) { return owner.mirror(this, mirror); }

    public void handleNeighborChanged(Level level, BlockPos pos, Block source, BlockPos from, boolean moved) {
        owner.neighborChanged(this, level, pos, source, from, moved);
    }

    public void onRemove(Level level, BlockPos pos, BlockState next, boolean moved) { owner.onRemove(this, level, pos, next, moved); }
    public void tick(ServerLevel level, BlockPos pos, RandomSource random) { owner.tick(this, level, pos, random); }
    public void onProjectileHit(Level level, BlockState state, BlockHitResult hit, Projectile projectile) { owner.onProjectileHit(level, state, hit, projectile); }

    public ItemInteractionResult useItemOn(ItemStack stack, Level level, Player player, InteractionHand hand, BlockHitResult hit) {
        return owner.useItemOn(stack, this, level, hit.getBlockPos(), player, hand, hit);
    }

    public InteractionResult useWithoutItem(Level level, Player player, BlockHitResult hit) {
        return owner.useWithoutItem(this, level, hit.getBlockPos(), player, hit);
    }

    @Override public String toString() { return owner + getValues().toString(); }
}
