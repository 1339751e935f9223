// Stand-in for the game's scheduled block ticks: which block is due at which position and game time.
package net.minecraft.world.ticks;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;

public final class LevelTicks<T> {
    public record Scheduled<T>(BlockPos pos, T type, long due) {}

    private final List<Scheduled<T>> ticks = new ArrayList<>();

    public boolean hasScheduledTick(BlockPos pos, T type) {
        return ticks.stream().anyMatch(tick -> tick.pos().equals(pos) && tick.type() == type);
    }

    public void schedule(BlockPos pos, T type, long due) { ticks.add(new Scheduled<>(pos, type, due)); }

    /** Removes and returns the ticks due by the given game time, earliest first. */
    public List<Scheduled<T>> takeDue(long time) {
        List<Scheduled<T>> due = new ArrayList<>(ticks.stream().filter(tick -> tick.due() <= time).toList());
        ticks.removeAll(due);
        due.sort(java.util.Comparator.comparingLong(Scheduled::due));
        return due;
    }
}
