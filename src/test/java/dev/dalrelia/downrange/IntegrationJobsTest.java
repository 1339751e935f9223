/*
 * Checks the ComputerCraft peripheral on a dedicated server started with computercraft loaded. A
 * paper target is placed and its peripheral is fetched through the capability, and `Computer`
 * objects are attached to it to collect queued events. Shots then check the event, hits, output
 * signal, stats, mode changes, mark clearing and reset. A range receiver linked to the target's
 * identity gives a second peripheral that controls and hears the same target until it is relinked
 * to an unknown UUID.
 */
package dev.dalrelia.downrange;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dan200.computercraft.api.lua.LuaException;
import dan200.computercraft.api.peripheral.IPeripheral;
import dan200.computercraft.api.peripheral.PeripheralCapability;

import dev.dalrelia.downrange.compat.ComputerCraftCompat.TargetPeripheral;

import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;

import org.junit.jupiter.api.Test;

import standin.Computer;
import standin.Host;

class IntegrationJobsTest {
    /**
     * Directly above the stone that place sets at BlockPos.ZERO, so using the item on that stone's
     * top face puts the target here.
     */
    private static final BlockPos TARGET = new BlockPos(0, 1, 0);

    /** Places a paper target on stone at TARGET, facing a player five blocks south. */
    private static PaperTargetBlockEntity place(final Host host) {
        host.level.setBlock(BlockPos.ZERO, Blocks.STONE.defaultBlockState(), Block.UPDATE_ALL);
        // Yaw 180 turns the player north, toward the target five blocks away, so the placed target
        // faces south toward the player.
        host.player.setPos(0.5, 1, 5.5);
        host.player.setYRot(180);
        host.player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(
            BuiltInRegistries.ITEM.get(ResourceLocation.fromNamespaceAndPath("downrange", "paper_target"))));
        // The hit point (0.5, 1, 0.5) is the middle of the stone's top face, which places the
        // block one up, at TARGET.
        host.use(host.player, BlockPos.ZERO, Direction.UP, new Vec3(0.5, 1, 0.5));
        return (PaperTargetBlockEntity) host.level.getBlockEntity(TARGET);
    }

    private static void shoot(final Host host) {
        // Starts at height 1.5, the middle of the target block, and moves 8 blocks north per tick,
        // so the single tick below carries the arrow through the target's column.
        host.shoot(host.player, new Vec3(0.5, 1.5, 5), new Vec3(0, 0, -8));
        host.tick(1);
    }

    private static IPeripheral peripheral(final Host host, final BlockPos pos) {
        // The null side asks for the peripheral without naming a face.
        return PeripheralCapability.get().getCapability(host.level, pos, null);
    }

    @Test
    void computersReadCommandAndHearATargetAndItsReceiver() throws LuaException {
        final Host host = Host.start(Dist.DEDICATED_SERVER, "computercraft");
        final PaperTargetBlockEntity target = place(host);
        final TargetPeripheral onTarget = assertInstanceOf(TargetPeripheral.class, peripheral(host, TARGET));
        assertEquals("shooting_target", onTarget.getType());
        assertEquals("paper_target", onTarget.getTargetType());
        assertNull(onTarget.getLastHit());
        final Computer computer = new Computer();
        onTarget.attach(computer);
        shoot(host);
        // One hit queues exactly one event on the attached computer.
        assertEquals(1, computer.events.size());
        assertEquals("target_hit", computer.events.getFirst().event());
        assertEquals("top", computer.events.getFirst().arguments()[0]);
        // The event's second argument is the same value getLastHit returns after the shot.
        assertEquals(onTarget.getLastHit(), computer.events.getFirst().arguments()[1]);
        assertEquals(1, onTarget.getHits().size());
        assertTrue(onTarget.getOutputSignal() > 0);
        // The stats map reports the output signal under "outputSignal", equal to getOutputSignal.
        assertEquals(onTarget.getOutputSignal(), onTarget.getStats().get("outputSignal"));

        onTarget.setMode("held");
        assertEquals("held", onTarget.getMode());
        // Setting the mode through the peripheral changes the block entity's held flag.
        assertTrue(target.isHeld());
        // Mode names are matched case-sensitively, so "Held" is rejected with a LuaException.
        assertThrows(LuaException.class, () -> onTarget.setMode("Held"));
        assertFalse(onTarget.isDown());
        onTarget.clearMarks();
        assertTrue(target.marks().isEmpty());
        onTarget.reset();
        assertNull(onTarget.getLastHit());

        // The receiver is placed with setBlock rather than by a player, so only link ties it to
        // the target.
        final BlockPos at = new BlockPos(3, 0, 0);
        host.level.setBlock(at, Downrange.RANGE_RECEIVER.get().defaultBlockState(), Block.UPDATE_ALL);
        final RangeReceiverBlockEntity receiver = (RangeReceiverBlockEntity) host.level.getBlockEntity(at);
        receiver.link(target.identity());
        final TargetPeripheral onReceiver = assertInstanceOf(TargetPeripheral.class, peripheral(host, at));
        final Computer other = new Computer();
        onReceiver.attach(other);
        // "connected" is true while the linked target is loaded.
        assertEquals(true, onReceiver.getStats().get("connected"));
        onReceiver.setMode("pulse");
        // A mode set through the receiver reaches the linked target, turning held off again.
        assertFalse(target.isHeld());
        shoot(host);
        assertEquals("target_hit", other.events.getLast().event());
        // The second shot reaches both computers: the receiver's computer gets a target_hit and
        // the target's computer reaches two events.
        assertEquals(2, computer.events.size());
        onTarget.detach(computer);
        shoot(host);
        // After detach the third shot adds nothing, so the count stays at 2.
        assertEquals(2, computer.events.size());

        // A random UUID matches no loaded target, so stats report disconnected and raise fails
        // with the message checked below.
        receiver.link(UUID.randomUUID());
        assertEquals(false, onReceiver.getStats().get("connected"));
        assertEquals("Linked target is not loaded", assertThrows(LuaException.class, onReceiver::raise).getMessage());
    }
}
