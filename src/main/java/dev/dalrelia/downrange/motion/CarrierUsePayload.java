/*
 * Client-to-server request to use a hanging target carrier. The server handler runs on the main
 * thread and checks the sender, the hand index and the carrier. It then repeats the player's own
 * ray trace within block reach and acts only if that trace ends on this carrier. If a sneaking
 * player who may build holds the Create wrench, the carrier is picked up as an item; otherwise the
 * use is handed to TargetInteraction.
 */
package dev.dalrelia.downrange.motion;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;

/** The player pressed use while aiming at a hanging target. */
public record CarrierUsePayload(int entityId, int hand) implements CustomPacketPayload {
    /**
     * Both ints travel as variable-length ints. hand is an index into InteractionHand.values(), so
     * 0 is the main hand and 1 the off hand.
     */
    public static final Type<CarrierUsePayload> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath("downrange", "carrier_use"));
    public static final StreamCodec<RegistryFriendlyByteBuf, CarrierUsePayload> CODEC = StreamCodec.composite(
            ByteBufCodecs.VAR_INT, CarrierUsePayload::entityId,
            ByteBufCodecs.VAR_INT, CarrierUsePayload::hand,
            CarrierUsePayload::new);

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void register(RegisterPayloadHandlersEvent event) {
        event.registrar("1").playToServer(TYPE, CODEC,
                (message, context) -> context.enqueueWork(() -> {
                    // Rejects senders that are not players, hand indices outside 0..1 that would
                    // overrun the array lookup below, ids that are unknown or not carriers, and
                    // carriers already removed.
                    if (!(context.player() instanceof ServerPlayer player)
                            || message.hand() < 0 || message.hand() > 1
                            || !(player.level().getEntity(message.entityId()) instanceof HangingTargetEntity hanger)
                            || !hanger.isAlive()) {
                        return;
                    }
                    // Authoritative server-side re-raycast: the carrier must
                    // still be the first thing this player's view meets.
                    Vec3 eye = player.getEyePosition();
                    Vec3 end = eye.add(player.getLookAngle().scale(player.blockInteractionRange()));
                    // level().clip passes through the BlockGetter hook, and that hook is the only
                    // way a carrier can come back here as a MovingTargetHit.
                    BlockHitResult hit = player.level().clip(
                            new ClipContext(eye, end, ClipContext.Block.OUTLINE,
                                    ClipContext.Fluid.NONE, player));
                    // A carrier hidden behind a wall or behind another carrier fails here, even if
                    // the client named it.
                    if (!(hit instanceof MovingTargetHit virtual) || virtual.owner() != hanger) {
                        return;
                    }
                    InteractionHand hand = InteractionHand.values()[message.hand()];
                    ItemStack tool = player.getItemInHand(hand);
                    // The wrench is matched by its registry id text, so no compile-time reference
                    // to it is needed.
                    boolean wrench = BuiltInRegistries.ITEM.getKey(tool.getItem()).toString()
                            .equals("create:wrench");
                    if (wrench && player.isShiftKeyDown() && player.mayBuild()) {
                        ItemStack item = hanger.asItem();
                        // Whatever the inventory cannot take is dropped at the player rather than
                        // lost.
                        if (!player.getInventory().add(item)) {
                            player.drop(item, false);
                        }
                        hanger.discard();
                        return;
                    }
                    TargetInteraction.use(hanger.target(), player, hand);
                }));
    }
}
