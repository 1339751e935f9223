/*
 * An entity that carries a range target as a detached PaperTargetBlockEntity. The target's block
 * state id and its update tag are synced to clients through entity data. target() lazily rebuilds
 * the block entity from those two values, and the cache is cleared whenever either changes. On the
 * server, each tick hands movement to CreateChains and pulses the target, or drops the target as
 * an item when Create is not loaded; clients ease toward the server position. Each carrier that
 * joins a level is indexed in LOADED, so clipAll can test ray segments against carriers.
 */
package dev.dalrelia.downrange.motion;

import dev.dalrelia.downrange.Downrange;
import dev.dalrelia.downrange.PaperTargetBlockEntity;
import dev.dalrelia.downrange.RangeTargetBlock;
import dev.dalrelia.downrange.TargetMount;
import dev.dalrelia.downrange.TargetShapes;
import dev.dalrelia.downrange.compat.CreateChains;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.neoforged.fml.ModList;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;

public final class HangingTargetEntity extends Entity implements TargetHost {
    /**
     * Holds the target's block state as a Block.getId number. It sets the hitbox height and the
     * state used when the target is rebuilt.
     */
    private static final EntityDataAccessor<Integer> STATE = SynchedEntityData.defineId(HangingTargetEntity.class,
            EntityDataSerializers.INT);
    /**
     * The target's update tag, written by changed() and read back when target() rebuilds the
     * target.
     */
    private static final EntityDataAccessor<CompoundTag> TARGET = SynchedEntityData.defineId(
            HangingTargetEntity.class, EntityDataSerializers.COMPOUND_TAG);
    /** Loaded carriers per level: aiming scans this index, never the whole world. */
    private static final Map<Level, List<WeakReference<HangingTargetEntity>>> LOADED =
            Collections.synchronizedMap(new WeakHashMap<>());

    /**
     * Cached target; null means the next target() call rebuilds it from the synced data.
     */
    private PaperTargetBlockEntity target;
    private BlockPos anchor = BlockPos.ZERO;
    /**
     * Whether connection is null decides how progress is bounded on load: modulo 360 without a
     * connection, clamped to 0..1 with one.
     */
    private BlockPos connection;
    /**
     * Rail ends are stored relative to the anchor's lower corner. With anchor (10, 64, 10), a
     * world start of (10.5, 63, 10.5) is kept as (0.5, -1, 0.5).
     */
    private Vec3 railStart;
    private Vec3 railEnd;
    private double progress;
    /**
     * Either 1 or -1: reverse() flips the sign, and loading maps any value other than -1 to 1.
     */
    private int travelDirection = 1;
    /**
     * Client interpolation state: the ticks left and the position being approached.
     */
    private int lerpSteps;
    private double lerpX;
    private double lerpY;
    private double lerpZ;

    public HangingTargetEntity(EntityType<? extends HangingTargetEntity> type, Level level) {
        super(type, level);
        // noPhysics lets the carrier move through blocks without collision.
        this.noPhysics = true;
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        // The default is the paper target hung from the ceiling, so a new carrier has a valid
        // state before configure runs.
        builder.define(STATE, Block.getId(Downrange.PAPER_TARGET.get().defaultBlockState()
                .setValue(RangeTargetBlock.MOUNT, TargetMount.CEILING)));
        builder.define(TARGET, new CompoundTag());
    }

    public static void joined(EntityJoinLevelEvent event) {
        // Each carrier is added as a weak reference and nothing here removes it; clipAll prunes
        // entries that are cleared or dead. Keying the map weakly by level lets the list of an
        // unloaded level go.
        if (event.getEntity() instanceof HangingTargetEntity hanger) {
            LOADED.computeIfAbsent(event.getLevel(), ignored -> new ArrayList<>())
                    .add(new WeakReference<>(hanger));
        }
    }

    public void configure(BlockPos anchor, BlockPos connection, BlockState state) {
        this.anchor = anchor.immutable();
        this.connection = connection == null ? null : connection.immutable();
        this.entityData.set(STATE, Block.getId(state));
        // Clearing the cache makes the next target() call rebuild the target with the new state.
        this.target = null;
        this.refreshDimensions();
    }

    public BlockPos anchor() {
        return anchor;
    }

    public BlockPos connection() {
        return connection;
    }

    public double progress() {
        return progress;
    }

    public void progress(double progress) {
        this.progress = progress;
    }

    public int travelDirection() {
        return travelDirection;
    }

    public void reverse() {
        travelDirection = -travelDirection;
    }

    public boolean hasRail() {
        return railStart != null && railEnd != null;
    }

    public void setRail(Vec3 start, Vec3 end) {
        railStart = start.subtract(Vec3.atLowerCornerOf(anchor));
        railEnd = end.subtract(Vec3.atLowerCornerOf(anchor));
    }

    /**
     * Needs hasRail() to be true; otherwise the rail ends are null.
     */
    public double railLength() {
        return railStart.distanceTo(railEnd);
    }

    public Vec3 railPoint(double progress) {
        // Interpolates between the stored relative ends and shifts the result by the anchor:
        // progress 0 gives the start, 1 the end and 0.5 the midpoint.
        return railStart.lerp(railEnd, progress).add(Vec3.atLowerCornerOf(anchor));
    }

    public PaperTargetBlockEntity target() {
        if (target == null) {
            BlockState state = Block.stateById(entityData.get(STATE));
            // An id that does not decode to a range target block falls back to the plain paper
            // target, so a bad synced value still yields a usable target.
            if (!(state.getBlock() instanceof RangeTargetBlock)) {
                state = Downrange.PAPER_TARGET.get().defaultBlockState();
            }
            // Uses BlockPos.ZERO because the target lives on the carrier, not in the world;
            // setMovingHost links it back to this entity as its TargetHost.
            target = new PaperTargetBlockEntity(BlockPos.ZERO, state);
            target.setLevel(level());
            target.setMovingHost(this);
            target.loadWithComponents(entityData.get(TARGET), level().registryAccess());
            // Registration with TargetLinks happens on the server only.
            if (!level().isClientSide) {
                TargetLinks.register(target);
            }
        }
        return target;
    }

    @Override
    public EntityDimensions getDimensions(Pose pose) {
        BlockState state = Block.stateById(entityData.get(STATE));
        // Height is the style's height plus half a block, or 1.5 when the state is not a range
        // target; width is always one block.
        float height = state.getBlock() instanceof RangeTargetBlock block ? block.style().height() + 0.5F : 1.5F;
        return EntityDimensions.scalable(1.0F, height);
    }

    @Override
    public void onSyncedDataUpdated(EntityDataAccessor<?> key) {
        super.onSyncedDataUpdated(key);
        // On the client, a new state or tag drops the cached target so that target() rebuilds it
        // from the received data; only a state change alters the hitbox.
        if (level().isClientSide && (STATE.equals(key) || TARGET.equals(key))) {
            target = null;
            if (STATE.equals(key)) {
                refreshDimensions();
            }
        }
    }

    /**
     * The carrier is not pickable, not hittable by projectiles and not pushable; shots reach it
     * through the ray trace hooks and clipAll.
     */
    @Override
    public boolean isPickable() {
        return false;
    }

    @Override
    public boolean canBeHitByProjectile() {
        return false;
    }

    @Override
    public boolean isPushable() {
        return false;
    }

    @Override
    public void tick() {
        super.tick();
        // Each tick moves a share of the remaining distance equal to 1 over the steps left. With 3
        // steps it moves 1/3, then 1/2, then all that is left, landing exactly on the target
        // position.
        if (level().isClientSide && lerpSteps > 0) {
            double alpha = 1.0 / lerpSteps--;
            setPos(getX() + (lerpX - getX()) * alpha,
                    getY() + (lerpY - getY()) * alpha,
                    getZ() + (lerpZ - getZ()) * alpha);
        }
        if (!level().isClientSide) {
            // Without Create loaded, the carrier turns back into an item and stops ticking.
            if (!ModList.get().isLoaded("create")) {
                dropTarget();
                return;
            }
            CreateChains.tick(this);
            // This alive check keeps a carrier that was removed during this tick from pulsing its
            // target.
            if (isAlive()) {
                target().updatePulse();
            }
        }
    }

    @Override
    public void lerpTo(double x, double y, double z, float yRot, float xRot, int steps) {
        lerpX = x;
        lerpY = y;
        lerpZ = z;
        // At least one step, so the division in tick never divides by zero and a zero-step update
        // snaps into place in a single tick.
        lerpSteps = Math.max(1, steps);
    }

    @Override
    public Vec3 toWorld(Vec3 local) {
        // Local space has its origin at the block corner under the entity's centre. With the
        // entity at (10.5, 64, 3.5), local (0.5, 0, 0.5) maps to (10.5, 64, 3.5); toLocal is the
        // inverse.
        return local.add(getX() - 0.5, getY(), getZ() - 0.5);
    }

    public Vec3 toLocal(Vec3 world) {
        return world.subtract(getX() - 0.5, getY(), getZ() - 0.5);
    }

    @Override
    public void setState(BlockState state) {
        entityData.set(STATE, Block.getId(state));
    }

    @Override
    public boolean active() {
        // Active only while the carrier is alive and actually added to a level.
        return isAlive() && isAddedToLevel();
    }

    @Override
    public void changed() {
        // Writing the update tag into synced data carries target changes to clients, where it
        // clears their cached copy.
        entityData.set(TARGET, target().getUpdateTag(level().registryAccess()));
    }

    public ItemStack asItem() {
        ItemStack stack = new ItemStack(target().getBlockState().getBlock());
        // The stack carries the target's full saved data as block entity data.
        stack.set(DataComponents.BLOCK_ENTITY_DATA, CustomData.of(target().saveWithFullMetadata(level().registryAccess())));
        return stack;
    }

    /** Drops the carried target as an item and removes this carrier. */
    public void dropTarget() {
        // Only the server spawns the item, and the alive check stops a second call from dropping a
        // second copy.
        if (!level().isClientSide && isAlive()) {
            spawnAtLocation(asItem());
            discard();
        }
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        // Saving goes through target(), so a target that was never built is first built from the
        // synced data.
        tag.put("TargetState", NbtUtils.writeBlockState(target().getBlockState()));
        tag.put("TargetData", target().saveWithFullMetadata(level().registryAccess()));
        tag.put("Anchor", NbtUtils.writeBlockPos(anchor));
        if (connection != null) {
            tag.put("Connection", NbtUtils.writeBlockPos(connection));
        }
        tag.putDouble("Progress", progress);
        tag.putInt("Direction", travelDirection);
        // Rail ends are written only as a pair, each as an X/Y/Z compound in the anchor-relative
        // form.
        if (hasRail()) {
            for (String key : new String[]{"RailStart", "RailEnd"}) {
                Vec3 point = key.equals("RailStart") ? railStart : railEnd;
                CompoundTag vector = new CompoundTag();
                vector.putDouble("X", point.x);
                vector.putDouble("Y", point.y);
                vector.putDouble("Z", point.z);
                tag.put(key, vector);
            }
        }
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        BlockState state = NbtUtils.readBlockState(level().holderLookup(Registries.BLOCK),
                tag.getCompound("TargetState"));
        // A stored block that is not a range target falls back to the paper target.
        if (!(state.getBlock() instanceof RangeTargetBlock)) {
            state = Downrange.PAPER_TARGET.get().defaultBlockState();
        }
        entityData.set(STATE, Block.getId(state));
        entityData.set(TARGET, tag.getCompound("TargetData"));
        // The synced values are set first and the cache is then cleared, so the target is rebuilt
        // from the loaded tag.
        target = null;
        anchor = NbtUtils.readBlockPos(tag, "Anchor").orElse(BlockPos.ZERO);
        connection = NbtUtils.readBlockPos(tag, "Connection").orElse(null);
        // NaN or infinite progress becomes 0. Without a connection the value is then taken modulo
        // 360, keeping its sign so -30 stays -30; with a connection it is clamped, so 1.4 becomes
        // 1.
        progress = Double.isFinite(tag.getDouble("Progress")) ? tag.getDouble("Progress") : 0.0;
        progress = connection == null ? progress % 360.0 : Math.clamp(progress, 0.0, 1.0);
        travelDirection = tag.getInt("Direction") == -1 ? -1 : 1;
        railStart = readRail(tag, "RailStart");
        railEnd = readRail(tag, "RailEnd");
        refreshDimensions();
    }

    /**
     * Returns null for a missing key, a non-finite coordinate, or a point 256 blocks or more from
     * the anchor corner (squared length 65536). hasRail() is true only if both ends pass.
     */
    private static Vec3 readRail(CompoundTag tag, String key) {
        if (!tag.contains(key)) {
            return null;
        }
        CompoundTag vector = tag.getCompound(key);
        Vec3 point = new Vec3(vector.getDouble("X"), vector.getDouble("Y"), vector.getDouble("Z"));
        return Double.isFinite(point.x) && Double.isFinite(point.y) && Double.isFinite(point.z)
                && point.lengthSqr() < 65536.0 ? point : null;
    }

    /**
     * Nearest loaded carrier crossed by the segment within the given squared
     * distance, or null. Dead or collected carriers are dropped from the index.
     */
    public static MovingTargetHit clipAll(Level level, ClipContext context,
                                          Vec3 from, Vec3 to, double maxDistanceSquared) {
        // No list means no carrier has ever joined this level.
        List<WeakReference<HangingTargetEntity>> refs = LOADED.get(level);
        if (refs == null) {
            return null;
        }
        // bound shrinks to each accepted hit's squared distance, so a later carrier must be at
        // least as near to replace the current result.
        double bound = maxDistanceSquared;
        MovingTargetHit result = null;
        for (Iterator<WeakReference<HangingTargetEntity>> iterator = refs.iterator(); iterator.hasNext(); ) {
            HangingTargetEntity carrier = iterator.next().get();
            // Cleared references and dead carriers are removed from the index during the scan.
            if (carrier == null || !carrier.isAlive()) {
                iterator.remove();
                continue;
            }
            // Cheap rejection: a carrier is skipped when its box, grown by one block, neither
            // contains the start nor is crossed by the segment.
            if (!carrier.getBoundingBox().inflate(1.0).contains(from)
                    && carrier.getBoundingBox().inflate(1.0).clip(from, to).isEmpty()) {
                continue;
            }
            Vec3 localStart = carrier.toLocal(from);
            Vec3 localEnd = carrier.toLocal(to);
            VoxelShape base = TargetShapes.shape(carrier.target().getBlockState());
            BlockHitResult best = null;
            // The target shape is clipped once per block of the style's height, shifted up by 0, 1
            // and so on, and the nearest qualifying hit is kept.
            for (int align = 0; align < carrier.target().style().height(); align++) {
                BlockHitResult step = base.clip(localStart, localEnd, new BlockPos(0, align, 0));
                // Hits reported as inside, or lying on the start point (squared distance under
                // 1e-10), are ignored, so a segment that starts on the surface does not hit it
                // again.
                if (step != null && !step.isInside()
                        && !(localStart.distanceToSqr(step.getLocation()) < 1.0e-10)
                        && (best == null || localStart.distanceToSqr(step.getLocation())
                            < localStart.distanceToSqr(best.getLocation()))) {
                    best = step;
                }
            }
            if (best == null) {
                continue;
            }
            Vec3 worldHit = carrier.toWorld(best.getLocation());
            double distance = from.distanceToSqr(worldHit);
            // The small tolerance lets a hit exactly at the limit count. For example, a limit of
            // 25 with a hit at 9 sets the bound to 9, and a later carrier hit at 16 is then passed
            // over.
            if (distance <= bound + 1.0e-9) {
                bound = distance;
                result = new MovingTargetHit(carrier, worldHit, best);
            }
        }
        return result;
    }
}
