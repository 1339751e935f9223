/*
 * Client-side right-click hook for hanging targets. When the hit is a MovingTargetHit owned by a
 * HangingTargetEntity and the held stack is empty, paper, white dye, the receiver item or a Create
 * wrench, it sends a CarrierUsePayload to the server. It then cancels the local block interaction.
 */
package dev.dalrelia.downrange.client;

import dev.dalrelia.downrange.Downrange;
import dev.dalrelia.downrange.motion.CarrierUsePayload;
import dev.dalrelia.downrange.motion.HangingTargetEntity;
import dev.dalrelia.downrange.motion.MovingTargetHit;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.network.PacketDistributor;

@EventBusSubscriber(modid = "downrange", value = Dist.CLIENT)
public final class CarrierInteractions {
    private CarrierInteractions() {}

    @SubscribeEvent
    public static void use(final PlayerInteractEvent.RightClickBlock event) {
        // Only the client reacts, and only to hits on hanging-target entities.
        if (!event.getLevel().isClientSide || !(event.getHitVec() instanceof MovingTargetHit hit)
            || !(hit.owner() instanceof HangingTargetEntity)) return;

        final ItemStack stack = event.getItemStack();
        final boolean relevant = stack.isEmpty() || stack.is(Items.PAPER) || stack.is(Items.WHITE_DYE)
            || stack.is(Downrange.RECEIVER_ITEM.get())
            || BuiltInRegistries.ITEM.getKey(stack.getItem()).toString().equals("create:wrench");
        if (!relevant) return;

        PacketDistributor.sendToServer(
            new CarrierUsePayload(hit.owner().getId(), event.getHand().ordinal()));
        // Reporting SUCCESS while cancelling ends normal block-use handling for this click.
        event.setCancellationResult(InteractionResult.SUCCESS);
        event.setCanceled(true);
    }
}
