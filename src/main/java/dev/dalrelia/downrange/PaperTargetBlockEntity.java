/*
 * Runs a shooting target as a block entity that scores projectile hits on its front face and turns
 * them into a redstone output. On the server, record checks a hit and scores it. It then stores
 * the result in two capped lists and running totals, and sets power from the hit's signal. In
 * pulse mode schedulePulse books a block tick, and updatePulse later drops power to zero once
 * pulseUntil has passed; held mode keeps the last signal instead. When a TargetHost is set, state
 * changes, sounds and change notices go through that host instead of the world, and scheduled
 * ticks and neighbour updates are skipped. Every visible change ends in sync, which publishes
 * through TargetLinks and sends the client data that saveClientData writes.
 */
package dev.dalrelia.downrange;

import dev.dalrelia.downrange.motion.TargetHost;
import dev.dalrelia.downrange.motion.TargetLinks;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Consumer;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

public final class PaperTargetBlockEntity extends BlockEntity {
  /**
   * Non-null while the target is carried by a moving host; many methods branch on this to avoid
   * touching the world position directly.
   */
  private TargetHost movingHost;
  /**
   * Random for each new instance until loadAdditional reads a saved TargetIdentity; receivers and
   * bound items refer to the target by this value.
   */
  private UUID identity = UUID.randomUUID();
  /**
   * Recent marks shown to clients; cleared on its own by clearMarks, while history below is kept
   * and saved only in full saves.
   */
  private final List<HitRecord> marks = new ArrayList<>();
  private final List<HitRecord> history = new ArrayList<>();
  /**
   * Read-only live view of marks, so callers see new hits but cannot edit the list.
   */
  private final List<HitRecord> visibleMarks = Collections.unmodifiableList(marks);
  /**
   * Maps a projectile UUID to the game tick of its last scored hit, for de-duplication in record.
   */
  private final Map<UUID, Long> recentProjectiles = new HashMap<>();
  private final List<Consumer<HitRecord>> listeners = new ArrayList<>();
  private HitRecord last;
  private long hits;
  /**
   * Game tick at which a pulse-mode output falls back to zero.
   */
  private long pulseUntil;
  /**
   * Far-past value meaning no knockdown motion has happened; also the default when a save has no
   * MotionTick.
   */
  private long motionTick = -1_000_000L;
  private double totalScore;
  private double bestScore;
  /**
   * True keeps the output at the last hit's signal instead of letting it expire.
   */
  private boolean held;

  public PaperTargetBlockEntity(BlockPos pos, BlockState state) {
    super(Downrange.TARGET_ENTITY.get(), pos, state);
  }

  public TargetStyle style() {
    return ((RangeTargetBlock) getBlockState().getBlock()).style();
  }

  public boolean isController() {
    return !RangeTargetBlock.isUpper(getBlockState());
  }

  /**
   * With a moving host or no level, only a lower-half entity returns itself; otherwise the world
   * lookup in RangeTargetBlock.controller decides.
   */
  public PaperTargetBlockEntity controller() {
    if (movingHost != null) return isController() ? this : null;
    return level == null
        ? isController() ? this : null
        : RangeTargetBlock.controller(level, worldPosition, getBlockState());
  }

  public boolean isDown() {
    return style() == TargetStyle.KNOCKDOWN && getBlockState().getValue(KnockdownTargetBlock.DOWN);
  }

  public long motionTick() {
    return motionTick;
  }

  public void setMovingHost(TargetHost host) {
    movingHost = host;
  }

  public boolean isMoving() {
    return movingHost != null;
  }

  public UUID identity() {
    return identity;
  }

  /**
   * Only syncs: that marks the entity changed (or notifies the host) so the current identity is
   * written out and published.
   */
  public void persistIdentity() {
    sync();
  }

  /**
   * Server side only; a moving target defers to its host's active flag, while a placed one must
   * still be the entity loaded at its position.
   */
  public boolean isAvailable() {
    return level != null
        && !level.isClientSide
        && (movingHost != null
            ? movingHost.active()
            : !isRemoved()
                && level.hasChunkAt(worldPosition)
                && level.getBlockEntity(worldPosition) == this);
  }

  /**
   * Inside a host the entity updates its own state and passes it on, since there is no world block
   * to set.
   */
  private void changeState(BlockState replacement) {
    if (movingHost != null) {
      setBlockState(replacement);
      movingHost.setState(replacement);
    } else {
      level.setBlock(worldPosition, replacement, Block.UPDATE_ALL);
    }
  }

  private void sound(SoundEvent event, float volume, float pitch) {
    // Sounds play at the block centre, mapped through the host to world coordinates when moving.
    var point =
        movingHost == null
            ? Vec3.atCenterOf(worldPosition)
            : movingHost.toWorld(Vec3.atCenterOf(worldPosition));
    level.playSound(null, point.x, point.y, point.z, event, SoundSource.BLOCKS, volume, pitch);
  }

  /**
   * Returns without effect on the client, on an upper half, on a knocked-down target or when the
   * wrong face was struck.
   */
  public void record(BlockHitResult impact, Entity projectile, Entity shooter, String tool) {
    if (level == null
        || level.isClientSide
        || !isController()
        || isDown()
        || impact.getDirection() != getBlockState().getValue(RangeTargetBlock.FACING)) {
      return;
    }
    var style = style();
    var facing = getBlockState().getValue(RangeTargetBlock.FACING);
    // Impact relative to the block's lower corner; face then measures along the facing axis from
    // the block centre, e.g. step X of 1 and a hit at x 0.9 gives 0.4, which counts only if within
    // 0.02 of depth plus mount offset.
    var facePosition =
        impact.getLocation().subtract(Vec3.atLowerCornerOf(worldPosition));
    double face =
        (facePosition.x - .5) * facing.getStepX()
            + (facePosition.z - .5) * facing.getStepZ();
    // Only hits on the target's front plane (allowing for its depth and mount offset) count.
    if (!Double.isFinite(face)
        || Math.abs(face - style.depth() - TargetMount.offset(getBlockState())) > .02) return;
    var uv =
        TargetGeometry.toFace(
            facePosition.x,
            facePosition.y,
            facePosition.z,
            facing.getStepX(),
            facing.getStepZ(),
            style.height());
    // Hits on the face plane but outside the style's printed surface are ignored.
    if (!style.onSurface(uv.u(), uv.v())) return;
    long gameTime = level.getGameTime();
    // A projectile scores at most once within 40 ticks.
    recentProjectiles.entrySet().removeIf(entry -> entry.getValue() < gameTime - 40L);
    if (projectile != null && recentProjectiles.putIfAbsent(projectile.getUUID(), gameTime) != null)
      return;
    var score = style.score(uv.u(), uv.v());
    last =
        new HitRecord(
            uv.u(),
            uv.v(),
            score.accuracy(),
            score.signal(),
            gameTime,
            tool,
            shooter == null ? "" : shooter.getName().getString());
    // Totals keep growing after the mark lists are trimmed; only reset clears them.
    hits++;
    totalScore += last.score();
    bestScore = Math.max(bestScore, last.score());
    // The same record goes into both lists, each capped by its own config value read at this hit.
    appendBounded(marks, last, TargetConfig.MAX_MARKS.get());
    appendBounded(history, last, TargetConfig.HISTORY_SIZE.get());
    // Each hit pushes the pulse deadline out from the current tick.
    pulseUntil = gameTime + TargetConfig.PULSE_TICKS.get();
    setPower(last.signal());
    if (!held) schedulePulse();
    float volume = TargetConfig.IMPACT_VOLUME.get().floatValue();
    if (volume > 0 && style == TargetStyle.GONG)
      sound(SoundEvents.ANVIL_HIT, .65F * volume, 1.65F);
    if (volume > 0 && style == TargetStyle.ARCHERY)
      sound(SoundType.GRASS.getHitSound(), .5F * volume, .8F);
    // Knocking the target down after scoring makes the isDown guard reject later hits until raise
    // or reset.
    if (style == TargetStyle.KNOCKDOWN) setDown(true);
    sync();
    // Listeners run on a copy, so a listener may unlisten during its own call.
    for (var listener : List.copyOf(listeners)) listener.accept(last);
  }

  // Appends and drops the oldest entries beyond the limit.
  private static void appendBounded(List<HitRecord> values, HitRecord hit, int maximum) {
    values.add(hit);
    // Removes from the front, e.g. 11 entries with a maximum of 10 clears index 0.
    if (values.size() > maximum) values.subList(0, values.size() - maximum).clear();
  }

  /**
   * Neighbours are updated only when power really changes, but the comparator output is refreshed
   * on every call for placed targets. A silhouette also copies power into the matching upper block
   * above it.
   */
  private void setPower(int power) {
    if (level != null && !level.isClientSide && isController()) {
      var state = getBlockState();
      if (state.getValue(RangeTargetBlock.POWER) != power) {
        changeState(state.setValue(RangeTargetBlock.POWER, power));
        if (movingHost == null) level.updateNeighborsAt(worldPosition, state.getBlock());
      }
      if (movingHost != null) return;
      level.updateNeighbourForOutputSignal(worldPosition, state.getBlock());
      if (style() == TargetStyle.SILHOUETTE) {
        var upperPosition = worldPosition.above();
        var upper = level.getBlockState(upperPosition);
        if (upper.is(state.getBlock()) && RangeTargetBlock.isUpper(upper)) {
          if (upper.getValue(RangeTargetBlock.POWER) != power) {
            level.setBlock(
                upperPosition,
                upper.setValue(RangeTargetBlock.POWER, power),
                Block.UPDATE_ALL);
          }
          level.updateNeighbourForOutputSignal(upperPosition, state.getBlock());
        }
      }
    }
  }

  private void schedulePulse() {
    if (movingHost != null
        || level == null
        || level.isClientSide
        || !isController()
        || level.getBlockTicks().hasScheduledTick(worldPosition, getBlockState().getBlock()))
      return;
    // Deadline 30 ticks ahead gives a 30-tick delay, one already past gives 1, and nothing exceeds
    // 1200. Skipped when a tick is already pending, so repeated hits do not stack ticks.
    int delay = Math.clamp(pulseUntil - level.getGameTime(), 1, 1200);
    level.scheduleTick(worldPosition, getBlockState().getBlock(), delay);
  }

  /**
   * Held targets never expire here. With a host no world block update carries the power drop, so
   * sync pushes it, and only when the output was non-zero.
   */
  public void updatePulse() {
    if (level == null || held || !isController()) return;
    if (level.getGameTime() >= pulseUntil) {
      boolean changed = outputSignal() != 0;
      setPower(0);
      if (changed && movingHost != null) sync();
    } else schedulePulse();
  }

  @Override
  public void onLoad() {
    super.onLoad();
    if (level != null && !level.isClientSide && isController()) {
      // Re-applies the current caps, which may be smaller than when the lists were saved.
      trim(marks, TargetConfig.MAX_MARKS.get());
      trim(history, TargetConfig.HISTORY_SIZE.get());
      // Resumes an unfinished pulse after loading.
      if (!held && getBlockState().getValue(RangeTargetBlock.POWER) > 0) schedulePulse();
      TargetLinks.register(this);
    }
  }

  private static void trim(List<?> values, int maximum) {
    if (values.size() > maximum) values.subList(0, values.size() - maximum).clear();
  }

  /**
   * The argument is the wanted DOWN value (true knocks the target down); returns false when the
   * style or current state makes it a no-op.
   */
  private boolean setDown(boolean down) {
    if (level == null
        || level.isClientSide
        || style() != TargetStyle.KNOCKDOWN
        || isDown() == down) return false;
    // Records when the knockdown moved last; saved with the client data.
    motionTick = level.getGameTime();
    changeState(getBlockState().setValue(KnockdownTargetBlock.DOWN, down));
    float volume = TargetConfig.IMPACT_VOLUME.get().floatValue();
    if (volume > 0)
      sound(
          down ? SoundEvents.IRON_TRAPDOOR_CLOSE : SoundEvents.IRON_TRAPDOOR_OPEN,
          .7F * volume,
          1.1F);
    return true;
  }

  public boolean raise() {
    boolean raised = setDown(false);
    if (raised) sync();
    return raised;
  }

  /**
   * Turning hold on restores the last signal; turning it off cuts power at once without starting a
   * new pulse.
   */
  public void setHeld(boolean held) {
    if (this.held == held) return;
    this.held = held;
    setPower(this.held ? lastSignal() : 0);
    sync();
  }

  public void clearMarks() {
    if (marks.isEmpty()) return;
    marks.clear();
    sync();
  }

  /**
   * Clears scores and lists but keeps identity and listeners; setDown(false) stands a knockdown
   * target back up.
   */
  public void reset() {
    setDown(false);
    marks.clear();
    history.clear();
    recentProjectiles.clear();
    last = null;
    hits = 0;
    totalScore = 0;
    bestScore = 0;
    pulseUntil = 0;
    setPower(0);
    sync();
  }

  public boolean isHeld() {
    return held;
  }

  public long hitCount() {
    return hits;
  }

  public double lastScore() {
    return last == null ? 0 : last.score();
  }

  public int lastSignal() {
    return last == null ? 0 : last.signal();
  }

  public int outputSignal() {
    return getBlockState().getValue(RangeTargetBlock.POWER);
  }

  public HitRecord lastHit() {
    return last;
  }

  public List<HitRecord> marks() {
    return visibleMarks;
  }

  /**
   * Unlike marks, returns a copy.
   */
  public List<HitRecord> history() {
    return List.copyOf(history);
  }

  /**
   * Keys keep insertion order; averageScore is totalScore over hits, e.g. 150 over 2 hits gives
   * 75.0, and 0 with no hits.
   */
  public Map<String, Object> stats() {
    Map<String, Object> values = new LinkedHashMap<>();
    values.put("hits", hits);
    values.put("averageScore", hits == 0 ? 0 : totalScore / hits);
    values.put("bestScore", bestScore);
    values.put("lastScore", lastScore());
    values.put("lastSignal", lastSignal());
    values.put("mode", held ? "held" : "pulse");
    values.put("marks", marks.size());
    values.put("targetType", style().id());
    values.put("height", style().height());
    values.put("down", isDown());
    values.put("outputSignal", outputSignal());
    return values;
  }

  public void listen(Consumer<HitRecord> listener) {
    listeners.add(listener);
  }

  public void unlisten(Consumer<HitRecord> listener) {
    listeners.remove(listener);
  }

  /**
   * Publishing happens first in both cases; a hosted target then only notifies its host and skips
   * the world block update.
   */
  private void sync() {
    if (level != null && !level.isClientSide) TargetLinks.publish(this);
    if (movingHost != null) {
      if (!level.isClientSide) movingHost.changed();
      return;
    }
    setChanged();
    if (level != null && !level.isClientSide)
      level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), Block.UPDATE_CLIENTS);
  }

  @Override
  protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
    // A full save is the client data plus history and PulseUntil.
    super.saveAdditional(tag, registries);
    saveClientData(tag);
    ListTag historyTag = new ListTag();
    history.forEach(mark -> historyTag.add(mark.save()));
    tag.put("History", historyTag);
    tag.putLong("PulseUntil", pulseUntil);
  }

  /**
   * Also used for the client update tag, so history and the pulse deadline never reach clients.
   */
  private void saveClientData(CompoundTag tag) {
    tag.putUUID("TargetIdentity", identity);
    ListTag markTag = new ListTag();
    marks.forEach(mark -> markTag.add(mark.save()));
    tag.put("Marks", markTag);
    if (last != null) tag.put("Last", last.save());
    tag.putLong("Hits", hits);
    tag.putDouble("TotalScore", totalScore);
    tag.putDouble("BestScore", bestScore);
    tag.putBoolean("Held", held);
    tag.putLong("MotionTick", motionTick);
  }

  @Override
  protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
    super.loadAdditional(tag, registries);
    // Lists are cleared first because loading can happen on an entity that already holds records.
    marks.clear();
    history.clear();
    if (tag.hasUUID("TargetIdentity")) identity = tag.getUUID("TargetIdentity");
    // 10 is the NBT compound tag type, so non-compound entries are skipped.
    loadRecords(tag.getList("Marks", 10), marks);
    loadRecords(tag.getList("History", 10), history);
    last = tag.contains("Last", 10) ? HitRecord.load(tag.getCompound("Last")) : null;
    // Stored values are bounded: hits not below 0, total at most 100 per hit (3 hits and 400
    // stored gives 300), best within 0 to 100, and non-finite numbers become 0.
    hits = Math.max(0, tag.getLong("Hits"));
    double totalValue = tag.getDouble("TotalScore");
    double bestValue = tag.getDouble("BestScore");
    totalScore = Double.isFinite(totalValue) ? Math.clamp(totalValue, 0, hits * 100.0) : 0;
    bestScore = Double.isFinite(bestValue) ? Math.clamp(bestValue, 0, 100.0) : 0;
    held = tag.getBoolean("Held");
    pulseUntil = tag.getLong("PulseUntil");
    motionTick = tag.contains("MotionTick") ? tag.getLong("MotionTick") : -1_000_000L;
  }

  // Reads at most the last 512 records.
  private static void loadRecords(ListTag recordsTag, List<HitRecord> values) {
    // Starts near the end, e.g. 600 entries begin at index 88; records that fail to load are
    // dropped.
    for (int index = Math.max(0, recordsTag.size() - 512); index < recordsTag.size(); index++) {
      var record = HitRecord.load(recordsTag.getCompound(index));
      if (record != null) values.add(record);
    }
  }

  @Override
  public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
    var tag = new CompoundTag();
    saveClientData(tag);
    return tag;
  }

  @Override
  public ClientboundBlockEntityDataPacket getUpdatePacket() {
    return ClientboundBlockEntityDataPacket.create(this);
  }
}
