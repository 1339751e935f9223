// Stand-in for the loader's block capability: providers by block entity type, asked for a position.
package net.neoforged.neoforge.capabilities;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;

public final class BlockCapability<T, C> {
    final Map<BlockEntityType<?>, ICapabilityProvider<?, C, T>> providers = new HashMap<>();

    /**
     * Ignores the name and returns a new instance on each call, while the game hands out one
     * shared capability per name.
     */
    public static <T, C> BlockCapability<T, C> create(String name) { return new BlockCapability<>(); }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public T getCapability(Level level, BlockPos pos, C context) {
        BlockEntity entity = level.getBlockEntity(pos);
        ICapabilityProvider provider = entity == null ? null : providers.get(entity.getType());
        return provider == null ? null : (T) provider.getCapability(entity, context);
    }
}
