// Stand-in for the game's buffer source: one recording vertex consumer per render type.
package net.minecraft.client.renderer;

import java.util.LinkedHashMap;
import java.util.Map;

import com.mojang.blaze3d.vertex.VertexConsumer;

public class MultiBufferSource {
    public final Map<RenderType, VertexConsumer> buffers = new LinkedHashMap<>();

    public VertexConsumer getBuffer(RenderType type) { return buffers.computeIfAbsent(type, t -> new VertexConsumer()); }
}
