// Stand-in for the loader's packet sending: each payload goes through its stream codec to the other
// side's registered handler, in the same process.
package net.neoforged.neoforge.network;

import java.util.Map;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

public final class PacketDistributor {
    private static ServerPlayer serverPlayer;
    private static Player clientPlayer;

    private PacketDistributor() {}

    /** Joins the client's player to its player on the server, as a connection does. */
    public static void connect(ServerPlayer server, Player client) {
        serverPlayer = server;
        clientPlayer = client;
    }

    public static void sendToServer(CustomPacketPayload payload) {
        if (serverPlayer != null) deliver(PayloadRegistrar.TO_SERVER, payload, serverPlayer);
    }

    public static void sendToPlayersTrackingEntity(Entity entity, CustomPacketPayload payload) {
        if (clientPlayer != null) deliver(PayloadRegistrar.TO_CLIENT, payload, clientPlayer);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static void deliver(Map<CustomPacketPayload.Type<?>, PayloadRegistrar.Entry<?>> handlers, CustomPacketPayload payload, Player receiver) {
        PayloadRegistrar.Entry entry = handlers.get(payload.type());
        if (entry == null) throw new IllegalStateException("No handler for " + payload.type());
        RegistryFriendlyByteBuf buffer = new RegistryFriendlyByteBuf();
        entry.codec().encode(buffer, payload);
        entry.handler().handle(entry.codec().decode(buffer), () -> receiver);
    }
}
