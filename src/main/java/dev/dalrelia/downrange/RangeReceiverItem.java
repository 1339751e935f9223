/*
 * Gives the receiver block its item form, which stores a link to a target in the stack's custom
 * data. bind writes the target's identity and block name, asks the target to persist that identity
 * and confirms to the player. The tooltip shows the linked name when a link is present.
 */
package dev.dalrelia.downrange;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.CustomData;

public final class RangeReceiverItem extends BlockItem {
  public RangeReceiverItem(RangeReceiverBlock block, Item.Properties properties) {
    super(block, properties);
  }

  public static void bind(ItemStack stack, PaperTargetBlockEntity target, Player player) {
    // Starts from a copy of any existing custom data so other keys on the stack are kept.
    CompoundTag tag =
        stack
            .getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY)
            .copyTag();
    tag.putUUID("LinkedTarget", target.identity());
    tag.putString("LinkedName", target.getBlockState().getBlock().getName().getString());
    stack.set(DataComponents.CUSTOM_DATA, CustomData.of(tag));
    target.persistIdentity();
    // true shows the message on the action bar rather than in chat.
    player.displayClientMessage(
        Component.translatable(
            "message.downrange.receiver_linked", target.getBlockState().getBlock().getName()),
        true);
  }

  @Override
  public void appendHoverText(
      ItemStack stack,
      Item.TooltipContext context,
      List<Component> tooltip,
      TooltipFlag flag) {
    tooltip.add(Component.translatable("tooltip.downrange.receiver").withStyle(ChatFormatting.GRAY));
    CompoundTag tag =
        stack
            .getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY)
            .copyTag();
    // The link line appears only once a LinkedTarget UUID is stored.
    if (tag.hasUUID("LinkedTarget"))
      tooltip.add(
          Component.translatable("tooltip.downrange.receiver_link", tag.getString("LinkedName"))
              .withStyle(ChatFormatting.GOLD));
  }
}
