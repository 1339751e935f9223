/*
 * Immutable record of one hit on a target face, saved to and loaded from NBT and exposed to Lua as
 * a map.
 */
package dev.dalrelia.downrange;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.nbt.CompoundTag;

public record HitRecord(double u, double v, double score, int signal, long tick,
                        String projectile, String shooter) {
    public CompoundTag save() {
        CompoundTag tag = new CompoundTag();
        tag.putDouble("U", u);
        tag.putDouble("V", v);
        tag.putDouble("Score", score);
        tag.putInt("Signal", signal);
        tag.putLong("Tick", tick);
        tag.putString("Projectile", projectile);
        tag.putString("Shooter", shooter);
        return tag;
    }

    /**
     * Returns null for a hit whose position or score is non-finite or whose position lies outside
     * the 0..1 face range, so callers must handle null; for example, U = 1.2 yields null.
     */
    public static HitRecord load(CompoundTag tag) {
        double u = tag.getDouble("U");
        double v = tag.getDouble("V");
        double score = tag.getDouble("Score");
        if (!Double.isFinite(u) || !Double.isFinite(v) || !Double.isFinite(score)
                || u < 0 || u > 1 || v < 0 || v > 1) return null;
        // Score is clamped to 0..100 and signal to the redstone range 0..15, so a stored signal of
        // 20 loads as 15.
        return new HitRecord(u, v, Math.clamp(score, 0, 100), Math.clamp(tag.getInt("Signal"), 0, 15),
                tag.getLong("Tick"), tag.getString("Projectile"), tag.getString("Shooter"));
    }

    /**
     * u and v are exposed under the keys x and y, and LinkedHashMap keeps the keys in insertion
     * order.
     */
    public Map<String, Object> toLua() {
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("x", u);
        result.put("y", v);
        result.put("score", score);
        result.put("signal", signal);
        result.put("tick", tick);
        result.put("projectile", projectile);
        result.put("shooter", shooter);
        return result;
    }
}
