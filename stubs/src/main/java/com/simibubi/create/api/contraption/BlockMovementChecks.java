// Stand-in for the contraption mod's block movement checks: registered lists of checks, asked in order until one decides.
package com.simibubi.create.api.contraption;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

public final class BlockMovementChecks {
    private static final List<MovementAllowedCheck> MOVEMENT_ALLOWED = new ArrayList<>();
    private static final List<BrittleCheck> BRITTLE = new ArrayList<>();
    private static final List<AttachedCheck> ATTACHED = new ArrayList<>();

    public enum CheckResult {
        SUCCESS, FAIL, PASS;

        public static CheckResult of(boolean value) { return value ? SUCCESS : FAIL; }
    }

    @FunctionalInterface public interface MovementAllowedCheck { CheckResult isMovementAllowed(BlockState state, Level world, BlockPos pos); }
    @FunctionalInterface public interface BrittleCheck { CheckResult isBrittle(BlockState state); }
    @FunctionalInterface public interface AttachedCheck { CheckResult isBlockAttachedTowards(BlockState state, Level world, BlockPos pos, Direction direction); }

    public static void registerMovementAllowedCheck(MovementAllowedCheck check) { MOVEMENT_ALLOWED.add(check); }
    public static void registerBrittleCheck(BrittleCheck check) { BRITTLE.add(check); }
    public static void registerAttachedCheck(AttachedCheck check) { ATTACHED.add(check); }

    /** The first non-PASS answer among the registered checks, or PASS when none decides. */
    public static CheckResult movementAllowed(BlockState state, Level world, BlockPos pos) {
        // When every check passes this returns PASS, while the mod's query ends with its own
        // fallback rules and gives a boolean.
        for (MovementAllowedCheck check : MOVEMENT_ALLOWED) { CheckResult r = check.isMovementAllowed(state, world, pos); if (r != CheckResult.PASS) return r; }
        return CheckResult.PASS;
    }

    public static CheckResult brittle(BlockState state) {
        // Likewise without the mod's fallback.
        for (BrittleCheck check : BRITTLE) { CheckResult r = check.isBrittle(state); if (r != CheckResult.PASS) return r; }
        return CheckResult.PASS;
    }

    public static CheckResult attached(BlockState state, Level world, BlockPos pos, Direction direction) {
        // Likewise without the mod's fallback.
        for (AttachedCheck check : ATTACHED) { CheckResult r = check.isBlockAttachedTowards(state, world, pos, direction); if (r != CheckResult.PASS) return r; }
        return CheckResult.PASS;
    }

    private BlockMovementChecks() {}
}
