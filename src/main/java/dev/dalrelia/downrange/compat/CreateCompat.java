/*
 * Lets range target blocks keep working while Create contraptions move them. register attaches one
 * shared movement behaviour and one interaction behaviour to each block from Downrange.targets()
 * and adds movement checks. The movement callbacks record every contraption entity in TRACKED,
 * which clip later walks to ray-trace in each contraption's local space. Each target's lower block
 * gets an Actor, stored in its MovementContext's temporaryData, that wraps a
 * PaperTargetBlockEntity. Changes are written back into the contraption's block map and sent to
 * tracking players, whose clients apply them through applyClient.
 */
package dev.dalrelia.downrange.compat;

import com.simibubi.create.api.behaviour.interaction.MovingInteractionBehaviour;
import com.simibubi.create.api.behaviour.movement.MovementBehaviour;
import com.simibubi.create.api.contraption.BlockMovementChecks;
import com.simibubi.create.content.contraptions.AbstractContraptionEntity;
import com.simibubi.create.content.contraptions.Contraption;
import com.simibubi.create.content.contraptions.behaviour.MovementContext;

import dev.dalrelia.downrange.Downrange;
import dev.dalrelia.downrange.PaperTargetBlockEntity;
import dev.dalrelia.downrange.RangeTargetBlock;
import dev.dalrelia.downrange.SilhouetteTargetBlock;
import dev.dalrelia.downrange.TargetMount;
import dev.dalrelia.downrange.TargetStyle;
import dev.dalrelia.downrange.motion.MovingTargetHit;
import dev.dalrelia.downrange.motion.MovingTargetPayload;
import dev.dalrelia.downrange.motion.TargetHost;
import dev.dalrelia.downrange.motion.TargetInteraction;
import dev.dalrelia.downrange.motion.TargetLinks;

import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplate;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.neoforged.neoforge.network.PacketDistributor;

public final class CreateCompat {
    /**
     * Maps each level to contraption entity ids and weak references to those entities. The outer
     * WeakHashMap is keyed by Level. Inner entries are pruned in clip once a reference is cleared
     * or its entity is no longer alive.
     */
    private static final Map<Level, Map<Integer, WeakReference<AbstractContraptionEntity>>> TRACKED =
            Collections.synchronizedMap(new WeakHashMap<>());

    public static void register() {
        MovementBehaviour movement = new MovementBehaviour() {
            @Override public void startMoving(MovementContext context) { track(context); }
            // track is called on every tick as well as in startMoving, and it only adds an entry
            // the first time it sees an entity id.
            @Override public void tick(MovementContext context) {
                track(context);
                // Only the server advances the pulse, and only for a lower block. This gives a
                // two-block silhouette a single runtime target, created lazily by runtime on its
                // first tick.
                if (!context.world.isClientSide && !RangeTargetBlock.isUpper(context.state)) runtime(context).target.updatePulse();
            }
            // Returning true keeps tick running, and so keeps pulses updating, even while the
            // contraption's actors are disabled.
            @Override public boolean mustTickWhileDisabled() { return true; }
            // Both callbacks copy the live target state into blockEntityData when an Actor exists.
            // A context that never ticked keeps its original data.
            @Override public void stopMoving(MovementContext context) { if (context.temporaryData instanceof Actor actor) actor.save(); }
            @Override public void writeExtraData(MovementContext context) { if (context.temporaryData instanceof Actor actor) actor.save(); }
        };
        MovingInteractionBehaviour interaction = new MovingInteractionBehaviour() {
            // Always returns true, so the interaction is consumed on both sides even when no
            // target resolves. Only the server calls TargetInteraction.use.
            @Override public boolean handlePlayerInteraction(Player player, InteractionHand hand, BlockPos pos, AbstractContraptionEntity entity) {
                if (!player.level().isClientSide) { var target = target(entity, pos); if (target != null) TargetInteraction.use(target, player, hand); }
                return true;
            }
        };
        for (RangeTargetBlock target : Downrange.targets()) {
            MovementBehaviour.REGISTRY.register(target, movement);
            MovingInteractionBehaviour.REGISTRY.register(target, interaction);
        }
        // Any RangeTargetBlock may be assembled into a contraption. Silhouette blocks are also
        // marked brittle.
        BlockMovementChecks.registerMovementAllowedCheck((state, world, pos) -> state.getBlock() instanceof RangeTargetBlock ? BlockMovementChecks.CheckResult.SUCCESS : BlockMovementChecks.CheckResult.PASS);
        BlockMovementChecks.registerBrittleCheck(state -> state.getBlock() instanceof SilhouetteTargetBlock ? BlockMovementChecks.CheckResult.SUCCESS : BlockMovementChecks.CheckResult.PASS);
        // A target counts as attached in a direction in two cases. One is the silhouette pairing:
        // a lower half looking UP, or an upper half looking DOWN. The other is the mount's support
        // face, which counts for an upper half only when it is ceiling-mounted. For example, a
        // floor-mounted upper half asked about its support face returns false.
        BlockMovementChecks.registerAttachedCheck((state, world, pos, direction) -> {
            if (!(state.getBlock() instanceof RangeTargetBlock)) return BlockMovementChecks.CheckResult.PASS;
            boolean silhouettePair = state.getBlock() instanceof SilhouetteTargetBlock && direction == (RangeTargetBlock.isUpper(state) ? Direction.DOWN : Direction.UP);
            boolean supportFace = direction == TargetMount.support(state) && (!RangeTargetBlock.isUpper(state) || state.getValue(RangeTargetBlock.MOUNT) == TargetMount.CEILING);
            return BlockMovementChecks.CheckResult.of(silhouettePair || supportFace);
        });
        Downrange.LOGGER.info("Downrange: Create moving targets and chain conveyor carriers enabled");
    }

    /**
     * A context whose contraption has no entity yet is skipped. A later tick will register it once
     * the entity exists.
     */
    private static void track(MovementContext context) {
        AbstractContraptionEntity entity = context.contraption.entity;
        if (entity == null) return;
        var contraptions = TRACKED.computeIfAbsent(context.world, ignored -> new HashMap<>());
        if (!contraptions.containsKey(entity.getId())) contraptions.put(entity.getId(), new WeakReference<>(entity));
    }

    // Traces in each contraption's local space and keeps the nearest hit across all tracked contraptions.
    public static MovingTargetHit clip(Level level, ClipContext query, Vec3 start, Vec3 end, double best) {
        // best is a squared world distance from start. A contraption's hit is kept only if it is
        // no farther than best (within 1e-9), and best then shrinks so later contraptions must be
        // nearer. With no tracked contraptions the result is null.
        var contraptions = TRACKED.get(level);
        if (contraptions == null || contraptions.isEmpty()) return null;
        MovingTargetHit result = null;
        for (Iterator<WeakReference<AbstractContraptionEntity>> iterator = contraptions.values().iterator(); iterator.hasNext(); ) {
            var contraptionEntity = iterator.next().get();
            // Dead or collected entries are removed during the walk. Contraptions without a
            // contraption object or with collision disabled are only skipped.
            if (contraptionEntity == null || !contraptionEntity.isAlive()) { iterator.remove(); continue; }
            if (contraptionEntity.getContraption() == null || !contraptionEntity.collisionEnabled()) continue;
            // The ray is moved into contraption-local coordinates at partial tick 1.0.
            Vec3 localStart = contraptionEntity.toLocalVector(start, 1.0F);
            Vec3 localEnd = contraptionEntity.toLocalVector(end, 1.0F);
            Contraption contraption = contraptionEntity.getContraption();
            // Skips the contraption unless the ray starts inside its bounds (grown by one block)
            // or crosses them.
            if (!contraption.bounds.inflate(1.0).contains(localStart) && contraption.bounds.inflate(1.0).clip(localStart, localEnd).isEmpty()) continue;
            AABB entryBounds = contraption.bounds.inflate(1.0);
            // Clamps the block walk to those inflated bounds. The start becomes the entry point,
            // and the end becomes the exit point found by clipping backwards from localEnd. Each
            // falls back to the raw endpoint when clip finds nothing.
            Vec3 traceStart = entryBounds.contains(localStart) ? localStart : entryBounds.clip(localStart, localEnd).orElse(localStart);
            Vec3 traceEnd = entryBounds.contains(localEnd) ? localEnd : entryBounds.clip(localEnd, localStart).orElse(localEnd);

            // Holds what the traversal lambda must update: the nearest hit, its squared distance
            // from localStart, and positions already tested.
            class TraceState {
                BlockHitResult hit;
                double bestDistance = Double.MAX_VALUE;
                final Set<Long> seen = new HashSet<>();
            }
            TraceState trace = new TraceState();
            // The callback always returns null, so traverseBlocks visits every cell on the clamped
            // segment. The nearest hit is chosen by distance, not by the first cell reached.
            BlockGetter.traverseBlocks(traceStart, traceEnd, trace, (state, pos) -> {
                // The DOWN slot stands for the visited cell itself. Each visit therefore tests
                // that cell plus its neighbours above and on the four sides. This lets a block
                // whose shape crosses the ray from a neighbouring cell still be found.
                for (Direction direction : Direction.values()) {
                    BlockPos candidate = direction == Direction.DOWN ? pos : pos.relative(direction);
                    // Positions are stored packed as longs, so each position is shape-tested at
                    // most once per trace.
                    if (!state.seen.add(candidate.asLong())) continue;
                    StructureTemplate.StructureBlockInfo block = contraption.getBlocks().get(candidate);
                    if (block == null) continue;
                    VoxelShape shape = query.getBlockShape(block.state(), contraption.getContraptionWorld(), candidate);
                    // Clips the unclamped local ray, so every distance is measured from
                    // localStart.
                    BlockHitResult localHit = shape.clip(localStart, localEnd, candidate);
                    if (localHit == null || localHit.isInside()) continue;
                    double dist = localStart.distanceToSqr(localHit.getLocation());
                    // Drops hits at the ray's own origin (squared distance up to 1e-10) and any
                    // hit no nearer than the current best.
                    if (dist <= 1.0e-10 || dist >= state.bestDistance) continue;
                    // The position is copied with immutable() because the traversal can hand out a
                    // mutable cursor.
                    state.hit = new BlockHitResult(localHit.getLocation(), localHit.getDirection(), candidate.immutable(), localHit.isInside());
                    state.bestDistance = dist;
                }
                return null;
            }, state -> null);
            var local = trace.hit;
            if (local == null) continue;
            // The hit is mapped back to world space before comparing it against best.
            Vec3 hitPoint = contraptionEntity.toGlobalVector(local.getLocation(), 1.0F);
            double distance = start.distanceToSqr(hitPoint);
            if (distance > best + 1.0e-9) continue;
            // Moves the hit point one unit along the local face normal into world space and takes
            // the nearest axis of that offset. This way a rotated contraption reports the face as
            // seen in the world: a local NORTH face on a contraption turned a quarter turn about Y
            // comes out as east or west.
            Vec3 normalTip = contraptionEntity.toGlobalVector(local.getLocation().add(Vec3.atLowerCornerOf(local.getDirection().getNormal())), 1.0F);
            result = new MovingTargetHit(contraptionEntity, hitPoint, Direction.getNearest(normalTip.subtract(hitPoint).x, normalTip.subtract(hitPoint).y, normalTip.subtract(hitPoint).z), local);
            best = distance;
        }
        return result;
    }

    /**
     * Looks the position up in the contraption's local block map. It returns null for
     * non-contraption entities, missing blocks or non-target blocks.
     */
    public static PaperTargetBlockEntity target(Entity entity, BlockPos localPos) {
        if (!(entity instanceof AbstractContraptionEntity contraptionEntity) || contraptionEntity.getContraption() == null) return null;
        var info = contraptionEntity.getContraption().getBlocks().get(localPos);
        if (info == null || !(info.state().getBlock() instanceof RangeTargetBlock)) return null;
        // An upper half resolves to the block below, so both halves share one target.
        BlockPos local = RangeTargetBlock.isUpper(info.state()) ? localPos.below() : localPos;
        // Clients read the contraption's client-side block entity. The server finds the actor at
        // that local position and returns its Actor's target, creating the Actor if needed.
        if (entity.level().isClientSide) return contraptionEntity.getContraption().getBlockEntityClientSide(local) instanceof PaperTargetBlockEntity target ? target : null;
        for (var actor : contraptionEntity.getContraption().getActors()) if (actor.right.localPos.equals(local)) return runtime(actor.right).target;
        return null;
    }

    /**
     * Creates at most one Actor per context and caches it in temporaryData for later callbacks.
     */
    private static Actor runtime(MovementContext context) {
        if (context.temporaryData instanceof Actor actor) return actor;
        Actor actor = new Actor(context);
        context.temporaryData = actor;
        return actor;
    }

    /**
     * Acts as the TargetHost for a target riding a contraption. It maps local points to world
     * space and reports whether the contraption entity is still live.
     */
    private static final class Actor implements TargetHost {
        final MovementContext context;
        final PaperTargetBlockEntity target;

        Actor(MovementContext context) {
            this.context = context;
            // The block entity sits at the contraption-local position and loads saved data only
            // when the context carries some.
            this.target = new PaperTargetBlockEntity(context.localPos, context.state);
            target.setLevel(context.world);
            target.setMovingHost(this);
            if (context.blockEntityData != null) target.loadWithComponents(context.blockEntityData, context.world.registryAccess());
            TargetLinks.register(target);
        }

        @Override public Vec3 toWorld(Vec3 local) { return context.contraption.entity.toGlobalVector(local, 1.0F); }
        @Override public void setState(BlockState state) { context.state = state; }
        /**
         * True only while the contraption entity exists, is alive and is added to its level.
         */
        @Override public boolean active() { return context.contraption.entity != null && context.contraption.entity.isAlive() && context.contraption.entity.isAddedToLevel(); }

        /**
         * Writes full block-entity NBT into the context and replaces the block's entry in the
         * contraption map. It also updates the matching actor pair's left value, so the context
         * and block list agree.
         */
        void save() {
            context.blockEntityData = target.saveWithFullMetadata(context.world.registryAccess());
            StructureTemplate.StructureBlockInfo block = new StructureTemplate.StructureBlockInfo(
                    context.localPos, target.getBlockState(), context.blockEntityData);
            context.contraption.getBlocks().put(context.localPos, block);
            for (var actor : context.contraption.getActors()) if (actor.right == context) { actor.left = block; break; }
            // For silhouettes, copies the target's output onto the upper half's POWER when that
            // half is the same block. For example, an outputSignal of 7 sets POWER=7 above.
            if (target.style() == TargetStyle.SILHOUETTE) {
                BlockPos upper = context.localPos.above();
                var upperBlock = context.contraption.getBlocks().get(upper);
                if (upperBlock != null && upperBlock.state().is(target.getBlockState().getBlock())) {
                    BlockState state = upperBlock.state().setValue(RangeTargetBlock.POWER, target.outputSignal());
                    context.contraption.getBlocks().put(upper, new StructureTemplate.StructureBlockInfo(upper, state, upperBlock.nbt()));
                }
            }
        }

        @Override public void changed() {
            save();
            // Colliders are invalidated so clip and contraption collision see the new block state.
            context.contraption.invalidateColliders();
            Entity entity = context.contraption.entity;
            // Sends players tracking the entity its id, the local position, the numeric state id
            // and the update tag, so their clients can call applyClient.
            if (entity != null && entity.isAlive()) PacketDistributor.sendToPlayersTrackingEntity(entity,
                    new MovingTargetPayload(entity.getId(), context.localPos, Block.getId(target.getBlockState()), target.getUpdateTag(context.world.registryAccess())));
        }
    }

    /**
     * Client side of a target update. It is ignored when the contraption has no block at that
     * local position or holds a different block there.
     */
    public static void applyClient(Entity raw, BlockPos local, BlockState state, CompoundTag tag) {
        if (!(raw instanceof AbstractContraptionEntity entity) || entity.getContraption() == null) return;
        Contraption contraption = entity.getContraption();
        var old = contraption.getBlocks().get(local);
        if (old == null || !old.state().is(state.getBlock())) return;
        contraption.getBlocks().put(local, new StructureTemplate.StructureBlockInfo(local, state, tag));
        // Updates the client block entity, then every actor context at that position, so later
        // saves and renders use the new state and tag.
        if (contraption.getBlockEntityClientSide(local) instanceof PaperTargetBlockEntity target) {
            target.setBlockState(state);
            target.loadWithComponents(tag, raw.level().registryAccess());
        }
        for (var actor : contraption.getActors()) if (actor.right.localPos.equals(local)) { actor.right.state = state; actor.right.blockEntityData = tag; }
        contraption.invalidateColliders();
    }

    private CreateCompat() {}
}
