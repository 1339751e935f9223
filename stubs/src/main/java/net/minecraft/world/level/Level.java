// Stand-in for the game's level: blocks, block entities and entities by position or id, every chunk loaded,
// redstone read on demand, game time, scheduled ticks and the sounds played.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiFunction;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderGetter;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.ticks.LevelTicks;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;

public abstract class Level implements BlockGetter {
    public record Sound(SoundEvent event, double x, double y, double z, float volume, float pitch) {}

    public final boolean isClientSide;
    private final Map<BlockPos, BlockState> blocks = new HashMap<>();
    private final Map<BlockPos, BlockEntity> blockEntities = new HashMap<>();
    protected final Map<Integer, Entity> entities = new LinkedHashMap<>();
    private final LevelTicks<Block> blockTicks = new LevelTicks<>();
    protected long gameTime;
    /** Every sound played in this level, in order. */
    public final List<Sound> sounds = new ArrayList<>();

    protected Level(boolean clientSide) { isClientSide = clientSide; }

    public MinecraftServer getServer() { return null; }
    public long getGameTime() { return gameTime; }
    public boolean hasChunkAt(BlockPos pos) { return true; }
    public HolderLookup.Provider registryAccess() { return HolderLookup.Provider.BUILT_IN; }
    public <T> HolderGetter<T> holderLookup(ResourceKey<? extends Registry<? extends T>> key) { return registryAccess().lookupOrThrow(key); }
    public LevelTicks<Block> getBlockTicks() { return blockTicks; }

    @Override public BlockState getBlockState(BlockPos pos) { return blocks.getOrDefault(pos, Blocks.AIR.defaultBlockState()); }
    @Override public BlockEntity getBlockEntity(BlockPos pos) { return blockEntities.get(pos); }

    /** Stands in for the ray trace mixin, which is not applied here: a run or test may set it to pass on each plain result. */
    public BiFunction<ClipContext, BlockHitResult, BlockHitResult> clipHook = (context, result) -> result;

    @Override public BlockHitResult clip(ClipContext context) { return clipHook.apply(context, BlockGetter.super.clip(context)); }

    /** Puts a block entity at its position and loads it; another mod's machine may stand there without a block of its own. */
    public void setBlockEntity(BlockEntity entity) {
        entity.setLevel(this);
        blockEntities.put(entity.getBlockPos(), entity);
        entity.onLoad();
    }

    public void removeBlockEntity(BlockPos pos) {
        BlockEntity entity = blockEntities.remove(pos);
        if (entity != null) entity.setRemoved();
    }

    /**
     * The game calls onPlace on the new state, and on the server calls onRemove for every state
     * change; this stub has no onPlace and calls onRemove only when the block changes.
     */
    public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        BlockState old = getBlockState(pos);
        if (old == state) return false;
        if (state.isAir()) blocks.remove(pos); else blocks.put(pos, state);
        if (!old.is(state.getBlock())) {
            old.onRemove(this, pos, state, false);
            if (state.getBlock() instanceof EntityBlock block) {
                BlockEntity entity = block.newBlockEntity(pos, state);
                if (entity != null) setBlockEntity(entity);
            }
        } else if (getBlockEntity(pos) != null) {
            getBlockEntity(pos).setBlockState(state);
        }
        // The neighbours are visited in Direction.values() order, while the game visits west,
        // east, down, up, north, south; the game also alerts comparators here, which this stub
        // does not.
        if ((flags & Block.UPDATE_NEIGHBORS) != 0) updateNeighborsAt(pos, state.getBlock());
        return true;
    }

    /**
     * The moved flag is ignored and air is always set; the game sets a waterlogged block's fluid
     * block instead.
     */
    public boolean removeBlock(BlockPos pos, boolean moved) { return setBlock(pos, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL); }

    public void updateNeighborsAt(BlockPos pos, Block source) {
        for (Direction direction : Direction.values()) {
            BlockPos neighbour = pos.relative(direction);
            getBlockState(neighbour).handleNeighborChanged(this, neighbour, source, pos, false);
        }
    }

    /** Comparators read a block's output when asked, so there is nothing to push here. */
    public void updateNeighbourForOutputSignal(BlockPos pos, Block source) {}

    /**
     * Empty, so no change reaches any client; the game's server level sends it to players tracking
     * the chunk.
     */
    public void sendBlockUpdated(BlockPos pos, BlockState old, BlockState now, int flags) {}

    public void scheduleTick(BlockPos pos, Block block, int delay) { blockTicks.schedule(pos, block, gameTime + delay); }

    public int getSignal(BlockPos pos, Direction direction) { return getBlockState(pos).getSignal(this, pos, direction); }
    public boolean hasSignal(BlockPos pos, Direction direction) { return getSignal(pos, direction) > 0; }

    public void playSound(Player player, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
        playSound(player, pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5, sound, source, volume, pitch);
    }

    /**
     * Recorded in the sounds list instead of being sent to players.
     */
    public void playSound(Player player, double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch) {
        sounds.add(new Sound(sound, x, y, z, volume, pitch));
    }

    public boolean addFreshEntity(Entity entity) {
        if (NeoForge.EVENT_BUS.post(new EntityJoinLevelEvent(entity, this)).isCanceled()) return false;
        entities.put(entity.getId(), entity);
        entity.setAddedToLevel(true);
        return true;
    }

    public void removeEntity(Entity entity) { entities.remove(entity.getId()); }

    public Entity getEntity(int id) { return entities.get(id); }

    public List<Entity> getAllEntities() { return List.copyOf(entities.values()); }

    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB box, Predicate<? super T> filter) {
        return entities.values().stream().filter(type::isInstance).map(type::cast)
            .filter(entity -> entity.getBoundingBox().intersects(box) && filter.test(entity)).toList();
    }

    /** One game tick: time, due block ticks, then every entity. */
    public void tick() {
        gameTime++;
        for (var tick : blockTicks.takeDue(gameTime)) {
            BlockState state = getBlockState(tick.pos());
            if (state.is(tick.type()) && this instanceof net.minecraft.server.level.ServerLevel server)
                state.tick(server, tick.pos(), net.minecraft.util.RandomSource.create());
        }
        for (Entity entity : getAllEntities()) if (entity.isAlive()) entity.tick();
    }
}
