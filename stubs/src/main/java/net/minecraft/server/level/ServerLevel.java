// Stand-in for the game's server level: the level a server runs, which sends block, block entity and
// entity changes to the connected client's level.
package net.minecraft.server.level;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Changes are copied straight into one connected client level here, unlike the game, which sends
 * packets to each tracking player's connection.
 */
public class ServerLevel extends Level {
    private final MinecraftServer server;
    private ClientLevel client;

    public ServerLevel(MinecraftServer server) {
        super(false);
        this.server = server;
    }

    @Override public MinecraftServer getServer() { return server; }

    /** Connects a client level, which from now on receives this level's changes. */
    public void connect(ClientLevel client) { this.client = client; }

    @Override public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        boolean changed = super.setBlock(pos, state, flags);
        if (changed && client != null && (flags & Block.UPDATE_CLIENTS) != 0) {
            client.setBlock(pos, getBlockState(pos), 0);
            sendBlockUpdated(pos, state, state, flags);
        }
        return changed;
    }

    @Override public void sendBlockUpdated(BlockPos pos, BlockState old, BlockState now, int flags) {
        BlockEntity entity = getBlockEntity(pos);
        if (client == null || entity == null) return;
        ClientboundBlockEntityDataPacket packet = entity.getUpdatePacket();
        BlockEntity copy = client.getBlockEntity(pos);
        if (packet != null && copy != null) copy.onDataPacket(packet, client.registryAccess());
    }

    @Override public boolean addFreshEntity(Entity entity) {
        if (!super.addFreshEntity(entity)) return false;
        if (client != null && !(entity instanceof Player)) {
            Entity copy = entity.getType().create(client);
            copy.setId(entity.getId());
            copy.setPos(entity.position());
            entity.getEntityData().sendChanges(copy.getEntityData());
            client.addFreshEntity(copy);
        }
        return true;
    }

    @Override public void removeEntity(Entity entity) {
        super.removeEntity(entity);
        if (client != null && client.getEntity(entity.getId()) != null) client.getEntity(entity.getId()).discard();
    }

    @Override public void tick() {
        super.tick();
        if (client == null) return;
        for (Entity entity : getAllEntities()) {
            Entity copy = client.getEntity(entity.getId());
            if (copy == null || entity instanceof Player) continue;
            entity.getEntityData().sendChanges(copy.getEntityData());
            if (!copy.position().equals(entity.position())) copy.lerpTo(entity.getX(), entity.getY(), entity.getZ(), 0, 0, 3);
        }
    }
}
