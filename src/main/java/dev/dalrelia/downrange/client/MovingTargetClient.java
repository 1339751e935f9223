/*
 * Applies a server-sent MovingTargetPayload on the client. It finds the owning entity by id in the
 * current client level. If the entity exists and Create is loaded, it forwards the local position,
 * the decoded block state and the data to CreateCompat.applyClient.
 */
package dev.dalrelia.downrange.client;

import dev.dalrelia.downrange.compat.CreateCompat;
import dev.dalrelia.downrange.motion.MovingTargetPayload;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.Block;
import net.neoforged.fml.ModList;

public final class MovingTargetClient {
    private MovingTargetClient() {}

    public static void accept(final MovingTargetPayload message) {
        final ClientLevel level = Minecraft.getInstance().level;
        // Messages arriving while no level is loaded are dropped.
        if (level == null) return;
        final Entity owner = level.getEntity(message.entityId());
        if (owner == null || !ModList.get().isLoaded("create")) return;
        // Block.stateById turns the numeric state id back into a BlockState.
        CreateCompat.applyClient(owner, message.localPos(), Block.stateById(message.stateId()), message.data());
    }
}
