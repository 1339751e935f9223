/*
 * Draws a HUD panel after the GUI renders when the overlay is enabled, no screen is open, the main
 * hand is empty and the looked-at block hit is within 6 blocks. The target comes from one of three
 * places: a hanging entity, a Create contraption (only if Create is loaded), or a placed
 * range-target block. The panel shows a title with block name and held/pulse mode, then the last
 * score or a ready line, then statistics while sneaking, then a control hint. Each entry is
 * wrapped and drawn centred in a panel sized to its widest line.
 */
package dev.dalrelia.downrange.client;

import dev.dalrelia.downrange.PaperTargetBlockEntity;
import dev.dalrelia.downrange.RangeTargetBlock;
import dev.dalrelia.downrange.compat.CreateCompat;
import dev.dalrelia.downrange.motion.HangingTargetEntity;
import dev.dalrelia.downrange.motion.MovingTargetHit;
import dev.dalrelia.downrange.motion.MovingTargets;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.ModList;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RenderGuiEvent;

@EventBusSubscriber(modid = "downrange", value = Dist.CLIENT)
public final class InspectionOverlay {
    private InspectionOverlay() {}

    private record Line(FormattedCharSequence text, int color) {}

    @SubscribeEvent
    public static void render(final RenderGuiEvent.Post event) {
        final Minecraft mc = Minecraft.getInstance();
        // Compares squared distance against 36, i.e. 6 blocks, using the hit location passed
        // through MovingTargets.world.
        if (!ClientConfig.INSPECTION_OVERLAY.get() || mc.options.hideGui || mc.screen != null
            || mc.player == null || mc.level == null || !mc.player.getMainHandItem().isEmpty()
            || !(mc.hitResult instanceof BlockHitResult hit)
            || mc.player.getEyePosition().distanceToSqr(MovingTargets.world(mc.level,
            hit.getLocation())) > 36) return;
        PaperTargetBlockEntity target = null;
        final BlockState clicked = mc.level.getBlockState(hit.getBlockPos());
        if (hit instanceof MovingTargetHit moving) {
            if (moving.owner() instanceof HangingTargetEntity hanging) {
                target = hanging.target();
            } else if (ModList.get().isLoaded("create")) {
                target = CreateCompat.target(moving.owner(), moving.localHit().getBlockPos());
            }
        } else if (clicked.getBlock() instanceof RangeTargetBlock) {
            target = RangeTargetBlock.controller(mc.level, hit.getBlockPos(), clicked);
        }
        // No resolvable target means no panel.
        if (target == null) return;
        final BlockState state = target.getBlockState();
        final List<Component> components = new ArrayList<>(4);
        components.add(Component.translatable("overlay.downrange.title",
            state.getBlock().getName(),
            Component.translatable(target.isHeld() ? "mode.downrange.held" : "mode.downrange.pulse")));
        components.add(target.lastHit() == null
            ? Component.translatable("overlay.downrange.ready")
            : Component.translatable("overlay.downrange.score",
            number(target.lastScore()), target.lastSignal(), target.hitCount()));
        // Statistics appear only while sneaking and after at least one hit. The casts expect
        // Double values under these keys.
        if (mc.player.isShiftKeyDown() && target.hitCount() > 0) {
            final Map<String, Object> stats = target.stats();
            components.add(Component.translatable("overlay.downrange.statistics",
                number((Double) stats.get("averageScore")),
                number((Double) stats.get("bestScore"))));
        }
        // A target that is down shows the raise hint instead of the normal controls.
        components.add(Component.translatable(target.isDown()
            ? "overlay.downrange.raise"
            : "overlay.downrange.controls"));

        final GuiGraphics graphics = event.getGuiGraphics();
        // Screen width minus 24, clamped to 40..340. Text wraps at 18 less, e.g. scaled width 320
        // gives 296 and wraps at 278.
        final int panelWidth = Math.max(40, Math.min(340, mc.getWindow().getGuiScaledWidth() - 24));
        final List<Line> lines = new ArrayList<>();
        for (int i = 0; i < components.size(); i++) {
            // The title is gold, the last entry grey and the rest near-white. Every wrapped line
            // of an entry keeps that entry's colour.
            final int color = i == 0 ? 0xE4C28C : i == components.size() - 1 ? 0xA3AAA8 : 0xEEEEDE;
            for (final FormattedCharSequence text : mc.font.split(components.get(i), panelWidth - 18)) {
                lines.add(new Line(text, color));
            }
        }
        // The panel shrinks to the widest wrapped line plus 18 px of padding.
        final int actualWidth = lines.stream().mapToInt(line -> mc.font.width(line.text)).max().orElse(0) + 18;
        final int left = 8;
        final int top = 8;
        // 11 px per line plus 10 px padding, e.g. 4 lines give 54 px.
        graphics.fill(left, top, left + actualWidth, top + lines.size() * 11 + 10, 0xD0171C1C);
        // A 2-px accent strip runs down the left edge.
        graphics.fill(left, top, left + 2, top + lines.size() * 11 + 10, 0xFFC99C55);
        for (int i = 0; i < lines.size(); i++) {
            final Line line = lines.get(i);
            graphics.drawCenteredString(mc.font, line.text, left + actualWidth / 2, top + 6 + i * 11,
                line.color);
        }
    }

    /**
     * Locale.ROOT keeps a dot as the decimal separator in every locale; values show two decimals.
     */
    private static String number(final double value) {
        return String.format(Locale.ROOT, "%.2f", value);
    }
}
