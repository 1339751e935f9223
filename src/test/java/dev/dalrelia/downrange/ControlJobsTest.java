/*
 * Exercises the player-facing controls of range targets and the receiver on a dedicated-server
 * Host. The helpers build every scene the same way: place puts stone at (x, 0, 0) and uses a
 * target item on its top, use stands the player south of the column facing north and returns the
 * last chat line, and shoot fires one projectile north into the target and ticks once. The first
 * test walks through reporting, hold toggling, paper renewal, dye cleaning, knockdown raising and
 * tooltips. The others link a receiver and reload it, then load targets, receivers and hanging
 * carriers from saved tags, including deliberately inconsistent ones.
 */
package dev.dalrelia.downrange;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.dalrelia.downrange.motion.HangingTargetEntity;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;

import org.junit.jupiter.api.Test;

import standin.Host;

class ControlJobsTest {
    /** The player stands south of the column x, facing north, holding the item (air for an empty hand). */
    private static String use(final Host host, final ItemStack held, final BlockPos on, final Direction face) {
        // A z of 4.5 puts the player south of a target standing at z 0, and yaw 180 faces north,
        // so the click reaches the target's south face.
        host.player.setPos(on.getX() + 0.5, 1, 4.5);
        host.player.setYRot(180);
        host.player.setItemInHand(InteractionHand.MAIN_HAND, held);
        host.use(host.player, on, face, Vec3.atCenterOf(on));
        // Chat messages pile up, so if a use sends nothing this returns an earlier message rather
        // than an empty string.
        return host.player.messages.isEmpty() ? "" : host.player.messages.getLast().getString();
    }

    /** Places a target on stone at (x, 0, 0), so it stands at (x, 1, 0) facing south. */
    private static PaperTargetBlockEntity place(final Host host, final ItemLike target, final int x) {
        host.level.setBlock(new BlockPos(x, 0, 0), Blocks.STONE.defaultBlockState(), Block.UPDATE_ALL);
        use(host, new ItemStack(target), new BlockPos(x, 0, 0), Direction.UP);
        // The cast assumes every target kind placed through here carries a PaperTargetBlockEntity;
        // any other entity type fails with a ClassCastException.
        return (PaperTargetBlockEntity) host.level.getBlockEntity(new BlockPos(x, 1, 0));
    }

    private static void shoot(final Host host, final int x) {
        // The projectile starts at z 5 at the middle of the block at y 1 with a velocity of 8 to
        // the north; the single tick lets it reach the target's face between z 0 and z 1.
        host.shoot(host.player, new Vec3(x + 0.5, 1.5, 5), new Vec3(0, 0, -8));
        host.tick(1);
    }

    @Test
    void handControlsReportToggleRaiseRenewAndRepaint() {
        final Host host = Host.start(Dist.DEDICATED_SERVER);
        final PaperTargetBlockEntity paper = place(host, Downrange.PAPER_TARGET.get(), 0);
        final BlockPos at = new BlockPos(0, 1, 0);
        shoot(host, 0);
        // One centred hit scores 100.00 and gives signal 15; an empty hand without sneaking only
        // reports.
        assertEquals("Last score 100.00, signal 15, hits 1, mode pulse", use(host, ItemStack.EMPTY, at, Direction.SOUTH));
        host.player.setShiftKeyDown(true);
        // A sneaking empty-hand use toggles the held state, so the second use turns it back off.
        use(host, ItemStack.EMPTY, at, Direction.SOUTH);
        assertTrue(paper.isHeld());
        use(host, ItemStack.EMPTY, at, Direction.SOUTH);
        assertFalse(paper.isHeld());
        host.player.setShiftKeyDown(false);

        // Paper renews a paper, silhouette and archery face and is used up.
        int x = 0;
        for (final Block target : List.of(Downrange.PAPER_TARGET.get(), Downrange.SILHOUETTE_TARGET.get(),
            Downrange.ARCHERY_TARGET.get()))
        {
            // The target at x 0 is reused because it already carries a hit; the others are placed
            // at x 3 and x 6 and shot once, so every target has something to clear.
            final PaperTargetBlockEntity entity = x == 0 ? paper : place(host, target, x);
            if (x > 0) {
                shoot(host, x);
            }
            final ItemStack sheets = new ItemStack(Items.PAPER, 2);
            use(host, sheets, new BlockPos(x, 1, 0), Direction.SOUTH);
            assertEquals(0, entity.hitCount(), target.getName().getString());
            // The stack of two drops to one, which shows a single sheet is spent per renewal.
            assertEquals(1, sheets.getCount());
            x += 3;
        }
        final ItemStack sheet = new ItemStack(Items.PAPER);
        // The target at x 0 has just been renewed, so a second renewal is refused and the sheet
        // stays.
        assertEquals("The target already has fresh paper", use(host, sheet, at, Direction.SOUTH));
        assertEquals(1, sheet.getCount());

        // White dye clears a steel face; in creative the dye is kept.
        final PaperTargetBlockEntity gong = place(host, Downrange.STEEL_GONG.get(), 9);
        shoot(host, 9);
        assertFalse(gong.marks().isEmpty());
        // Creative mode is switched on only for the dye step, so that the dye count can stay at 1,
        // and it is switched off again afterwards.
        host.player.getAbilities().instabuild = true;
        final ItemStack dye = new ItemStack(Items.WHITE_DYE);
        use(host, dye, new BlockPos(9, 1, 0), Direction.SOUTH);
        assertTrue(gong.marks().isEmpty());
        assertEquals(1, dye.getCount());
        host.player.getAbilities().instabuild = false;

        // A downed knockdown is raised by an empty hand.
        final PaperTargetBlockEntity knockdown = place(host, Downrange.KNOCKDOWN_TARGET.get(), 12);
        // One hit knocks the knockdown down; the empty-hand use then stands it up again.
        shoot(host, 12);
        assertTrue(knockdown.isDown());
        use(host, ItemStack.EMPTY, new BlockPos(12, 1, 0), Direction.SOUTH);
        assertFalse(knockdown.isDown());

        // Tooltips of a target and of the receiver.
        final List<Component> lines = new ArrayList<>();
        // Both tooltips are appended to one list. The assertions fix only the total of six lines,
        // that the first line is not a raw key starting with tooltip., and that the last line is
        // the receiver's usage text.
        Downrange.STEEL_GONG.get().appendHoverText(new ItemStack(Downrange.STEEL_GONG.get()),
            Item.TooltipContext.EMPTY, lines, TooltipFlag.NORMAL);
        Downrange.RECEIVER_ITEM.get().appendHoverText(new ItemStack(Downrange.RECEIVER_ITEM.get()),
            Item.TooltipContext.EMPTY, lines, TooltipFlag.NORMAL);
        assertEquals(6, lines.size());
        assertFalse(lines.get(0).getString().startsWith("tooltip."), lines.get(0).getString());
        assertEquals("Use on a target to link, then place to mirror its output", lines.get(5).getString());
    }

    @Test
    void receiverBoundOnATargetMirrorsItAndKeepsItsLinkThroughSaveAndLoad() {
        final Host host = Host.start(Dist.DEDICATED_SERVER);
        final PaperTargetBlockEntity target = place(host, Downrange.PAPER_TARGET.get(), 0);
        final ItemStack item = new ItemStack(Downrange.RECEIVER_ITEM.get());
        // Using the receiver item on the target links the stack; the same stack placed on stone at
        // x 3 then puts the receiver at (3, 1, 0), where setPlacedBy reads the link from the
        // stack's custom data.
        use(host, item, new BlockPos(0, 1, 0), Direction.SOUTH);
        host.level.setBlock(new BlockPos(3, 0, 0), Blocks.STONE.defaultBlockState(), Block.UPDATE_ALL);
        use(host, item, new BlockPos(3, 0, 0), Direction.UP);
        final BlockPos at = new BlockPos(3, 1, 0);
        final RangeReceiverBlockEntity receiver = (RangeReceiverBlockEntity) host.level.getBlockEntity(at);
        assertEquals(target.identity(), receiver.linkedTarget());

        final List<HitRecord> heard = new ArrayList<>();
        // The listener collects every record the receiver mirrors, so after one shot the list
        // holds exactly the target's last hit.
        receiver.listen(heard::add);
        shoot(host, 0);
        assertEquals(List.of(target.lastHit()), heard);
        assertEquals(15, host.level.getSignal(at, Direction.NORTH));
        // After ten ticks the pulse has ended on the target, and the receiver's power has fallen
        // back to 0 with it.
        host.tick(10);
        assertEquals(0, target.outputSignal());
        assertEquals(0, host.level.getSignal(at, Direction.NORTH));

        final CompoundTag saved = receiver.saveWithFullMetadata(host.level.registryAccess());
        host.level.removeBlock(at, false);
        host.level.setBlock(at, Downrange.RANGE_RECEIVER.get().defaultBlockState(), Block.UPDATE_ALL);
        final RangeReceiverBlockEntity loaded = (RangeReceiverBlockEntity) host.level.getBlockEntity(at);
        // loadWithComponents restores the saved data and onLoad then runs on it, so the fresh
        // entity starts with the saved link and the saved hit count of 1.
        loaded.loadWithComponents(saved, host.level.registryAccess());
        loaded.onLoad();
        assertEquals(target.identity(), loaded.linkedTarget());
        assertEquals(1, loaded.snapshot().hitCount());
        shoot(host, 0);
        assertEquals(2, loaded.snapshot().hitCount());
        // The second shot raises the count to 2 and powers the receiver again, which shows the
        // restored link still hears the target.
        assertTrue(host.level.getSignal(at, Direction.NORTH) > 0);
    }

    @Test
    void targetsReceiversAndCarriersSurviveSaveAndLoadBadValuesBounded() {
        final Host host = Host.start(Dist.DEDICATED_SERVER);
        final PaperTargetBlockEntity target = place(host, Downrange.ARCHERY_TARGET.get(), 0);
        shoot(host, 0);
        target.setHeld(true);
        final CompoundTag saved = target.saveWithFullMetadata(host.level.registryAccess());
        final PaperTargetBlockEntity loaded = place(host, Downrange.ARCHERY_TARGET.get(), 3);
        loaded.loadWithComponents(saved, host.level.registryAccess());
        assertEquals(target.identity(), loaded.identity());
        assertEquals(target.marks(), loaded.marks());
        assertEquals(target.history(), loaded.history());
        assertTrue(loaded.isHeld());

        // These values disagree with one another: 400 over 3 hits would give an average of about
        // 133.33, yet the loaded average reads 100.0, and a NaN best score reads back as 0.0.
        saved.putLong("Hits", 3);
        saved.putDouble("TotalScore", 400);
        saved.putDouble("BestScore", Double.NaN);
        loaded.loadWithComponents(saved, host.level.registryAccess());
        assertEquals(100.0, loaded.stats().get("averageScore"));
        assertEquals(0.0, loaded.stats().get("bestScore"));

        // A receiver whose saved copy is not a target falls back to a paper target.
        host.level.setBlock(new BlockPos(6, 1, 0), Downrange.RANGE_RECEIVER.get().defaultBlockState(), Block.UPDATE_ALL);
        final RangeReceiverBlockEntity receiver = (RangeReceiverBlockEntity) host.level.getBlockEntity(new BlockPos(6, 1, 0));
        final CompoundTag copy = receiver.saveWithFullMetadata(host.level.registryAccess());
        copy.put("TargetState", NbtUtils.writeBlockState(Blocks.STONE.defaultBlockState()));
        receiver.loadWithComponents(copy, host.level.registryAccess());
        // The link is dropped along with the replaced state.
        assertNull(receiver.linkedTarget());
        assertTrue(receiver.snapshot().getBlockState().is(Downrange.PAPER_TARGET.get()));

        final HangingTargetEntity carrier = new HangingTargetEntity(Downrange.HANGING_TARGET.get(), host.level);
        // The carrier is anchored at (0, 5, 0) with no connection. After progress(400) and
        // reverse, the reloaded carrier reads progress 40 and travel direction -1.
        carrier.configure(new BlockPos(0, 5, 0), null, Downrange.STEEL_GONG.get().defaultBlockState());
        carrier.progress(400);
        carrier.reverse();
        carrier.target().setHeld(true);
        final CompoundTag hung = carrier.saveWithoutId(new CompoundTag());
        final HangingTargetEntity back = new HangingTargetEntity(Downrange.HANGING_TARGET.get(), host.level);
        back.load(hung);
        assertEquals(new BlockPos(0, 5, 0), back.anchor());
        assertEquals(40, back.progress());
        assertEquals(-1, back.travelDirection());
        assertTrue(back.target().isHeld());
        assertTrue(back.target().getBlockState().is(Downrange.STEEL_GONG.get()));

        // Once a connection is set, a saved progress of 1.4 reads back as 1 and a direction of 7
        // reads back as 1.
        hung.put("Connection", NbtUtils.writeBlockPos(new BlockPos(4, 5, 0)));
        hung.putDouble("Progress", 1.4);
        hung.putInt("Direction", 7);
        back.load(hung);
        assertEquals(1, back.progress());
        assertEquals(1, back.travelDirection());
    }
}
