// Stand-in for the game's server-side player.
package net.minecraft.server.level;

import net.minecraft.world.entity.player.Player;

public class ServerPlayer extends Player {
    public ServerPlayer(ServerLevel level) { super(level); }
}
