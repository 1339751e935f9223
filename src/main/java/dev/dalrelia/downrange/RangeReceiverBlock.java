/*
 * The receiver block: it mirrors a linked target's redstone output through its block entity. The
 * link comes from the item's custom data when placed, scheduled ticks end a mirrored pulse, and the
 * comparator reads the mirrored target's last signal.
 */
package dev.dalrelia.downrange;

import com.mojang.serialization.MapCodec;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.component.DataComponents;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.IntegerProperty;

/**
 * Keeps its redstone power in the POWER block-state property, while the link and hit data live in
 * the RangeReceiverBlockEntity that newBlockEntity creates for each placed receiver.
 */
public final class RangeReceiverBlock extends BaseEntityBlock {
  public static final MapCodec<RangeReceiverBlock> CODEC = simpleCodec(RangeReceiverBlock::new);
  /**
   * Reuses the target block's own property object, so a receiver and a target hold power over the
   * same range and a value can pass between them unchanged.
   */
  public static final IntegerProperty POWER = RangeTargetBlock.POWER;

  public RangeReceiverBlock(BlockBehaviour.Properties properties) {
    super(properties);
    // A new receiver starts at POWER 0 and emits nothing until its block entity raises the state.
    registerDefaultState(stateDefinition.any().setValue(POWER, 0));
  }

  @Override
  public MapCodec<RangeReceiverBlock> codec() {
    return CODEC;
  }

  @Override
  protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
    // POWER must be registered here, or the setValue call in the constructor would be refused for
    // an unknown property.
    builder.add(POWER);
  }

  @Override
  protected RenderShape getRenderShape(BlockState state) {
    return RenderShape.MODEL;
  }

  @Override
  public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
    return new RangeReceiverBlockEntity(pos, state);
  }

  @Override
  public void setPlacedBy(
      Level level, BlockPos pos, BlockState state, LivingEntity placer, ItemStack stack) {
    var tag = stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag();
    // Links only when the stack's custom data holds a LinkedTarget UUID and the block entity at
    // pos really is a receiver; a plain item yields an empty tag and the receiver stays unlinked.
    if (tag.hasUUID("LinkedTarget")
        && level.getBlockEntity(pos) instanceof RangeReceiverBlockEntity receiver)
      receiver.link(tag.getUUID("LinkedTarget"));
  }

  @Override
  protected void tick(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
    // Does nothing if the block entity is gone or of another type when the scheduled tick arrives.
    if (level.getBlockEntity(pos) instanceof RangeReceiverBlockEntity receiver) receiver.expire();
  }

  @Override
  protected boolean isSignalSource(BlockState state) {
    return true;
  }

  @Override
  protected int getSignal(BlockState state, BlockGetter level, BlockPos pos, Direction side) {
    // Gives the same strength on every side, read straight from the state, so neighbours see a
    // change only after the entity updates POWER.
    return state.getValue(POWER);
  }

  @Override
  protected boolean hasAnalogOutputSignal(BlockState state) {
    return true;
  }

  @Override
  protected int getAnalogOutputSignal(BlockState state, Level level, BlockPos pos) {
    // Falls back to 0 when no receiver entity is present.
    return level.getBlockEntity(pos) instanceof RangeReceiverBlockEntity receiver
        ? receiver.snapshot().lastSignal()
        : 0;
  }
}
