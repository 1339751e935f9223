// The short example of the stand-in host: it starts the host with the mods on the class path, places
// a paper target, shoots it twice, and prints the messages and the redstone output that came back.
package standin;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;

public final class Example {
    private Example() {}

    public static void main(String[] args) {
        Host host = Host.start(Dist.CLIENT);
        BlockPos floor = BlockPos.ZERO;
        BlockPos target = floor.above();
        host.level.setBlock(floor, Blocks.STONE.defaultBlockState(), Block.UPDATE_ALL);
        // The player stands five blocks south, looking north, so the target faces it.
        host.player.setPos(0.5, 1, 5.5);
        host.player.setYRot(180);
        host.player.setItemInHand(InteractionHand.MAIN_HAND,
            new ItemStack(BuiltInRegistries.ITEM.get(ResourceLocation.fromNamespaceAndPath("downrange", "paper_target"))));
        System.out.println("place: " + host.use(host.player, floor, Direction.UP, new Vec3(0.5, 1, 0.5)));
        System.out.println("placed: " + BuiltInRegistries.BLOCK.getKey(host.level.getBlockState(target).getBlock()));
        for (Vec3 aim : List.of(new Vec3(0.5, 1.5, 5), new Vec3(0.75, 1.3, 5))) {
            host.shoot(host.player, aim, new Vec3(0, 0, -8));
            host.tick(1);
            System.out.println("shot at " + aim + ": redstone " + host.level.getSignal(target, Direction.NORTH));
            host.player.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
            host.use(host.player, target, Direction.SOUTH, new Vec3(0.5, 1.5, 1));
        }
        host.tick(40);
        System.out.println("after 40 ticks: redstone " + host.level.getSignal(target, Direction.NORTH));
        for (Component message : host.player.messages) System.out.println("message: " + message.getString());
    }
}
