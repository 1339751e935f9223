/*
 * Exposes paper targets and range receivers to ComputerCraft computers as a "shooting_target"
 * peripheral. Registration gives a target block entity a peripheral only when it has a controller,
 * while a receiver always gets one. Read-only Lua functions go through data(), which for a
 * receiver reads its snapshot, and commands go through control(), which needs the receiver's
 * linked source to be loaded. attach and detach keep one hit callback per computer in a concurrent
 * map and run the listen or unlisten call on the server thread, so hits reach that computer as
 * "target_hit" events.
 */
package dev.dalrelia.downrange.compat;

import dan200.computercraft.api.lua.LuaException;
import dan200.computercraft.api.lua.LuaFunction;
import dan200.computercraft.api.peripheral.IComputerAccess;
import dan200.computercraft.api.peripheral.IPeripheral;
import dan200.computercraft.api.peripheral.PeripheralCapability;

import dev.dalrelia.downrange.Downrange;
import dev.dalrelia.downrange.HitRecord;
import dev.dalrelia.downrange.PaperTargetBlockEntity;
import dev.dalrelia.downrange.RangeReceiverBlockEntity;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Consumer;

import net.minecraft.core.Direction;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.neoforged.neoforge.capabilities.RegisterCapabilitiesEvent;

public final class ComputerCraftCompat {
    public static void register(RegisterCapabilitiesEvent event) {
        // The peripheral wraps the controller rather than the queried block, so blocks that share
        // one controller object yield peripherals that compare equal; a null controller exposes no
        // peripheral at all.
        event.registerBlockEntity(PeripheralCapability.get(), Downrange.TARGET_ENTITY.get(), (target, face) -> {
            var controller = target.controller();
            return controller == null ? null : new TargetPeripheral(controller);
        });
        event.registerBlockEntity(PeripheralCapability.get(), Downrange.RECEIVER_ENTITY.get(), (receiver, face) -> new TargetPeripheral(receiver));
    }

    private ComputerCraftCompat() {
    }

    public static final class TargetPeripheral implements IPeripheral {
        private final BlockEntity owner;
        /**
         * Holds the exact callback instance registered for each computer, because detach must pass
         * that same object to unlisten.
         */
        private final Map<IComputerAccess, Consumer<HitRecord>> attached = new ConcurrentHashMap<>();

        public TargetPeripheral(PaperTargetBlockEntity target) {
            this.owner = target;
        }

        public TargetPeripheral(RangeReceiverBlockEntity receiver) {
            this.owner = receiver;
        }

        /**
         * Reads come from the receiver's snapshot, or from the target itself when the owner is not
         * a receiver.
         */
        private PaperTargetBlockEntity data() {
            return owner instanceof RangeReceiverBlockEntity receiver ? receiver.snapshot() : (PaperTargetBlockEntity) owner;
        }

        /**
         * Commands need the live source block entity, so a receiver whose source() is null fails
         * the Lua call with this error instead.
         */
        private PaperTargetBlockEntity control() throws LuaException {
            if (owner instanceof RangeReceiverBlockEntity receiver) {
                var target = receiver.source();
                if (target == null) {
                    throw new LuaException("Linked target is not loaded");
                }
                return target;
            }
            return (PaperTargetBlockEntity) owner;
        }

        @Override
        public String getType() {
            return "shooting_target";
        }

        @Override
        public boolean equals(IPeripheral other) {
            // Equality is by owner identity, not by the values of the wrapped block entities.
            return other instanceof TargetPeripheral peripheral && peripheral.owner == owner;
        }

        @Override
        public Object getTarget() {
            return owner;
        }

        @Override
        public void attach(IComputerAccess computer) {
            // The event carries the attachment name so a computer with several targets can tell
            // which one was hit.
            Consumer<HitRecord> callback = hit -> computer.queueEvent("target_hit", computer.getAttachmentName(), hit.toLua());
            // putIfAbsent makes repeated attach calls for the same computer keep the first
            // callback and register nothing new.
            if (attached.putIfAbsent(computer, callback) == null) {
                onServer(() -> {
                    if (owner instanceof RangeReceiverBlockEntity receiver) {
                        receiver.listen(callback);
                    } else {
                        data().listen(callback);
                    }
                });
            }
        }

        @Override
        public void detach(IComputerAccess computer) {
            // remove returns the callback stored by attach, or null if this computer never
            // attached, in which case nothing is unregistered.
            Consumer<HitRecord> callback = attached.remove(computer);
            if (callback != null) {
                onServer(() -> {
                    if (owner instanceof RangeReceiverBlockEntity receiver) {
                        receiver.unlisten(callback);
                    } else {
                        data().unlisten(callback);
                    }
                });
            }
        }

        /**
         * When the owner has no level or no server, the action is skipped rather than run on the
         * calling thread.
         */
        private void onServer(Runnable action) {
            if (owner.getLevel() != null && owner.getLevel().getServer() != null) {
                owner.getLevel().getServer().execute(action);
            }
        }

        @LuaFunction(mainThread = true)
        public final Map<String, Object> getLastHit() {
            // Returns nil to Lua when no hit has been recorded yet.
            return data().lastHit() == null ? null : data().lastHit().toLua();
        }

        @LuaFunction(mainThread = true)
        public final List<Map<String, Object>> getHits() {
            return data().history().stream().map(HitRecord::toLua).toList();
        }

        @LuaFunction(mainThread = true)
        public final Map<String, Object> getStats() {
            // The map from stats() is extended in place with the output signal and, for receivers,
            // whether the source is currently loaded.
            var stats = data().stats();
            stats.put("outputSignal", getOutputSignal());
            if (owner instanceof RangeReceiverBlockEntity receiver) {
                stats.put("connected", receiver.source() != null);
            }
            return stats;
        }

        @LuaFunction(mainThread = true)
        public final String getMode() {
            return data().isHeld() ? "held" : "pulse";
        }

        @LuaFunction(mainThread = true)
        public final String getTargetType() {
            return data().style().id();
        }

        @LuaFunction(mainThread = true)
        public final int getOutputSignal() {
            // A receiver reports its own output signal instead of the one in its snapshot.
            return owner instanceof RangeReceiverBlockEntity receiver ? receiver.outputSignal() : data().outputSignal();
        }

        @LuaFunction(mainThread = true)
        public final boolean isDown() {
            return data().isDown();
        }

        @LuaFunction(mainThread = true)
        public final boolean raise() throws LuaException {
            return control().raise();
        }

        @LuaFunction(mainThread = true)
        public final void setMode(String mode) throws LuaException {
            // The match is exact and case-sensitive; "Held" is rejected.
            if (!mode.equals("held") && !mode.equals("pulse")) {
                throw new LuaException("Expected 'held' or 'pulse'");
            }
            control().setHeld(mode.equals("held"));
        }

        @LuaFunction(mainThread = true)
        public final void reset() throws LuaException {
            control().reset();
        }

        @LuaFunction(mainThread = true)
        public final void clearMarks() throws LuaException {
            control().clearMarks();
        }
    }
}
