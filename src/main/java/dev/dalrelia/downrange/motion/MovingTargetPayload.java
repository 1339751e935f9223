/*
 * Server-to-client message about a target carried by an entity: the entity's network id, a
 * position, a block state id and compound data. The handler passes the message to
 * MovingTargetClient.accept on the client main thread. It is registered under protocol version
 * "1", like the carrier use payload.
 */
package dev.dalrelia.downrange.motion;

import dev.dalrelia.downrange.client.MovingTargetClient;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;

public record MovingTargetPayload(int entityId, BlockPos localPos, int stateId, CompoundTag data)
        implements CustomPacketPayload {
    public static final Type<MovingTargetPayload> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath("downrange", "moving_target"));
    /**
     * The field order in the codec fixes the wire order: entity id, then the position in
     * BlockPos's own codec, then the state id, then the tag. Both ids travel as variable-length
     * ints.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, MovingTargetPayload> CODEC = StreamCodec.composite(
            ByteBufCodecs.VAR_INT, MovingTargetPayload::entityId,
            BlockPos.STREAM_CODEC, MovingTargetPayload::localPos,
            ByteBufCodecs.VAR_INT, MovingTargetPayload::stateId,
            ByteBufCodecs.COMPOUND_TAG, MovingTargetPayload::data,
            MovingTargetPayload::new);

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void register(RegisterPayloadHandlersEvent event) {
        event.registrar("1").playToClient(TYPE, CODEC,
                (message, context) -> context.enqueueWork(() -> MovingTargetClient.accept(message)));
    }
}
