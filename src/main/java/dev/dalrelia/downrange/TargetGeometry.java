/*
 * Turns hit positions into target-face coordinates and scores them. toFace maps block-local
 * coordinates to (u, v) on the face, with v measured down from the top. score takes the normalised
 * elliptical distance from a centre and maps it to an accuracy percentage and a redstone level
 * from 1 to 15. onSilhouette tests a (u, v) point against a head ellipse and a body polygon in
 * that same face space.
 */
package dev.dalrelia.downrange;

public final class TargetGeometry
{
    public static final double RADIUS = 0.375D;
    public static final double HALF_THICKNESS = 0.0625D;
    private static final double[][] SILHOUETTE_BODY = {
        {0.44D, 0.22D}, {0.56D, 0.22D}, {0.56D, 0.27D}, {0.77D, 0.33D}, {0.83D, 0.43D},
        {0.78D, 0.90D}, {0.22D, 0.90D}, {0.17D, 0.43D}, {0.23D, 0.33D}, {0.44D, 0.27D}
    };

    public record Score(double accuracy, int signal, boolean scoringArea)
    {
    }

    public record UV(double u, double v)
    {
    }

    private TargetGeometry()
    {
    }

    public static Score score(final double u, final double v)
    {
        return score(u, v, 0.5D, 0.5D, RADIUS, RADIUS);
    }

    public static Score score(
        final double u,
        final double v,
        final double centerU,
        final double centerV,
        final double radiusU,
        final double radiusV)
    {
        // Non-finite values and points off the face score as misses with signal 0.
        if (!Double.isFinite(u) || !Double.isFinite(v) || u < 0 || u > 1 || v < 0 || v > 1)
        {
            return new Score(0, 0, false);
        }
        final double distance = Math.hypot((u - centerU) / radiusU, (v - centerV) / radiusV);
        // A small tolerance keeps rim hits that floating-point error pushes just past 1.
        if (distance > 1.000000001D)
        {
            return new Score(0, 0, false);
        }
        final double clamped = Math.min(1, distance);
        // With the default centre and radius, u 0.6875 and v 0.5 give distance 0.5, so accuracy is
        // 50.0 and signal is 15 - 7 = 8; the centre gives 100.0 and 15, and the rim gives 0.0 and
        // 1.
        final double accuracy = Math.round((1 - clamped) * 10_000) / 100.0D;
        return new Score(accuracy, Math.max(1, 15 - (int) Math.floor(clamped * 15)), true);
    }

    public static UV toFace(final double x, final double y, final double z, final int outwardUnitX, final int outwardUnitZ)
    {
        return toFace(x, y, z, outwardUnitX, outwardUnitZ, 1);
    }

    public static UV toFace(
        final double x, final double y, final double z, final int outwardUnitX, final int outwardUnitZ, final int height)
    {
        // The outward normal sets the horizontal axis: for (0, -1), u = 1 - x. v runs from 0 at
        // the top of a target of the given height down to 1 at its base.
        return new UV(0.5D + (x - 0.5D) * outwardUnitZ - (z - 0.5D) * outwardUnitX, 1 - y / height);
    }

    public static boolean onSilhouette(final double u, final double v)
    {
        // Head ellipse first, then a ray-cast point-in-polygon test for the body
        if (Math.hypot((u - 0.5D) / 0.13D, (v - 0.15D) / 0.07D) <= 1)
        {
            return true;
        }
        boolean inside = false;
        for (int i = 0, j = SILHOUETTE_BODY.length - 1; i < SILHOUETTE_BODY.length; j = i++)
        {
            final double[] a = SILHOUETTE_BODY[i];
            final double[] b = SILHOUETTE_BODY[j];
            if (a[1] > v != b[1] > v && u < (b[0] - a[0]) * (v - a[1]) / (b[1] - a[1]) + a[0])
            {
                inside = !inside;
            }
        }
        return inside;
    }
}
