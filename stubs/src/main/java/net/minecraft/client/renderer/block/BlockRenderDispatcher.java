// Stand-in for the game's block renderer: each block drawn is recorded with its state and pose, in
// place of its model.
package net.minecraft.client.renderer.block;

import java.util.ArrayList;
import java.util.List;

import com.mojang.blaze3d.vertex.PoseStack;
import org.joml.Matrix4f;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.level.block.state.BlockState;

public class BlockRenderDispatcher {
    public record Drawn(BlockState state, Matrix4f pose, int light, int overlay) {}

    public final List<Drawn> drawn = new ArrayList<>();

    public void renderSingleBlock(BlockState state, PoseStack poses, MultiBufferSource buffers, int light, int overlay) {
        drawn.add(new Drawn(state, new Matrix4f(poses.last().pose()), light, overlay));
    }
}
