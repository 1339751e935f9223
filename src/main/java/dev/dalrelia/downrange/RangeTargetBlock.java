/*
 * Provides the shared block behaviour for shooting targets: a block state with facing, redstone
 * power, mount and inset; placement that picks a mount from the clicked face; redstone output; and
 * player interactions. Every target state reaches its data through controller(), which resolves
 * the upper half of a two-block target to the block entity of the lower half. Analog output, item
 * use and empty-hand use all go through controller(). Projectile hits are forwarded to
 * ImpactHooks, and scheduled ticks ask the block entity at the position to update its pulse. The
 * weak redstone signal is read straight from the POWER property.
 */
package dev.dalrelia.downrange;

import java.util.List;
import java.util.Locale;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

public abstract class RangeTargetBlock extends BaseEntityBlock
{
    public static final DirectionProperty FACING = BlockStateProperties.HORIZONTAL_FACING;
    public static final IntegerProperty POWER = BlockStateProperties.POWER;
    public static final EnumProperty<TargetMount> MOUNT = EnumProperty.create("mount", TargetMount.class);
    /**
     * Gap, in sixteenths of a block, between a wall-mounted target and the surface it hangs on;
     * TargetMount.offset turns it into a shape shift.
     */
    public static final IntegerProperty INSET = IntegerProperty.create("inset", 0, 6);
    /**
     * Supplies the per-style data read below: height, depth, id, whether the face can be replaced
     * with paper, and whether the target is metal.
     */
    private final TargetStyle style;

    protected RangeTargetBlock(final BlockBehaviour.Properties properties, final TargetStyle style)
    {
        super(properties);
        this.style = style;
        // Default is north-facing, unpowered, on the floor, with no inset; getStateForPlacement
        // overrides the values that matter for each mount.
        this.registerDefaultState(this.stateDefinition.any()
            .setValue(FACING, Direction.NORTH)
            .setValue(POWER, 0)
            .setValue(MOUNT, TargetMount.FLOOR)
            .setValue(INSET, 0));
    }

    public final TargetStyle style()
    {
        return this.style;
    }

    @Override
    protected RenderShape getRenderShape(final BlockState state)
    {
        return RenderShape.MODEL;
    }

    @Override
    protected void createBlockStateDefinition(final StateDefinition.Builder<Block, BlockState> builder)
    {
        builder.add(FACING, POWER, MOUNT, INSET);
    }

    @Override
    public BlockState getStateForPlacement(final BlockPlaceContext context)
    {
        final Direction face = context.getClickedFace();
        // Clicking a top or bottom face gives a floor or ceiling mount that faces back toward the
        // player, and INSET stays 0.
        if (face.getAxis().isVertical())
        {
            return this.defaultBlockState()
                .setValue(FACING, context.getHorizontalDirection().getOpposite())
                .setValue(MOUNT, face == Direction.DOWN ? TargetMount.CEILING : TargetMount.FLOOR);
        }

        // Measure the gap between the supporting block's shape and the clicked face, in sixteenths
        final BlockPos support = context.getClickedPos().relative(face.getOpposite());
        final VoxelShape supportShape = context.getLevel().getBlockState(support).getShape(context.getLevel(), support);
        // On a positive face (east or south) the gap is the distance from the shape's far edge to
        // the block edge; on a negative face it is the shape's minimum. For example, clicking the
        // east face of a block whose shape ends at x 0.75 gives 0.25. An empty support shape gives
        // 0.
        final double inset = supportShape.isEmpty()
            ? 0
            : face.getAxisDirection() == Direction.AxisDirection.POSITIVE
            ? 1 - supportShape.max(face.getAxis())
            : supportShape.min(face.getAxis());
        // The gap is rounded to sixteenths and clamped to the INSET range: 0.25 becomes 4, and a
        // 0.5 gap (8 sixteenths) is stored as 6.
        return this.defaultBlockState()
            .setValue(FACING, face)
            .setValue(MOUNT, TargetMount.WALL)
            .setValue(INSET, Math.clamp(Math.round(inset * 16), 0, 6));
    }

    @Override
    protected BlockState rotate(final BlockState state, final Rotation rotation)
    {
        return state.setValue(FACING, rotation.rotate(state.getValue(FACING)));
    }

    @Override
    protected BlockState mirror(final BlockState state, final Mirror mirror)
    {
        // A mirror is applied as the rotation it implies for the current facing, so only FACING
        // changes.
        return state.rotate(mirror.getRotation(state.getValue(FACING)));
    }

    @Override
    protected VoxelShape getShape(final BlockState state, final BlockGetter level, final BlockPos pos, final CollisionContext context)
    {
        return TargetShapes.shape(state);
    }

    /**
     * States without the HALF property, such as single-block targets, count as lower or whole.
     */
    public static boolean isUpper(final BlockState state)
    {
        return state.hasProperty(SilhouetteTargetBlock.HALF)
            && state.getValue(SilhouetteTargetBlock.HALF) == DoubleBlockHalf.UPPER;
    }

    /**
     * Returns null when an upper half has no valid lower half beneath it, or when the base holds
     * no PaperTargetBlockEntity; every caller treats null as "no target".
     */
    public static PaperTargetBlockEntity controller(final BlockGetter level, final BlockPos pos, final BlockState state)
    {
        final BlockPos base = isUpper(state) ? pos.below() : pos;
        if (isUpper(state))
        {
            final BlockState lower = level.getBlockState(base);
            // Rejects a broken pair, where the block below is a different block or is itself an
            // upper half.
            if (!lower.is(state.getBlock()) || isUpper(lower))
            {
                return null;
            }
        }
        return level.getBlockEntity(base) instanceof final PaperTargetBlockEntity target ? target : null;
    }

    @Override
    public BlockEntity newBlockEntity(final BlockPos pos, final BlockState state)
    {
        return new PaperTargetBlockEntity(pos, state);
    }

    @Override
    protected boolean isSignalSource(final BlockState state)
    {
        return true;
    }

    @Override
    protected int getSignal(final BlockState state, final BlockGetter level, final BlockPos pos, final Direction side)
    {
        // The weak signal on every side equals POWER, so output changes only when the block state
        // is updated.
        return state.getValue(POWER);
    }

    @Override
    protected boolean hasAnalogOutputSignal(final BlockState state)
    {
        return true;
    }

    @Override
    protected int getAnalogOutputSignal(final BlockState state, final Level level, final BlockPos pos)
    {
        final PaperTargetBlockEntity target = controller(level, pos, state);
        // Both halves of a tall target report the controller's last signal to comparators; with no
        // controller the output is 0.
        return target == null ? 0 : target.lastSignal();
    }

    @Override
    protected void onProjectileHit(
        final Level level, final BlockState state, final BlockHitResult hit, final Projectile projectile)
    {
        // The projectile's owner is passed as the shooter; the last argument is left null here.
        ImpactHooks.record(level, hit, projectile, projectile.getOwner(), null);
    }

    @Override
    protected void tick(final BlockState state, final ServerLevel level, final BlockPos pos, final RandomSource random)
    {
        // This uses the block entity at this exact position, not controller(), so a scheduled tick
        // on a block without a PaperTargetBlockEntity does nothing.
        if (level.getBlockEntity(pos) instanceof final PaperTargetBlockEntity target)
        {
            target.updatePulse();
        }
    }

    @Override
    protected void onRemove(
        final BlockState state, final Level level, final BlockPos pos, final BlockState next, final boolean moved)
    {
        // This runs only when the block turns into a different block. State-only changes such as a
        // new POWER value skip it, so the block entity survives. The neighbour and comparator
        // updates make surrounding redstone drop the old output.
        if (!state.is(next.getBlock()))
        {
            super.onRemove(state, level, pos, next, moved);
            level.updateNeighborsAt(pos, this);
            level.updateNeighbourForOutputSignal(pos, this);
        }
    }

    @Override
    protected ItemInteractionResult useItemOn(
        final ItemStack stack, final BlockState state, final Level level, final BlockPos pos,
        final Player player, final InteractionHand hand, final BlockHitResult hit)
    {
        // A receiver binds to the controller only on the server and only if one exists, but it
        // reports success on both sides, so the click is consumed either way.
        if (stack.is(Downrange.RECEIVER_ITEM.get()) && player.mayBuild())
        {
            final PaperTargetBlockEntity target = controller(level, pos, state);
            if (!level.isClientSide && target != null)
            {
                RangeReceiverItem.bind(stack, target, player);
            }
            return ItemInteractionResult.sidedSuccess(level.isClientSide);
        }

        // Paper renews replaceable faces and white dye repaints metal styles; any other item, or a
        // player who may not build, falls through to the default interaction.
        final boolean freshPaper = stack.is(Items.PAPER) && this.style.replaceableFace();
        final boolean repaint = stack.is(Items.WHITE_DYE) && this.style.metal();
        if (!freshPaper && !repaint || !player.mayBuild())
        {
            return ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION;
        }
        final PaperTargetBlockEntity target = controller(level, pos, state);
        // The client reports success without changing anything; the server does the same when
        // there is no controller to act on.
        if (level.isClientSide || target == null)
        {
            return ItemInteractionResult.sidedSuccess(level.isClientSide);
        }
        // Paper counts as redundant only when there are no hits, no marks and the target is
        // standing; dye only needs the marks to be empty.
        final boolean clean = freshPaper
            ? target.hitCount() == 0 && target.marks().isEmpty() && !target.isDown()
            : target.marks().isEmpty();
        if (clean)
        {
            player.displayClientMessage(Component.translatable(freshPaper
                ? "message.downrange.already_fresh"
                : "message.downrange.already_painted"), true);
            // An already-clean target consumes the click but keeps the item.
            return ItemInteractionResult.CONSUME;
        }
        if (freshPaper)
        {
            target.reset();
        }
        else
        {
            target.clearMarks();
        }
        if (!player.getAbilities().instabuild)
        {
            // Players in creative mode keep the item.
            stack.shrink(1);
        }
        level.playSound(
            null,
            pos,
            freshPaper ? SoundEvents.BOOK_PAGE_TURN : SoundEvents.BRUSH_GENERIC,
            SoundSource.BLOCKS,
            0.7F,
            1);
        player.displayClientMessage(Component.translatable(
            freshPaper ? "message.downrange.replaced" : "message.downrange.repainted"), true);
        return ItemInteractionResult.sidedSuccess(level.isClientSide);
    }

    @Override
    protected InteractionResult useWithoutItem(
        final BlockState state, final Level level, final BlockPos pos, final Player player, final BlockHitResult hit)
    {
        // Only an empty main hand opens these controls; any held item passes.
        if (!player.getMainHandItem().isEmpty())
        {
            return InteractionResult.PASS;
        }
        final PaperTargetBlockEntity target = controller(level, pos, state);
        if (level.isClientSide || target == null)
        {
            return InteractionResult.sidedSuccess(level.isClientSide);
        }
        if (player.isShiftKeyDown() && player.mayBuild())
        {
            // Sneaking toggles between held and pulse modes, and the click pitch is a little
            // higher when switching to held.
            target.setHeld(!target.isHeld());
            level.playSound(null, pos, SoundEvents.LEVER_CLICK, SoundSource.BLOCKS, 0.25F, target.isHeld() ? 0.6F : 0.5F);
            player.displayClientMessage(Component.translatable(target.isHeld()
                ? "message.downrange.held"
                : "message.downrange.pulse"), true);
        }
        else if (target.isDown() && player.mayBuild())
        {
            // This is reached only for a knocked-down target and a player who may build; anyone
            // else gets the status report below.
            target.raise();
            player.displayClientMessage(Component.translatable("message.downrange.raised"), true);
        }
        else
        {
            player.displayClientMessage(Component.translatable("message.downrange.status",
                String.format(Locale.ROOT, "%.2f", target.lastScore()),
                target.lastSignal(),
                target.hitCount(),
                Component.translatable(target.isHeld() ? "mode.downrange.held" : "mode.downrange.pulse")), true);
        }
        return InteractionResult.sidedSuccess(level.isClientSide);
    }

    @Override
    public void appendHoverText(
        final ItemStack stack, final Item.TooltipContext context, final List<Component> lines,
        final TooltipFlag flag)
    {
        // The first line is chosen per style, and the controls line differs for metal styles.
        lines.add(Component.translatable("tooltip.downrange." + this.style.id()).withStyle(ChatFormatting.GRAY));
        lines.add(Component.translatable("tooltip.downrange.accuracy").withStyle(ChatFormatting.GOLD));
        lines.add(Component.translatable(this.style.metal()
            ? "tooltip.downrange.metal_controls"
            : "tooltip.downrange.controls").withStyle(ChatFormatting.DARK_GRAY));
        lines.add(Component.translatable("tooltip.downrange.mode_control").withStyle(ChatFormatting.DARK_GRAY));
        lines.add(Component.translatable("tooltip.downrange.mounts").withStyle(ChatFormatting.DARK_GRAY));
    }
}
