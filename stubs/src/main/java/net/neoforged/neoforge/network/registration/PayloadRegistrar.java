// Stand-in for the loader's payload registrar: the codec and handler of each payload type, by direction.
package net.neoforged.neoforge.network.registration;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.neoforged.neoforge.network.handling.IPayloadHandler;

public class PayloadRegistrar {
    public record Entry<T extends CustomPacketPayload>(StreamCodec<? super RegistryFriendlyByteBuf, T> codec, IPayloadHandler<T> handler) {}

    /**
     * Every registrar writes into these two static maps, and the version string given to the event
     * is not kept.
     */
    public static final Map<CustomPacketPayload.Type<?>, Entry<?>> TO_SERVER = new HashMap<>();
    public static final Map<CustomPacketPayload.Type<?>, Entry<?>> TO_CLIENT = new HashMap<>();

    public <T extends CustomPacketPayload> PayloadRegistrar playToServer(CustomPacketPayload.Type<T> type,
            StreamCodec<? super RegistryFriendlyByteBuf, T> codec, IPayloadHandler<T> handler) {
        TO_SERVER.put(type, new Entry<>(codec, handler));
        return this;
    }

    public <T extends CustomPacketPayload> PayloadRegistrar playToClient(CustomPacketPayload.Type<T> type,
            StreamCodec<? super RegistryFriendlyByteBuf, T> codec, IPayloadHandler<T> handler) {
        TO_CLIENT.put(type, new Entry<>(codec, handler));
        return this;
    }
}
