// Stand-in for the game's pose stack: a stack of model and normal matrices.
package com.mojang.blaze3d.vertex;

import java.util.ArrayDeque;
import java.util.Deque;

import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.joml.Quaternionf;

public class PoseStack {
    private final Deque<Pose> poses = new ArrayDeque<>();

    public PoseStack() { poses.push(new Pose(new Matrix4f(), new Matrix3f())); }

    public void pushPose() { poses.push(new Pose(new Matrix4f(last().pose), new Matrix3f(last().normal))); }
    public void popPose() { poses.pop(); }
    public Pose last() { return poses.peek(); }

    public void translate(double x, double y, double z) { last().pose.translate((float) x, (float) y, (float) z); }

    public void mulPose(Quaternionf rotation) {
        last().pose.rotate(rotation);
        last().normal.rotate(rotation);
    }

    public void scale(float x, float y, float z) {
        last().pose.scale(x, y, z);
        // Here the normal matrix is divided by any nonzero scale, even an equal positive one,
        // which the game leaves out of the normal matrix.
        if (x != 0 && y != 0 && z != 0) last().normal.scale(1 / x, 1 / y, 1 / z);
    }

    public static final class Pose {
        private final Matrix4f pose;
        private final Matrix3f normal;

        Pose(Matrix4f pose, Matrix3f normal) {
            this.pose = pose;
            this.normal = normal;
        }

        public Matrix4f pose() { return pose; }
        public Matrix3f normal() { return normal; }
    }
}
