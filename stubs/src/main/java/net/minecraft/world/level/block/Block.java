// Stand-in for the game's block: state definition, default state, numeric state ids, name and item.
package net.minecraft.world.level.block;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public abstract class Block extends BlockBehaviour implements net.minecraft.world.level.ItemLike {
    public static final int UPDATE_NEIGHBORS = 1;
    public static final int UPDATE_CLIENTS = 2;
    public static final int UPDATE_ALL = 3;
    private static final List<BlockState> STATES = new ArrayList<>();
    private static final Map<BlockState, Integer> IDS = new HashMap<>();
    public static final Map<Block, Item> ITEMS = new HashMap<>();

    protected final StateDefinition<Block, BlockState> stateDefinition;
    private BlockState defaultState;

    protected Block(Properties properties) {
        super(properties);
        StateDefinition.Builder<Block, BlockState> builder = new StateDefinition.Builder<>(this);
        createBlockStateDefinition(builder);
        stateDefinition = builder.create(BlockState::new);
        defaultState = stateDefinition.any();
        // Ids follow the order in which blocks are constructed, counting unregistered blocks too,
        // so they need not match the game's numbering.
        synchronized (STATES) {
            for (BlockState state : stateDefinition.getPossibleStates()) {
                IDS.put(state, STATES.size());
                STATES.add(state);
            }
        }
    }

    public static VoxelShape box(double x1, double y1, double z1, double x2, double y2, double z2) {
        return Shapes.box(x1 / 16, y1 / 16, z1 / 16, x2 / 16, y2 / 16, z2 / 16);
    }

    public static int getId(BlockState state) { return state == null ? 0 : IDS.getOrDefault(state, 0); }

    public static BlockState stateById(int id) {
        return id >= 0 && id < STATES.size() ? STATES.get(id) : Blocks.AIR.defaultBlockState();
    }

    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {}

    protected final void registerDefaultState(BlockState state) { defaultState = state; }

    public final BlockState defaultBlockState() { return defaultState; }
    public StateDefinition<Block, BlockState> getStateDefinition() { return stateDefinition; }
    public boolean isAirBlock() { return false; }

    public BlockState getStateForPlacement(BlockPlaceContext context) { return defaultBlockState(); }

    public void setPlacedBy(Level level, BlockPos pos, BlockState state, LivingEntity placer, ItemStack stack) {}

    public void appendHoverText(ItemStack stack, Item.TooltipContext context, List<Component> lines, TooltipFlag flag) {}

    public MutableComponent getName() {
        ResourceLocation id = BuiltInRegistries.BLOCK.getKey(this);
        return Component.translatable(id == null ? "block.unknown" : "block." + id.getNamespace() + "." + id.getPath());
    }

    @Override public Item asItem() { return ITEMS.getOrDefault(this, Items.AIR); }

    @Override public String toString() { return "Block{" + BuiltInRegistries.BLOCK.getKey(this) + "}"; }
}
