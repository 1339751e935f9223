/*
 * Computes the polygon that a square impact decal covers on a target face, in face coordinates
 * from 0 to 1, carrying texture coordinates along. clip builds the decal quad, then cuts it with
 * half-planes through plane: first to the unit face, then, for metal styles, to a 48-sided polygon
 * fitted to the style's elliptical plate. The normal tables are filled once in the static
 * initialiser and shared by every call.
 */
package dev.dalrelia.downrange;

import java.util.ArrayList;
import java.util.List;

public final class ImpactDecalGeometry {
    public record Vertex(double u, double v, float s, float t) {}
    private static final int SIDES = 48;
    private static final double[] NORMAL_U = new double[SIDES];
    private static final double[] NORMAL_V = new double[SIDES];
    // Apothem of a SIDES-gon inscribed in the unit circle.
    private static final double EDGE = Math.cos(Math.PI / SIDES);

    static {
        for (int i = 0; i < SIDES; i++) {
            double angle = (i + 0.5D) * 2D * Math.PI / SIDES;
            NORMAL_U[i] = Math.cos(angle);
            NORMAL_V[i] = Math.sin(angle);
        }
    }

    public static List<Vertex> clip(TargetStyle style, double u, double v, double size) {
        // The V half-extent is divided by style.height(); for example, size 0.1 with height 2
        // gives halfU 0.05 and halfV 0.025.
        double halfU = size / 2D, halfV = size / (2D * style.height());
        // Non-finite input or a non-positive size yields an empty list, meaning no decal is drawn.
        if (!Double.isFinite(u) || !Double.isFinite(v) || !Double.isFinite(size) || size <= 0D) return List.of();
        List<Vertex> polygon = List.of(
                new Vertex(u - halfU, v + halfV, 0F, 1F),
                new Vertex(u + halfU, v + halfV, 1F, 1F),
                new Vertex(u + halfU, v - halfV, 1F, 0F),
                new Vertex(u - halfU, v - halfV, 0F, 0F));
        // Each call keeps the side where a*u + b*v <= bound, so these four calls limit the quad to
        // 0 <= u <= 1 and 0 <= v <= 1.
        polygon = plane(polygon, -1D, 0D, 0D);
        polygon = plane(polygon, 1D, 0D, 1D);
        polygon = plane(polygon, 0D, -1D, 0D);
        polygon = plane(polygon, 0D, 1D, 1D);
        if (style.metal()) {
            for (int i = 0; i < SIDES && !polygon.isEmpty(); i++) {
                double a = NORMAL_U[i] / style.radiusU();
                double b = NORMAL_V[i] / style.radiusV();
                // Dividing each normal by the radii and shifting the bound by the center keeps the
                // points whose ((u - centerU)/radiusU, (v - centerV)/radiusV) lie inside the
                // inscribed 48-gon.
                polygon = plane(polygon, a, b, EDGE + a * style.centerU() + b * style.centerV());
            }
        }
        return List.copyOf(polygon);
    }

    private static List<Vertex> plane(List<Vertex> input, double a, double b, double bound) {
        if (input.isEmpty()) return input;
        boolean allInside = true;
        // Points within 1e-10 past the line count as inside, and if no point lies outside, the
        // same list is returned untouched.
        for (Vertex point : input) if (a * point.u + b * point.v - bound > 1e-10D) { allInside = false; break; }
        if (allInside) return input;
        List<Vertex> output = new ArrayList<>(input.size() + 2);
        Vertex previous = input.getLast();
        double previousDistance = a * previous.u + b * previous.v - bound;
        for (Vertex point : input) {
            double distance = a * point.u + b * point.v - bound;
            boolean inside = distance <= 1e-10D, previousInside = previousDistance <= 1e-10D;
            if (inside != previousInside) {
                // The fraction along the edge where the distance crosses zero; for example, a
                // previous distance of 0.2 and a current one of -0.1 give t = 0.2 / 0.3 = 2/3.
                double t = previousDistance / (previousDistance - distance);
                output.add(new Vertex(previous.u + (point.u - previous.u) * t, previous.v + (point.v - previous.v) * t,
                        (float) (previous.s + (point.s - previous.s) * t), (float) (previous.t + (point.t - previous.t) * t)));
            }
            if (inside) output.add(point);
            previous = point; previousDistance = distance;
        }
        return output;
    }

    private ImpactDecalGeometry() {}
}
