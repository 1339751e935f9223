package dev.dalrelia.downrange;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.simibubi.create.api.behaviour.interaction.MovingInteractionBehaviour;
import com.simibubi.create.api.behaviour.movement.MovementBehaviour;
import com.simibubi.create.api.contraption.BlockMovementChecks;
import com.simibubi.create.content.contraptions.AbstractContraptionEntity;
import com.simibubi.create.content.contraptions.Contraption;
import com.simibubi.create.content.contraptions.behaviour.MovementContext;

import dev.dalrelia.downrange.compat.CreateCompat;
import dev.dalrelia.downrange.motion.MovingTargetHit;
import dev.dalrelia.downrange.motion.MovingTargets;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplate;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;

import org.apache.commons.lang3.tuple.MutablePair;
import org.junit.jupiter.api.Test;

import standin.Host;

class CreateJobsTest {
    @Test
    void targetOnATurnedContraptionScoresPulsesAnswersAndSavesItsChanges() {
        final Host host = Host.start(Dist.DEDICATED_SERVER, "create");
        final BlockState paper = Downrange.PAPER_TARGET.get().defaultBlockState();
        assertEquals(BlockMovementChecks.CheckResult.SUCCESS, BlockMovementChecks.movementAllowed(paper, host.level, BlockPos.ZERO));
        assertEquals(BlockMovementChecks.CheckResult.SUCCESS,
            BlockMovementChecks.brittle(Downrange.SILHOUETTE_TARGET.get().defaultBlockState()));

        // The target faces local north; the contraption is turned half round, so it faces south in the world.
        final Contraption contraption = new Contraption();
        final StructureTemplate.StructureBlockInfo info = new StructureTemplate.StructureBlockInfo(BlockPos.ZERO, paper, null);
        contraption.getBlocks().put(BlockPos.ZERO, info);
        contraption.bounds = new AABB(0, 0, 0, 1, 1, 1);
        final AbstractContraptionEntity entity = new AbstractContraptionEntity(
            EntityType.Builder.<AbstractContraptionEntity>of(null, MobCategory.MISC).build("contraption"), host.level,
            contraption) {};
        entity.setPos(10, 1, 10);
        entity.setYRot(180);
        host.level.addFreshEntity(entity);
        final MovementContext context = new MovementContext(host.level, info, contraption);
        contraption.getActors().add(MutablePair.of(info, context));
        final MovementBehaviour movement = MovementBehaviour.REGISTRY.get(Downrange.PAPER_TARGET.get());
        movement.startMoving(context);

        final ClipContext ray = new ClipContext(new Vec3(9.5, 1.5, 15), new Vec3(9.5, 1.5, 5),
            ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, host.player);
        final MovingTargetHit hit = assertInstanceOf(MovingTargetHit.class, MovingTargets.clip(host.level, ray, host.level.clip(ray)));
        assertSame(entity, hit.owner());
        assertEquals(Direction.SOUTH, hit.getDirection());
        MovingTargets.record(hit, null, host.player, "test");
        final PaperTargetBlockEntity target = CreateCompat.target(entity, BlockPos.ZERO);
        assertEquals(1, target.hitCount());
        assertEquals(15, target.outputSignal());
        assertEquals(1, contraption.getBlocks().get(BlockPos.ZERO).nbt().getLong("Hits"));
        for (int tick = 0; tick < 10; tick++) {
            host.tick(1);
            movement.tick(context);
        }
        assertEquals(0, target.outputSignal());

        host.player.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
        host.player.setShiftKeyDown(true);
        assertTrue(MovingInteractionBehaviour.REGISTRY.get(Downrange.PAPER_TARGET.get())
            .handlePlayerInteraction(host.player, InteractionHand.MAIN_HAND, BlockPos.ZERO, entity));
        assertTrue(target.isHeld());
        movement.stopMoving(context);
        assertTrue(contraption.getBlocks().get(BlockPos.ZERO).nbt().getBoolean("Held"));
    }
}
