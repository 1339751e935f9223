/*
 * Checks the client side with a client host. A target block entity is rendered into a recording
 * buffer source, and the vertices are counted per texture to check the plate, rim and impact
 * decals. The checks cover the render bounding box, the impact mark scale config and
 * ImpactDecalGeometry clipping. They also cover the hanging target renderer's draw order, the
 * inspection overlay text and its config switch, the right-click handling on a moving target, and
 * a moving target payload updating a Create contraption's client copy.
 */
package dev.dalrelia.downrange.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.simibubi.create.content.contraptions.AbstractContraptionEntity;
import com.simibubi.create.content.contraptions.Contraption;

import dev.dalrelia.downrange.Downrange;
import dev.dalrelia.downrange.ImpactDecalGeometry;
import dev.dalrelia.downrange.PaperTargetBlockEntity;
import dev.dalrelia.downrange.RangeTargetBlock;
import dev.dalrelia.downrange.TargetMount;
import dev.dalrelia.downrange.TargetStyle;
import dev.dalrelia.downrange.motion.HangingTargetEntity;
import dev.dalrelia.downrange.motion.MovingTargetHit;
import dev.dalrelia.downrange.motion.MovingTargetPayload;

import java.util.List;
import java.util.Map;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplate;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.neoforge.client.event.RenderGuiEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.network.PacketDistributor;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import standin.Host;

class ClientJobsTest {
    private static final BlockPos TARGET = new BlockPos(0, 1, 0);

    @AfterEach
    void resetConfig() {
        ClientConfig.SPEC.resetToDefaults();
    }

    /** Places the named target on a stone floor in front of the server player, facing south. */
    private static Host placed(final String name, final String... otherMods) {
        // otherMods lets a test start extra mods, as the Create test does.
        final Host host = Host.start(Dist.CLIENT, otherMods);
        host.level.setBlock(BlockPos.ZERO, Blocks.STONE.defaultBlockState(), Block.UPDATE_ALL);
        host.player.setPos(0.5, 1, 5.5);
        host.player.setYRot(180);
        host.player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(
            BuiltInRegistries.ITEM.get(ResourceLocation.fromNamespaceAndPath("downrange", name))));
        host.use(host.player, BlockPos.ZERO, Direction.UP, new Vec3(0.5, 1, 0.5));
        return host;
    }

    private static Map<RenderType, VertexConsumer> render(final Host host) {
        // Shots happen on the server level, so the renderer reads the client level's copy, which
        // shows what the client received.
        final PaperTargetBlockEntity copy = (PaperTargetBlockEntity) host.clientLevel.getBlockEntity(TARGET);
        final MultiBufferSource buffers = new MultiBufferSource();
        // Partial tick 0, a new pose stack, full-bright packed light 0xF000F0 and overlay 0.
        host.client.getBlockEntityRenderDispatcher().getRenderer(copy).render(copy, 0, new PoseStack(), buffers, 0xF000F0, 0);
        return buffers.buffers;
    }

    private static int vertices(final Map<RenderType, VertexConsumer> buffers, final String texture) {
        // Matching on the name plus ".png" keeps "steel_gong" from also counting
        // "steel_gong_back"; entries from several render types with the same texture are summed.
        return buffers.entrySet().stream().filter(entry -> entry.getKey().texture().getPath().endsWith(texture + ".png"))
            .mapToInt(entry -> entry.getValue().vertices.size()).sum();
    }

    private static float width(final VertexConsumer decal) {
        // The width is the span of the x positions; a buffer with no vertices gives 0.
        final double min = decal.vertices.stream().mapToDouble(vertex -> vertex.position().x()).min().orElse(0);
        return (float) (decal.vertices.stream().mapToDouble(vertex -> vertex.position().x()).max().orElse(0) - min);
    }

    @Test
    void targetRendererDrawsPlateRimAndDecalsOfAShot() {
        final Host host = placed("steel_gong");
        // Before any shot, nothing is drawn with the scuff texture.
        assertEquals(0, vertices(render(host), "steel_scuff"));
        host.shoot(host.player, new Vec3(0.5, 1.5, 5), new Vec3(0, 0, -8));
        host.tick(1);
        final Map<RenderType, VertexConsumer> buffers = render(host);
        // One hit draws one decal quad, 4 vertices.
        assertEquals(4, vertices(buffers, "steel_scuff"));
        // The front and back plate textures together draw 8 vertices, two quads.
        assertEquals(8, vertices(buffers, "steel_gong") + vertices(buffers, "steel_gong_back"));
        // The rim draws 48 quads.
        assertEquals(48 * 4, vertices(buffers, "steel_edge"));
        // The decal lies on the front face, so in front of the block's middle toward the shooter.
        buffers.entrySet().stream().filter(entry -> entry.getKey().texture().getPath().endsWith("steel_scuff.png"))
            .flatMap(entry -> entry.getValue().vertices.stream())
            .forEach(vertex -> assertTrue(vertex.position().z() > 0.5, vertex.toString()));

        final PaperTargetBlockEntity copy = (PaperTargetBlockEntity) host.clientLevel.getBlockEntity(TARGET);
        final double offset = TargetMount.offset(copy.getBlockState());
        final net.minecraft.world.phys.AABB box = host.client.getBlockEntityRenderDispatcher().getRenderer(copy)
            .getRenderBoundingBox(copy);
        // The box is in world coordinates: the target's cell, y 1 to 2, grown by 0.25 on every
        // side and shifted along z by the mount offset.
        assertEquals(List.of(-0.25, 0.75, offset - 0.25, 1.25, 2.25, 1.25 + offset),
            List.of(box.minX, box.minY, box.minZ, box.maxX, box.maxY, box.maxZ));
    }

    @Test
    void impactMarkScaleChangesTheDecalSize() {
        final Host host = placed("paper_target");
        host.shoot(host.player, new Vec3(0.5, 1.5, 5), new Vec3(0, 0, -8));
        host.tick(1);
        // The same buffer taken before and after the change must be twice as wide when the scale
        // is 2.
        final float plain = width(render(host).values().iterator().next());
        ClientConfig.IMPACT_MARK_SCALE.set(2.0);
        assertEquals(plain * 2, width(render(host).values().iterator().next()), 1e-4);
    }

    @Test
    void decalsAreClippedToTheFaceAndTheSteelPlate() {
        // A mark on the sheet's corner keeps the quarter on the sheet, its texture cut with it.
        final List<ImpactDecalGeometry.Vertex> corner = ImpactDecalGeometry.clip(TargetStyle.PAPER, 0, 0, 0.2);
        // clip takes a style, a centre u, v and a size; a mark centred on the corner keeps one
        // quad.
        assertEquals(4, corner.size());
        // Every kept vertex has u and v of at least 0, and s and t of at least 0.5, so only the
        // half of the decal texture inside the sheet remains on each axis.
        corner.forEach(vertex -> assertTrue(vertex.u() >= 0 && vertex.v() >= 0 && vertex.s() >= 0.5F && vertex.t() >= 0.5F,
            vertex.toString()));
        // On steel what hangs past the rim is cut away, and a mark wholly off the plate draws nothing.
        final List<ImpactDecalGeometry.Vertex> rim = ImpactDecalGeometry.clip(TargetStyle.GONG, 0.8125, 0.5, 0.1);
        // A mark near the gong's rim keeps only the vertices that lie on the plate's surface.
        assertFalse(rim.isEmpty());
        rim.forEach(vertex -> assertTrue(TargetStyle.GONG.onSurface(vertex.u(), vertex.v()), vertex.toString()));
        assertTrue(ImpactDecalGeometry.clip(TargetStyle.GONG, 0.05, 0.05, 0.05).isEmpty());
        // A NaN centre draws nothing.
        assertTrue(ImpactDecalGeometry.clip(TargetStyle.PAPER, Double.NaN, 0.5, 0.1).isEmpty());
    }

    @Test
    void hangingTargetRendererDrawsBothHalvesAndTheChain() {
        final Host host = Host.start(Dist.CLIENT);
        final HangingTargetEntity hanging = Downrange.HANGING_TARGET.get().create(host.clientLevel);
        // The state is the silhouette's default, lower, half, mounted on the ceiling.
        hanging.configure(BlockPos.ZERO, null, Downrange.SILHOUETTE_TARGET.get().defaultBlockState()
            .setValue(RangeTargetBlock.MOUNT, TargetMount.CEILING));
        host.client.getEntityRenderDispatcher().getRenderer(hanging).render(hanging, 0, 0, new PoseStack(),
            new MultiBufferSource(), 0xF000F0);
        final List<Block> drawn = host.client.getBlockRenderer().drawn.stream().map(block -> block.state().getBlock()).toList();
        // The renderer draws the lower half, then the upper half, then the chain.
        assertEquals(List.of(Downrange.SILHOUETTE_TARGET.get(), Downrange.SILHOUETTE_TARGET.get(), Blocks.CHAIN), drawn);
        assertEquals(net.minecraft.world.level.block.state.properties.DoubleBlockHalf.UPPER,
            host.client.getBlockRenderer().drawn.get(1).state().getValue(dev.dalrelia.downrange.SilhouetteTargetBlock.HALF));
    }

    @Test
    void inspectionOverlayShowsThePanelUnlessTurnedOff() {
        final Host host = placed("paper_target");
        // The player stands a block in front of the target and the client's hit result is set on
        // the target's south face; the overlay reads that hit result.
        host.clientPlayer.setPos(0.5, 1, 4.5);
        host.client.hitResult = new BlockHitResult(new Vec3(0.5, 1.5, 0.6), Direction.SOUTH, TARGET, false);
        final GuiGraphics graphics = new GuiGraphics();
        NeoForge.EVENT_BUS.post(new RenderGuiEvent.Post(graphics));
        // A fresh paper target is in pulse mode and ready, and the third line is the usage hint.
        assertEquals(List.of("Paper Target (pulse)", "Ready", "Empty hand: status; sneak: toggle mode"),
            graphics.texts.stream().map(GuiGraphics.Text::text).toList());

        // With the overlay switched off, the same event writes no text.
        ClientConfig.INSPECTION_OVERLAY.set(false);
        final GuiGraphics hidden = new GuiGraphics();
        NeoForge.EVENT_BUS.post(new RenderGuiEvent.Post(hidden));
        assertTrue(hidden.texts.isEmpty());
    }

    @Test
    void rightClickOnACarrierSendsTheUseMessage() {
        final Host host = Host.start(Dist.CLIENT);
        final HangingTargetEntity hanging = Downrange.HANGING_TARGET.get().create(host.clientLevel);
        host.clientLevel.addFreshEntity(hanging);
        // The hit pairs the hanging entity with a block hit on its south face, and it is posted as
        // an ordinary right-click on a block.
        final MovingTargetHit hit = new MovingTargetHit(hanging, new Vec3(0.5, 0.5, 0.6),
            new BlockHitResult(new Vec3(0.5, 0.5, 0.6), Direction.SOUTH, BlockPos.ZERO, false));
        final net.neoforged.neoforge.event.entity.player.PlayerInteractEvent.RightClickBlock click = NeoForge.EVENT_BUS.post(
            new net.neoforged.neoforge.event.entity.player.PlayerInteractEvent.RightClickBlock(host.clientPlayer,
                InteractionHand.MAIN_HAND, BlockPos.ZERO, hit));
        // With the hand left empty, the click is taken over: cancelled with SUCCESS.
        assertTrue(click.isCanceled());
        assertEquals(InteractionResult.SUCCESS, click.getCancellationResult());

        // Holding a stick, the same click is left to normal handling.
        host.clientPlayer.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.STICK));
        assertFalse(NeoForge.EVENT_BUS.post(new net.neoforged.neoforge.event.entity.player.PlayerInteractEvent.RightClickBlock(
            host.clientPlayer, InteractionHand.MAIN_HAND, BlockPos.ZERO, hit)).isCanceled());
    }

    @Test
    void movingTargetUpdateReachesTheContraptionOnTheClient() {
        // Create is started as well, so its contraption classes are available.
        final Host host = placed("paper_target", "create");
        host.shoot(host.player, new Vec3(0.5, 1.5, 5), new Vec3(0, 0, -8));
        host.tick(1);
        final PaperTargetBlockEntity shot = (PaperTargetBlockEntity) host.level.getBlockEntity(TARGET);
        // The contraption holds one block at local BlockPos.ZERO, with the shot target's state and
        // no stored tag.
        final Contraption contraption = new Contraption();
        contraption.getBlocks().put(BlockPos.ZERO, new StructureTemplate.StructureBlockInfo(BlockPos.ZERO,
            shot.getBlockState(), null));
        // An anonymous subclass is enough for a carrier, and an entity type built with a null
        // factory suffices because the entity is constructed directly.
        final AbstractContraptionEntity carrier = new AbstractContraptionEntity(
            EntityType.Builder.<AbstractContraptionEntity>of(null, MobCategory.MISC).build("contraption"), host.clientLevel,
            contraption) {};
        host.clientLevel.addFreshEntity(carrier);
        // The client-side block entity built from the state starts with no hits.
        final PaperTargetBlockEntity copy = (PaperTargetBlockEntity) contraption.getBlockEntityClientSide(BlockPos.ZERO);
        assertEquals(0, copy.hitCount());

        // The payload carries the carrier's entity id, the local position, the state id and the
        // server target's update tag; delivering it copies the hit into the client block entity
        // and replaces the contraption's stored tag.
        PacketDistributor.sendToPlayersTrackingEntity(carrier, new MovingTargetPayload(carrier.getId(), BlockPos.ZERO,
            Block.getId(shot.getBlockState()), shot.getUpdateTag(host.level.registryAccess())));
        assertEquals(1, copy.hitCount());
        assertEquals(shot.lastScore(), copy.lastScore());
        assertEquals(shot.getUpdateTag(host.level.registryAccess()), contraption.getBlocks().get(BlockPos.ZERO).nbt());
    }
}
