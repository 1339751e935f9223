// Stand-in for the game's client level: the copy of the server's level that the client draws.
package net.minecraft.client.multiplayer;

import net.minecraft.world.level.Level;

public class ClientLevel extends Level {
    public ClientLevel() { super(true); }

    public void setGameTime(long time) { gameTime = time; }
}
