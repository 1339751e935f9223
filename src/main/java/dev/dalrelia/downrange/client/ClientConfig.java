/*
 * Holds the client-side settings, built once in the static initializer: a toggle for the
 * inspection overlay and a purely visual impact-mark scale. Callers read them through get().
 */
package dev.dalrelia.downrange.client;

import net.neoforged.neoforge.common.ModConfigSpec;

public final class ClientConfig {
    public static final ModConfigSpec SPEC;
    public static final ModConfigSpec.BooleanValue INSPECTION_OVERLAY;
    public static final ModConfigSpec.DoubleValue IMPACT_MARK_SCALE;

    static {
        final ModConfigSpec.Builder builder = new ModConfigSpec.Builder();
        INSPECTION_OVERLAY = builder
            .comment("Show a nearby target's score and controls while looking at it with an empty main hand.")
            .translation("config.downrange.inspectionOverlay")
            .define("inspectionOverlay", true);
        IMPACT_MARK_SCALE = builder
            .comment("Visual impact-mark scale. Changes decal visibility only, not scoring or collision.")
            .translation("config.downrange.impactMarkScale")
            .defineInRange("impactMarkScale", 1.0, 0.5, 3.0);
        // Built last, so the spec contains both values defined above.
        SPEC = builder.build();
    }

    private ClientConfig() {}
}
