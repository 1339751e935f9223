// Stand-in for the game's block behaviour: the overridable hooks with the game's plain defaults.
package net.minecraft.world.level.block.state;

import com.mojang.serialization.MapCodec;

import java.util.function.Function;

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
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public abstract class BlockBehaviour {
    protected final Properties properties;

    protected BlockBehaviour(Properties properties) { this.properties = properties; }

    protected static <B extends Block> MapCodec<B> simpleCodec(Function<Properties, B> factory) { return MapCodec.of(factory); }

    protected abstract MapCodec<? extends Block> codec();

    protected RenderShape getRenderShape(BlockState state) { return RenderShape.MODEL; }
    protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) { return Shapes.block(); }
    protected BlockState rotate(BlockState state, Rotation rotation) { return state; }
    protected BlockState mirror(BlockState state, Mirror mirror) { return state; }
    protected boolean isSignalSource(BlockState state) { return false; }
    protected int getSignal(BlockState state, BlockGetter level, BlockPos pos, Direction side) { return 0; }
    protected boolean hasAnalogOutputSignal(BlockState state) { return false; }
    protected int getAnalogOutputSignal(BlockState state, Level level, BlockPos pos) { return 0; }
    protected void neighborChanged(BlockState state, Level level, BlockPos pos, Block source, BlockPos from, boolean moved) {}
    protected void tick(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {}
    protected void onProjectileHit(Level level, BlockState state, BlockHitResult hit, Projectile projectile) {}

    protected void onRemove(BlockState state, Level level, BlockPos pos, BlockState next, boolean moved) {
        if (state.hasBlockEntity() && !state.is(next.getBlock())) level.removeBlockEntity(pos);
    }

    protected ItemInteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos, Player player,
                                              InteractionHand hand, BlockHitResult hit) {
        return ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION;
    }

    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        return InteractionResult.PASS;
    }

    /**
     * Keeps only hardness, resistance, sound and occlusion; the game's properties hold many more
     * settings, such as light level, friction and collision, none of which exist here.
     */
    public static class Properties {
        float hardness, resistance;
        SoundType sound = SoundType.STONE;
        boolean occludes = true;

        public static Properties of() { return new Properties(); }

        /**
         * A negative resistance is stored as given, while the game's setter raises it to zero.
         */
        public Properties strength(float hardness, float resistance) { this.hardness = hardness; this.resistance = resistance; return this; }
        public Properties strength(float strength) { return strength(strength, strength); }
        public Properties sound(SoundType sound) { this.sound = sound; return this; }
        public Properties noOcclusion() { occludes = false; return this; }
    }
}
