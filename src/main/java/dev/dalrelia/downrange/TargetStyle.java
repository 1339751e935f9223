/*
 * Each constant describes one kind of range target: its block id, its height in blocks, its depth,
 * an elliptical face given by centre and radii in face coordinates u and v (both 0 to 1), and its
 * material. score() first filters through onSurface(). For SILHOUETTE it also checks the figure
 * outline in TargetGeometry. It then hands the style's own ellipse to TargetGeometry.score for
 * ring scoring.
 */
package dev.dalrelia.downrange;

public enum TargetStyle {
    PAPER("paper_target", 1, 0.0625, 0.5, 0.5, 0.375, 0.375, Material.PAPER),
    SILHOUETTE("silhouette_target", 2, 0.0625, 0.5, 0.56, 0.31, 0.28, Material.PAPER),
    GONG("steel_gong", 1, 0.0625, 0.5, 0.5, 0.3125, 0.3125, Material.STEEL),
    KNOCKDOWN("knockdown_target", 1, 0.0625, 0.5, 0.5625, 0.21875, 0.21875, Material.STEEL),
    ARCHERY("archery_target", 1, 0.25, 0.5, 0.5, 0.375, 0.375, Material.STRAW);

    public enum Material { PAPER, STEEL, STRAW }

    private final String id;
    private final int height;
    private final double depth;
    private final double centerU;
    private final double centerV;
    private final double radiusU;
    private final double radiusV;
    private final Material material;

    TargetStyle(final String id, final int height, final double depth, final double centerU,
                final double centerV, final double radiusU, final double radiusV, final Material material) {
        this.id = id;
        this.height = height;
        this.depth = depth;
        this.centerU = centerU;
        this.centerV = centerV;
        this.radiusU = radiusU;
        this.radiusV = radiusV;
        this.material = material;
    }

    public String id() { return id; }
    public int height() { return height; }
    public double depth() { return depth; }
    public double centerU() { return centerU; }
    public double centerV() { return centerV; }
    public double radiusU() { return radiusU; }
    public double radiusV() { return radiusV; }
    public Material material() { return material; }
    public boolean metal() { return material == Material.STEEL; }
    /**
     * Paper and straw faces are replaceable; steel faces are not.
     */
    public boolean replaceableFace() { return !metal(); }
    public boolean animatedPlate() { return this == GONG || this == KNOCKDOWN; }

    /**
     * Non-finite or out-of-square coordinates always miss. Non-metal faces accept the whole unit
     * square. Steel faces accept only points inside the ellipse, e.g. GONG at u=0.8, v=0.5 gives
     * du=0.3/0.3125=0.96 (on the plate), while u=0.82 gives 1.024 (off).
     */
    public boolean onSurface(final double u, final double v) {
        if (!Double.isFinite(u) || !Double.isFinite(v) || u < 0 || u > 1 || v < 0 || v > 1) return false;
        if (!metal()) return true;
        final double du = (u - centerU) / radiusU;
        final double dv = (v - centerV) / radiusV;
        // The tolerance just above 1 lets points exactly on the rim count despite rounding.
        return Math.hypot(du, dv) <= 1.000000001;
    }

    public TargetGeometry.Score score(final double u, final double v) {
        if (!onSurface(u, v)) return new TargetGeometry.Score(0, 0, false);
        if (this == SILHOUETTE && !TargetGeometry.onSilhouette(u, v)) return new TargetGeometry.Score(0, 0, false);
        final TargetGeometry.Score ring = TargetGeometry.score(u, v, centerU, centerV, radiusU, radiusV);
        // A silhouette hit on the figure but outside the rings yields Score(0, 1, true) rather
        // than the miss value Score(0, 0, false).
        return this == SILHOUETTE && !ring.scoringArea()
            ? new TargetGeometry.Score(0, 1, true)
            : ring;
    }
}
