/*
 * Builds a NeoForge config spec with four target settings: pulse length in ticks, saved marks per
 * target, recent-hit history length, and a volume multiplier for reaction sounds. Each value is
 * defined with its default and allowed range on one builder inside the static block.
 */
package dev.dalrelia.downrange;

import net.neoforged.neoforge.common.ModConfigSpec;

public final class TargetConfig
{
    public static final ModConfigSpec SPEC;
    public static final ModConfigSpec.IntValue PULSE_TICKS;
    public static final ModConfigSpec.IntValue MAX_MARKS;
    public static final ModConfigSpec.IntValue HISTORY_SIZE;
    public static final ModConfigSpec.DoubleValue IMPACT_VOLUME;

    static
    {
        final ModConfigSpec.Builder builder = new ModConfigSpec.Builder();
        PULSE_TICKS = builder.comment("Accuracy pulse duration in game ticks. Repeated hits extend it.")
            .translation("config.downrange.pulseTicks")
            .defineInRange("pulseTicks", 10, 1, 1200);
        MAX_MARKS = builder.comment("Maximum visible impact marks saved per target.")
            .translation("config.downrange.maxMarks")
            .defineInRange("maxMarks", 128, 1, 512);
        HISTORY_SIZE = builder.comment("Recent hits available to ComputerCraft. Lifetime statistics are separate.")
            .translation("config.downrange.historySize")
            .defineInRange("historySize", 128, 1, 512);
        IMPACT_VOLUME = builder.comment("Target reaction volume multiplier; 0 silences gong, straw and knockdown sounds.")
            .translation("config.downrange.impactVolume")
            .defineInRange("impactVolume", 1.0D, 0.0D, 2.0D);
        // Building comes after every define call, so all four values belong to SPEC.
        SPEC = builder.build();
    }

    /**
     * Only static members; the class is never instantiated.
     */
    private TargetConfig()
    {
    }
}
