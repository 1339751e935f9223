/*
 * Lets players hang range targets from Create chain conveyors and moves them every tick. attach
 * handles a right-click with a range target block item on a conveyor: it cancels the interaction
 * on both sides, and on the server spawns a HangingTargetEntity anchored at the conveyor, on the
 * connection that best matches the player's look direction. tick moves each entity either around
 * the conveyor itself when it has no connection, or back and forth along the connection's rail,
 * and place turns the conveyor-space point into a world position below it.
 */
package dev.dalrelia.downrange.compat;

import com.simibubi.create.content.kinetics.chainConveyor.ChainConveyorBlockEntity;

import dev.dalrelia.downrange.Downrange;
import dev.dalrelia.downrange.RangeTargetBlock;
import dev.dalrelia.downrange.TargetMount;
import dev.dalrelia.downrange.motion.HangingTargetEntity;
import dev.dalrelia.downrange.motion.MovingTargets;

import java.util.Comparator;

import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;

public final class CreateChains {
    public static void attach(PlayerInteractEvent.RightClickBlock event) {
        if (!(event.getItemStack().getItem() instanceof BlockItem item) || !(item.getBlock() instanceof RangeTargetBlock target)) {
            return;
        }
        Level level = event.getLevel();
        BlockPos hook = event.getPos();
        if (!(level.getBlockEntity(hook) instanceof ChainConveyorBlockEntity conveyor) || !event.getEntity().mayBuild()) {
            return;
        }

        // Cancelling on the client too stops the item's normal block placement; only the server
        // goes on to spawn the entity.
        event.setCancellationResult(InteractionResult.sidedSuccess(level.isClientSide));
        event.setCanceled(true);
        if (level.isClientSide) {
            return;
        }

        // Counts carriers within 40 blocks whose anchor is this exact conveyor; with 8 already
        // there, the player gets a message and nothing is spawned.
        int carriers = level.getEntitiesOfClass(HangingTargetEntity.class, new AABB(hook).inflate(40), entity -> entity.anchor().equals(hook)).size();
        if (carriers >= 8) {
            event.getEntity().displayClientMessage(Component.translatable("message.downrange.carrier_limit"), true);
            return;
        }

        conveyor.prepareStats();
        Vec3 look = event.getEntity().getLookAngle();
        // Connections are offsets from the hook; the one whose direction has the largest dot
        // product with the look vector wins, e.g. looking east (1,0,0) picks (5,0,0) (dot 1) over
        // (0,0,5) (dot 0). Sorting first fixes which one wins a tie, and no connections gives
        // null, meaning circling the conveyor.
        BlockPos connection = conveyor.connections.stream().sorted(Comparator.comparingLong(BlockPos::asLong)).max(Comparator.comparingDouble(p -> Vec3.atLowerCornerOf(p).normalize().dot(look))).orElse(null);

        HangingTargetEntity entity = new HangingTargetEntity(Downrange.HANGING_TARGET.get(), level);
        // Mounted on the ceiling and turned to face the player who placed it.
        entity.configure(hook, connection, target.defaultBlockState()
                .setValue(RangeTargetBlock.MOUNT, TargetMount.CEILING)
                .setValue(RangeTargetBlock.FACING, event.getEntity().getDirection().getOpposite()));
        if (connection != null) {
            // If stats are missing now, tick sets the rail later once they exist.
            var stats = conveyor.connectionStats.get(connection);
            if (stats != null) {
                entity.setRail(stats.start(), stats.end());
            }
        }

        // Block entity data saved on the item is loaded into the hanging target.
        CustomData saved = event.getItemStack().getOrDefault(DataComponents.BLOCK_ENTITY_DATA, CustomData.EMPTY);
        if (!saved.isEmpty()) {
            entity.target().loadWithComponents(saved.copyTag(), level.registryAccess());
        }

        place(entity, conveyor.getPackagePosition(0, connection));
        // The item is used up only when the entity actually spawned, and never in creative mode.
        if (level.addFreshEntity(entity)) {
            entity.changed();
            if (!event.getEntity().getAbilities().instabuild) {
                event.getItemStack().shrink(1);
            }
            event.getEntity().displayClientMessage(Component.translatable("message.downrange.carrier_attached"), true);
        }
    }

    public static void tick(HangingTargetEntity entity) {
        Level level = entity.level();
        // Unloaded anchor chunks pause movement instead of dropping the target.
        if (!level.hasChunkAt(entity.anchor())) {
            return;
        }
        if (!(level.getBlockEntity(entity.anchor()) instanceof ChainConveyorBlockEntity conveyor)) {
            entity.dropTarget();
            return;
        }
        BlockPos connection = entity.connection();
        // The far end of the connection must also be loaded before the target moves.
        if (connection != null && !level.hasChunkAt(entity.anchor().offset(connection))) {
            return;
        }

        conveyor.prepareStats();
        double revolutions = conveyor.getSpeed() / 360.0;
        // Guards against a non-finite speed value corrupting the stored progress.
        if (!Double.isFinite(revolutions)) {
            return;
        }
        if (connection == null) {
            // Without a connection, progress is an angle in degrees around the conveyor, wrapped
            // by 360.
            double progress = entity.progress() + revolutions / 4.71238898038469 * 360.0;
            progress %= 360.0;
            entity.progress(progress);
            place(entity, conveyor.getPackagePosition((float) progress, null));
            return;
        }
        // A removed connection or a far end that is no longer a conveyor drops the target.
        if (!conveyor.connections.contains(connection) || !(level.getBlockEntity(entity.anchor().offset(connection)) instanceof ChainConveyorBlockEntity)) {
            entity.dropTarget();
            return;
        }
        var stats = conveyor.connectionStats.get(connection);
        if (stats == null || stats.chainLength() <= 0) {
            return;
        }
        // The rail is cached on the entity once; later changes in stats do not replace it.
        if (!entity.hasRail()) {
            entity.setRail(stats.start(), stats.end());
        }
        double length = entity.railLength();
        // Avoids dividing by a near-zero rail length.
        if (length < 1e-6) {
            return;
        }

        // Progress past the end of the rail folds back and flips the travel direction.
        double progress = entity.progress() + revolutions / length * entity.travelDirection();
        // Progress runs over 0 to 2 with 1 as the far end, e.g. 0.9 plus 0.3 gives 1.2, folded to
        // 0.8 and reversed; 0.1 minus 0.3 gives -0.2, shifted to 1.8, folded to 0.2 and reversed.
        progress %= 2.0;
        if (progress < 0.0) {
            progress += 2.0;
        }
        if (progress > 1.0) {
            progress = 2.0 - progress;
            entity.reverse();
        }
        entity.progress(progress);
        place(entity, entity.railPoint(progress));
    }

    /**
     * Lowers the entity by the target style's height plus 0.5 so it hangs below the hook point;
     * with height 1.0 a hook at y 70 puts the entity at y 68.5.
     */
    private static void place(HangingTargetEntity entity, Vec3 hook) {
        Vec3 world = MovingTargets.world(entity.level(), hook);
        entity.setPos(world.x, world.y - entity.target().style().height() - 0.5, world.z);
    }

    private CreateChains() {
    }
}
