/*
 * Keeps a per-server registry that links paper targets to receiver block entities by UUID. Targets
 * register under their identity. Receivers subscribe to the UUID they are linked to and get the
 * current target state at once, and publish pushes a target's state to each live receiver still
 * linked to it. Both maps have weak keys per server and hold weak references, so stale entries are
 * pruned lazily rather than removed explicitly.
 */
package dev.dalrelia.downrange.motion;

import dev.dalrelia.downrange.PaperTargetBlockEntity;
import dev.dalrelia.downrange.RangeReceiverBlockEntity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.WeakHashMap;

import net.minecraft.server.MinecraftServer;

public final class TargetLinks {
    /**
     * One target per identity per server; a later registration with the same identity replaces the
     * earlier one.
     */
    private static final Map<MinecraftServer, Map<UUID, WeakReference<PaperTargetBlockEntity>>> SOURCES = new WeakHashMap<>();
    /**
     * Receivers are grouped by the target UUID they subscribed under.
     */
    private static final Map<MinecraftServer, Map<UUID, List<WeakReference<RangeReceiverBlockEntity>>>> RECEIVERS = new WeakHashMap<>();

    public static void register(PaperTargetBlockEntity target) {
        // Only server-side, available targets are registered.
        if (target.getLevel() == null || target.getLevel().isClientSide || !target.isAvailable()) return;
        MinecraftServer server = target.getLevel().getServer();
        if (server == null) return;
        Map<UUID, WeakReference<PaperTargetBlockEntity>> map = SOURCES.computeIfAbsent(server, s -> new HashMap<>());
        // Drop collected targets once the map grows large
        if (map.size() > 256) map.values().removeIf(ref -> ref.get() == null);
        map.put(target.identity(), new WeakReference<>(target));
    }

    public static PaperTargetBlockEntity source(MinecraftServer server, UUID id) {
        if (id == null) return null;
        Map<UUID, WeakReference<PaperTargetBlockEntity>> map = SOURCES.get(server);
        WeakReference<PaperTargetBlockEntity> ref = map == null ? null : map.get(id);
        PaperTargetBlockEntity target = ref == null ? null : ref.get();
        // A collected or unavailable target gives null, just as an unknown id does.
        return target != null && target.isAvailable() ? target : null;
    }

    public static void subscribe(RangeReceiverBlockEntity receiver) {
        if (receiver.getLevel() == null || receiver.getLevel().isClientSide || receiver.linkedTarget() == null) return;
        MinecraftServer server = receiver.getLevel().getServer();
        if (server == null) return;
        List<WeakReference<RangeReceiverBlockEntity>> list = RECEIVERS.computeIfAbsent(server, s -> new HashMap<>())
                .computeIfAbsent(receiver.linkedTarget(), id -> new ArrayList<>());
        // Removes collected and unavailable entries and any earlier entry for this receiver, so
        // subscribing again adds no duplicate.
        list.removeIf(ref -> {
            RangeReceiverBlockEntity other = ref.get();
            return other == null || other == receiver || !other.isAvailable();
        });
        list.add(new WeakReference<>(receiver));
        PaperTargetBlockEntity source = source(server, receiver.linkedTarget());
        // Syncs the new subscriber right away with a false flag; publish passes true.
        if (source != null) receiver.receive(source, false);
    }

    public static void publish(PaperTargetBlockEntity source) {
        // Registering first means source lookups find this target even if it was never registered
        // on its own.
        register(source);
        if (source.getLevel() == null || source.getLevel().isClientSide) return;
        Map<UUID, List<WeakReference<RangeReceiverBlockEntity>>> map = RECEIVERS.get(source.getLevel().getServer());
        List<WeakReference<RangeReceiverBlockEntity>> list = map == null ? null : map.get(source.identity());
        if (list == null) return;
        Iterator<WeakReference<RangeReceiverBlockEntity>> iterator = list.iterator();
        while (iterator.hasNext()) {
            RangeReceiverBlockEntity receiver = iterator.next().get();
            // Receivers that were collected, became unavailable or were linked to another target
            // leave this list; the iterator allows removal while looping.
            if (receiver == null || !receiver.isAvailable() || !source.identity().equals(receiver.linkedTarget())) {
                iterator.remove();
                continue;
            }
            receiver.receive(source, true);
        }
    }

    private TargetLinks() {}
}
