/*
 * Handles a player using a paper target. A receiver item binds to the target. Paper refreshes a
 * replaceable face, and white dye clears marks on a metal style. With an empty hand, sneaking
 * toggles between held and pulse mode, and otherwise a downed target is raised or a status line is
 * shown.
 */
package dev.dalrelia.downrange.motion;

import dev.dalrelia.downrange.Downrange;
import dev.dalrelia.downrange.PaperTargetBlockEntity;
import dev.dalrelia.downrange.RangeReceiverItem;

import java.util.Locale;

import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

public final class TargetInteraction {
    public static boolean use(PaperTargetBlockEntity target, Player player, InteractionHand hand) {
        ItemStack held = player.getItemInHand(hand);
        // Without build permission a held receiver skips this branch and, not being empty, returns
        // false below.
        if (held.is(Downrange.RECEIVER_ITEM.get()) && player.mayBuild()) {
            RangeReceiverItem.bind(held, target, player);
            return true;
        }
        boolean replace = held.is(Items.PAPER) && target.style().replaceableFace();
        boolean repaint = held.is(Items.WHITE_DYE) && target.style().metal();
        if (replace || repaint) {
            // Paper or dye without build permission returns false, so the use is not taken.
            if (!player.mayBuild()) return false;
            // "already" means there is nothing to undo. For paper that is no hits, no marks and
            // not down; for dye it is no marks. In that case the item is kept and only a message
            // is shown.
            boolean already = replace
                    ? target.hitCount() == 0 && target.marks().isEmpty() && !target.isDown()
                    : target.marks().isEmpty();
            if (!already) {
                if (replace) target.reset(); else target.clearMarks();
                // Creative-mode players keep the paper or dye.
                if (!player.getAbilities().instabuild) held.shrink(1);
            }
            player.displayClientMessage(Component.translatable(already
                    ? replace ? "message.downrange.already_fresh" : "message.downrange.already_painted"
                    : replace ? "message.downrange.replaced" : "message.downrange.repainted"), true);
            return true;
        } else if (!held.isEmpty()) {
            return false;
        } else if (player.isShiftKeyDown() && player.mayBuild()) {
            target.setHeld(!target.isHeld());
            player.displayClientMessage(Component.translatable(target.isHeld()
                    ? "message.downrange.held" : "message.downrange.pulse"), true);
        } else if (target.isDown() && player.mayBuild()) {
            target.raise();
            player.displayClientMessage(Component.translatable("message.downrange.raised"), true);
        } else {
            // Locale.ROOT keeps the score's decimal separator a dot, so 3.14159 shows as 3.14.
            player.displayClientMessage(Component.translatable("message.downrange.status",
                    String.format(Locale.ROOT, "%.2f", target.lastScore()), target.lastSignal(),
                    target.hitCount(), Component.translatable(target.isHeld()
                    ? "mode.downrange.held" : "mode.downrange.pulse")), true);
        }
        // Each empty-hand branch takes the interaction, even a plain status readout.
        return true;
    }

    private TargetInteraction() {}
}
