/*
 * Exercises the integration with the Create mod: targets riding contraptions and targets hung on
 * chain conveyors. A contraption turned half round carries a paper target. MovingTargets.clip
 * turns a plain ray into a MovingTargetHit on it, MovingTargets.record scores the hit, and the
 * change is written back into the contraption's block info. The hit then pulses while movement
 * ticks run, and a sneaking interaction holds it until stopMoving saves the held flag. Carriers
 * are hung with the conveyor, shot, turned, taken back with a wrench, limited to eight per
 * conveyor, run along a connection, and dropped as items when their conveyor goes or when Create
 * is absent.
 */
package dev.dalrelia.downrange;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.simibubi.create.api.behaviour.interaction.MovingInteractionBehaviour;
import com.simibubi.create.api.behaviour.movement.MovementBehaviour;
import com.simibubi.create.api.contraption.BlockMovementChecks;
import com.simibubi.create.content.contraptions.AbstractContraptionEntity;
import com.simibubi.create.content.contraptions.Contraption;
import com.simibubi.create.content.contraptions.behaviour.MovementContext;
import com.simibubi.create.content.kinetics.chainConveyor.ChainConveyorBlockEntity;

import dev.dalrelia.downrange.compat.CreateCompat;
import dev.dalrelia.downrange.motion.CarrierUsePayload;
import dev.dalrelia.downrange.motion.HangingTargetEntity;
import dev.dalrelia.downrange.motion.MovingTargetHit;
import dev.dalrelia.downrange.motion.MovingTargets;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplate;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.neoforge.network.PacketDistributor;

import org.apache.commons.lang3.tuple.MutablePair;
import org.junit.jupiter.api.Test;

import standin.Host;

class CreateJobsTest {
    @Test
    void targetOnATurnedContraptionScoresPulsesAnswersAndSavesItsChanges() {
        final Host host = Host.start(Dist.DEDICATED_SERVER, "create");
        final BlockState paper = Downrange.PAPER_TARGET.get().defaultBlockState();
        // Both checks answer SUCCESS, so a paper target may be moved and a silhouette counts as
        // brittle.
        assertEquals(BlockMovementChecks.CheckResult.SUCCESS, BlockMovementChecks.movementAllowed(paper, host.level, BlockPos.ZERO));
        assertEquals(BlockMovementChecks.CheckResult.SUCCESS,
            BlockMovementChecks.brittle(Downrange.SILHOUETTE_TARGET.get().defaultBlockState()));

        // The target faces local north; the contraption is turned half round, so it faces south in the world.
        final Contraption contraption = new Contraption();
        // A single block at the local origin with no saved nbt at first, inside unit bounds.
        final StructureTemplate.StructureBlockInfo info = new StructureTemplate.StructureBlockInfo(BlockPos.ZERO, paper, null);
        contraption.getBlocks().put(BlockPos.ZERO, info);
        contraption.bounds = new AABB(0, 0, 0, 1, 1, 1);
        // AbstractContraptionEntity is abstract, so an empty anonymous subclass is used; the type
        // is built with a null factory only because the constructor needs one.
        final AbstractContraptionEntity entity = new AbstractContraptionEntity(
            EntityType.Builder.<AbstractContraptionEntity>of(null, MobCategory.MISC).build("contraption"), host.level,
            contraption) {};
        entity.setPos(10, 1, 10);
        entity.setYRot(180);
        host.level.addFreshEntity(entity);
        final MovementContext context = new MovementContext(host.level, info, contraption);
        // The block is registered as an actor, and startMoving then lets the movement behaviour
        // set up the target that CreateCompat.target finds later.
        contraption.getActors().add(MutablePair.of(info, context));
        final MovementBehaviour movement = MovementBehaviour.REGISTRY.get(Downrange.PAPER_TARGET.get());
        movement.startMoving(context);

        // The ray runs north from z 15 to z 5 at x 9.5 and y 1.5. The plain level clip sees no
        // block there, so MovingTargets.clip must supply the hit on the contraption, which reports
        // the south face after the half turn.
        final ClipContext ray = new ClipContext(new Vec3(9.5, 1.5, 15), new Vec3(9.5, 1.5, 5),
            ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, host.player);
        final MovingTargetHit hit = assertInstanceOf(MovingTargetHit.class, MovingTargets.clip(host.level, ray, host.level.clip(ray)));
        assertSame(entity, hit.owner());
        assertEquals(Direction.SOUTH, hit.getDirection());
        MovingTargets.record(hit, null, host.player, "test");
        final PaperTargetBlockEntity target = CreateCompat.target(entity, BlockPos.ZERO);
        assertEquals(1, target.hitCount());
        assertEquals(15, target.outputSignal());
        // Hits is already present in the contraption's stored nbt right after recording, without
        // waiting for the contraption to stop.
        assertEquals(1, contraption.getBlocks().get(BlockPos.ZERO).nbt().getLong("Hits"));
        // Every host tick is paired with a movement tick, so the target riding the contraption
        // advances too; after ten, its output signal is back at 0.
        for (int tick = 0; tick < 10; tick++) {
            host.tick(1);
            movement.tick(context);
        }
        assertEquals(0, target.outputSignal());

        host.player.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
        host.player.setShiftKeyDown(true);
        // A sneaking empty hand, routed through the moving interaction behaviour, holds the target
        // and reports the interaction as handled.
        assertTrue(MovingInteractionBehaviour.REGISTRY.get(Downrange.PAPER_TARGET.get())
            .handlePlayerInteraction(host.player, InteractionHand.MAIN_HAND, BlockPos.ZERO, entity));
        assertTrue(target.isHeld());
        movement.stopMoving(context);
        assertTrue(contraption.getBlocks().get(BlockPos.ZERO).nbt().getBoolean("Held"));
    }

    private static ChainConveyorBlockEntity conveyor(final Host host, final BlockPos at) {
        // The conveyor is built with a null type over air and inserted directly as a block entity,
        // with no conveyor block behind it.
        final ChainConveyorBlockEntity conveyor = new ChainConveyorBlockEntity(null, at, Blocks.AIR.defaultBlockState());
        host.level.setBlockEntity(conveyor);
        return conveyor;
    }

    /** The player, south of the hook and facing north, uses a paper target on the conveyor's underside. */
    private static String hang(final Host host, final BlockPos hook) {
        // Puts the player 3.5 blocks south of the hook's corner, facing north, and clicks the
        // hook's underside.
        host.player.setPos(hook.getX() + 0.5, 3, hook.getZ() + 3.5);
        host.player.setYRot(180);
        host.player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Downrange.PAPER_TARGET.get()));
        host.use(host.player, hook, Direction.DOWN, Vec3.atCenterOf(hook));
        // getLast throws if no message was sent, so every hang must answer with a chat line.
        return host.player.messages.getLast().getString();
    }

    private static List<HangingTargetEntity> carriers(final Host host, final BlockPos hook) {
        // Matches only the carriers anchored to this hook within 40 blocks, so those hung at other
        // hooks are not counted.
        return host.level.getEntitiesOfClass(HangingTargetEntity.class, new AABB(hook).inflate(40), carrier -> carrier.anchor().equals(hook));
    }

    @Test
    void carrierHungOnAChainConveyorCirclesRunsScoresAndComesBack() {
        final Host host = Host.start(Dist.DEDICATED_SERVER, "create");
        // Routes every level clip through MovingTargets.clip, so that ordinary projectiles can
        // strike the carrier entities.
        host.level.clipHook = (ray, plain) -> MovingTargets.clip(host.level, ray, plain);
        final BlockPos hook = new BlockPos(0, 5, 0);
        final ChainConveyorBlockEntity loop = conveyor(host, hook);
        assertEquals("Target hung on the chain conveyor", hang(host, hook));
        assertTrue(host.player.getMainHandItem().isEmpty());
        final HangingTargetEntity carrier = carriers(host, hook).getFirst();
        // The hung carrier sits one block below the hook at z 1.25, and the shot below travels
        // north at height 4.5 to meet it.
        assertEquals(new Vec3(0.5, 4, 1.25), carrier.position());

        host.shoot(host.player, new Vec3(0.5, 4.5, 6), new Vec3(0, 0, -8));
        host.tick(1);
        assertEquals(1, carrier.target().hitCount());
        assertTrue(carrier.target().outputSignal() > 0);

        // A quarter turn a tick brings it round to the east of the hook.
        loop.setSpeed((float) (90 * 4.71238898038469));
        host.tick(1);
        // After one tick the carrier reads progress 90 and x 1.25, the distance it sat from the
        // hook on the z axis before, now shifted to the x axis.
        assertEquals(90, carrier.progress(), 1e-3);
        assertEquals(1.25, carrier.getX(), 1e-3);
        // The speed is reset so the following steps do not move the carrier.
        loop.setSpeed(0);

        // A sneaking player with the wrench takes it back, its hits kept on the item.
        final Item wrench = BuiltInRegistries.ITEM.register(ResourceLocation.fromNamespaceAndPath("create", "wrench"),
            new Item(new Item.Properties()));
        // The player's eyes are placed at the carrier's height of 4.5, three blocks south of it.
        host.player.setPos(carrier.getX(), 4.5 - host.player.getEyeHeight(), carrier.getZ() + 3);
        host.player.setShiftKeyDown(true);
        host.player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(wrench));
        PacketDistributor.sendToServer(new CarrierUsePayload(carrier.getId(), 0));
        assertFalse(carrier.isAlive());
        // The carrier is gone, and the item in the last inventory slot carries its Hits of 1 in
        // its block entity data.
        assertEquals(1, host.player.getInventory().items.getLast().get(DataComponents.BLOCK_ENTITY_DATA).copyTag().getLong("Hits"));
        host.player.setShiftKeyDown(false);

        // Eight may hang from one conveyor.
        for (int count = 0; count < 8; count++) {
            hang(host, hook);
        }
        // The ninth attempt is refused with a message, and only eight carriers stay anchored to
        // the hook.
        assertEquals("This chain conveyor already carries eight targets", hang(host, hook));
        assertEquals(8, carriers(host, hook).size());

        // On a connection it runs along the rail, and drops as an item when the far conveyor goes.
        final BlockPos start = new BlockPos(10, 5, 0);
        final ChainConveyorBlockEntity near = conveyor(host, start);
        // The connection is stored as an offset, so (5, 0, 0) from (10, 5, 0) leads to the
        // conveyor at (15, 5, 0).
        near.connections.add(new BlockPos(5, 0, 0));
        conveyor(host, new BlockPos(15, 5, 0));
        hang(host, start);
        final HangingTargetEntity runner = carriers(host, start).getFirst();
        near.setSpeed(360);
        host.tick(1);
        // At speed 360, one tick moves the runner to progress 1/3.5 and x 12.25 along the rail.
        assertEquals(1 / 3.5, runner.progress(), 1e-3);
        assertEquals(11.25 + 1, runner.getX(), 1e-3);
        // With the far end's block entity removed, the runner dies on the next tick and a paper
        // target item appears near the start.
        host.level.removeBlockEntity(new BlockPos(15, 5, 0));
        host.tick(1);
        assertFalse(runner.isAlive());
        assertTrue(host.level.getEntitiesOfClass(ItemEntity.class, new AABB(start).inflate(8), item -> true).stream()
            .anyMatch(item -> item.getItem().is(Downrange.PAPER_TARGET.get().asItem())));

        // Without the conveyor mod a carrier drops at once.
        final Host bare = Host.start(Dist.DEDICATED_SERVER);
        // This Host starts without "create", and the carrier is never configured; one tick kills
        // it and leaves exactly one item entity near the origin.
        final HangingTargetEntity lone = new HangingTargetEntity(Downrange.HANGING_TARGET.get(), bare.level);
        bare.level.addFreshEntity(lone);
        bare.tick(1);
        assertFalse(lone.isAlive());
        assertEquals(1, bare.level.getEntitiesOfClass(ItemEntity.class, new AABB(BlockPos.ZERO).inflate(2), item -> true).size());
    }
}
