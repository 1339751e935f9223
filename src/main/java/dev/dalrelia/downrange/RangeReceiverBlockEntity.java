/*
 * Runs a receiver block that mirrors a target it is linked to by UUID. TargetLinks gets the
 * receiver subscribed on link and on load. receive copies the source target's full save into a
 * private detached PaperTargetBlockEntity snapshot, copies its power and pulse deadline, and tells
 * listeners about new hits. expire and schedule give the same pulse timing as the target, with no
 * expiry while the mirrored target is held. Saves keep the link, deadline, snapshot state and
 * snapshot data; client updates use the snapshot's smaller update tag.
 */
package dev.dalrelia.downrange;

import dev.dalrelia.downrange.motion.TargetLinks;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.function.Consumer;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public final class RangeReceiverBlockEntity extends BlockEntity {
  private UUID linked;
  /**
   * Never placed in the world, at BlockPos.ZERO; created lazily with the default paper target
   * state until real data arrives.
   */
  private PaperTargetBlockEntity snapshot;
  private long pulseUntil;
  private final List<Consumer<HitRecord>> listeners = new ArrayList<>();

  public RangeReceiverBlockEntity(BlockPos pos, BlockState state) {
    super(Downrange.RECEIVER_ENTITY.get(), pos, state);
  }

  public UUID linkedTarget() {
    return linked;
  }

  /**
   * The new UUID takes effect in TargetLinks straight away through subscribe.
   */
  public void link(UUID target) {
    linked = target;
    setChanged();
    TargetLinks.subscribe(this);
  }

  public boolean isAvailable() {
    return level != null
        && !isRemoved()
        && level.hasChunkAt(worldPosition)
        && level.getBlockEntity(worldPosition) == this;
  }

  /**
   * Null on the client or without a level; lookups go through TargetLinks by UUID, not by
   * position.
   */
  public PaperTargetBlockEntity source() {
    return level == null || level.isClientSide
        ? null
        : TargetLinks.source(level.getServer(), linked);
  }

  public PaperTargetBlockEntity snapshot() {
    if (snapshot == null) {
      snapshot =
          new PaperTargetBlockEntity(
              BlockPos.ZERO, Downrange.PAPER_TARGET.get().defaultBlockState());
      if (level != null) snapshot.setLevel(level);
    }
    return snapshot;
  }

  public int outputSignal() {
    return getBlockState().getValue(RangeTargetBlock.POWER);
  }

  public void listen(Consumer<HitRecord> listener) {
    listeners.add(listener);
  }

  public void unlisten(Consumer<HitRecord> listener) {
    listeners.remove(listener);
  }

  /**
   * Hit count is read before the snapshot is replaced so new hits can be told apart. The snapshot
   * is rebuilt from the source's current state so its style matches the source.
   */
  public void receive(PaperTargetBlockEntity source, boolean emitHit) {
    long previousHits = snapshot().hitCount();
    snapshot = new PaperTargetBlockEntity(BlockPos.ZERO, source.getBlockState());
    snapshot.setLevel(level);
    var data = source.saveWithFullMetadata(level.registryAccess());
    snapshot.loadWithComponents(data, level.registryAccess());
    // The deadline comes from the full save, since the target keeps PulseUntil out of client data.
    pulseUntil = data.getLong("PulseUntil");
    power(source.outputSignal());
    // A held source keeps the mirrored power on, so no expiry tick is booked.
    if (!source.isHeld() && outputSignal() > 0) schedule();
    setChanged();
    level.sendBlockUpdated(
        worldPosition, getBlockState(), getBlockState(), Block.UPDATE_CLIENTS);
    level.updateNeighbourForOutputSignal(worldPosition, getBlockState().getBlock());
    // Listeners only hear about hits that are new since the previous snapshot.
    if (emitHit && snapshot.hitCount() > previousHits && snapshot.lastHit() != null)
      for (var listener : List.copyOf(listeners)) listener.accept(snapshot.lastHit());
  }

  private void power(int power) {
    // Skips the block change and neighbour update when power is unchanged.
    if (outputSignal() == power) return;
    level.setBlock(
        worldPosition,
        getBlockState().setValue(RangeTargetBlock.POWER, power),
        Block.UPDATE_ALL);
    level.updateNeighborsAt(worldPosition, getBlockState().getBlock());
  }

  private void schedule() {
    // Same delay rule as the target: the time left until pulseUntil, kept between 1 and 1200
    // ticks.
    if (!level.getBlockTicks().hasScheduledTick(worldPosition, getBlockState().getBlock()))
      level.scheduleTick(
          worldPosition,
          getBlockState().getBlock(),
          Math.clamp(pulseUntil - level.getGameTime(), 1, 1200));
  }

  public void expire() {
    if (snapshot().isHeld()) return;
    if (level.getGameTime() >= pulseUntil) power(0);
    else schedule();
  }

  @Override
  public void onLoad() {
    super.onLoad();
    if (level != null && !level.isClientSide) {
      TargetLinks.subscribe(this);
      if (!snapshot().isHeld() && outputSignal() > 0) schedule();
    }
  }

  @Override
  protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
    super.saveAdditional(tag, registries);
    save(tag, registries, false);
  }

  /**
   * update chooses the snapshot's client data; otherwise its full save, history included.
   */
  private void save(CompoundTag tag, HolderLookup.Provider registries, boolean update) {
    if (linked != null) tag.putUUID("LinkedTarget", linked);
    tag.putLong("PulseUntil", pulseUntil);
    tag.put(
        "TargetState",
        NbtUtils.writeBlockState(snapshot().getBlockState()));
    tag.put(
        "TargetData",
        update
            ? snapshot().getUpdateTag(registries)
            : snapshot().saveWithFullMetadata(registries));
  }

  @Override
  protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
    super.loadAdditional(tag, registries);
    linked = tag.hasUUID("LinkedTarget") ? tag.getUUID("LinkedTarget") : null;
    pulseUntil = tag.getLong("PulseUntil");
    BlockState state =
        NbtUtils.readBlockState(
                registries.lookupOrThrow(Registries.BLOCK),
                tag.getCompound("TargetState"));
    // Falls back to a default paper target when the saved state is not a target block.
    if (!(state.getBlock() instanceof RangeTargetBlock))
      state = Downrange.PAPER_TARGET.get().defaultBlockState();
    snapshot = new PaperTargetBlockEntity(BlockPos.ZERO, state);
    if (level != null) snapshot.setLevel(level);
    snapshot.loadWithComponents(tag.getCompound("TargetData"), registries);
  }

  @Override
  public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
    var tag = new CompoundTag();
    save(tag, registries, true);
    return tag;
  }

  @Override
  public ClientboundBlockEntityDataPacket getUpdatePacket() {
    return ClientboundBlockEntityDataPacket.create(this);
  }
}
