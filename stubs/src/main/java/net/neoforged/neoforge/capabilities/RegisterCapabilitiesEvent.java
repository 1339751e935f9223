// Stand-in for the loader's capability registration event.
package net.neoforged.neoforge.capabilities;

import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.neoforged.bus.api.Event;

public class RegisterCapabilitiesEvent extends Event {
    public <T, C, B extends BlockEntity> void registerBlockEntity(BlockCapability<T, C> capability, BlockEntityType<B> type,
                                                                  ICapabilityProvider<? super B, C, T> provider) {
        // Replaces any earlier provider for the type, whereas the game keeps all of them and asks
        // them in order.
        capability.providers.put(type, provider);
    }
}
