// Stand-in for the game's client: its level, player, aim, screen, options, font, window and the
// render dispatchers. The host fills it on a client start.
package net.minecraft.client;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.block.BlockRenderDispatcher;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderDispatcher;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.HitResult;

public class Minecraft {
    private static Minecraft instance = new Minecraft();

    public ClientLevel level;
    public Player player;
    public HitResult hitResult;
    public Screen screen;
    public final Options options = new Options();
    public final Font font = new Font();
    private final Window window = new Window();
    private final BlockRenderDispatcher blockRenderer = new BlockRenderDispatcher();
    private final BlockEntityRenderDispatcher blockEntityRenderDispatcher = new BlockEntityRenderDispatcher();
    private final EntityRenderDispatcher entityRenderDispatcher = new EntityRenderDispatcher();

    public static Minecraft getInstance() { return instance; }

    /** Starts a fresh client, as the host does on each client start. */
    public static Minecraft reset() { return instance = new Minecraft(); }

    public Window getWindow() { return window; }
    public BlockRenderDispatcher getBlockRenderer() { return blockRenderer; }
    public BlockEntityRenderDispatcher getBlockEntityRenderDispatcher() { return blockEntityRenderDispatcher; }
    public EntityRenderDispatcher getEntityRenderDispatcher() { return entityRenderDispatcher; }

    public static class Options {
        public boolean hideGui;
    }

    public static class Window {
        public int guiScaledWidth = 320;

        public int getGuiScaledWidth() { return guiScaledWidth; }
    }
}
