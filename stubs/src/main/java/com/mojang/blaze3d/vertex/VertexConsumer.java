// Stand-in for the game's vertex consumer: it records each vertex, moved by its pose, in a list.
package com.mojang.blaze3d.vertex;

import java.util.ArrayList;
import java.util.List;

import org.joml.Vector3f;

public class VertexConsumer {
    public record Vertex(Vector3f position, int[] color, float u, float v, int overlay, int light, Vector3f normal) {}

    public final List<Vertex> vertices = new ArrayList<>();
    private Vector3f position;
    private int[] color;
    private float u;
    private float v;
    private int overlay;
    private int light;

    public VertexConsumer addVertex(PoseStack.Pose pose, float x, float y, float z) {
        position = pose.pose().transformPosition(x, y, z, new Vector3f());
        return this;
    }

    public VertexConsumer setColor(int red, int green, int blue, int alpha) {
        color = new int[] {red, green, blue, alpha};
        return this;
    }

    public VertexConsumer setUv(float u, float v) {
        this.u = u;
        this.v = v;
        return this;
    }

    public VertexConsumer setOverlay(int overlay) {
        this.overlay = overlay;
        return this;
    }

    public VertexConsumer setLight(int light) {
        this.light = light;
        return this;
    }

    public VertexConsumer setNormal(PoseStack.Pose pose, float x, float y, float z) {
        // A vertex is stored only when setNormal is called, while the game's builders end a vertex
        // on the next addVertex instead.
        vertices.add(new Vertex(position, color, u, v, overlay, light, pose.normal().transform(x, y, z, new Vector3f())));
        return this;
    }
}
