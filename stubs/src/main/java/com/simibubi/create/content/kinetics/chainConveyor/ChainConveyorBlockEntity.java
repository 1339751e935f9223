// Stand-in for the contraption mod's chain conveyor block entity: connections to other conveyors, their chain stats, a speed and where a carried package sits.
package com.simibubi.create.content.kinetics.chainConveyor;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

public class ChainConveyorBlockEntity extends BlockEntity {
    /** Radius of the chain loop around the conveyor's centre, in blocks. */
    private static final double RADIUS = 0.75;

    /** A straight chain between two conveyors: its world end points and its length. */
    public record ConnectionStats(Vec3 start, Vec3 end, float chainLength) {}

    /** Offsets from this conveyor to each connected conveyor. */
    public final Set<BlockPos> connections = new HashSet<>();
    public final Map<BlockPos, ConnectionStats> connectionStats = new HashMap<>();
    private float speed;

    public ChainConveyorBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
    }

    public float getSpeed() { return speed; }
    public void setSpeed(float speed) { this.speed = speed; }

    /**
     * Brings connectionStats in line with connections: stats of removed connections are dropped and each new
     * connection gets a chain leaving this loop towards the other conveyor's centre and ending on that loop.
     */
    public void prepareStats() {
        connectionStats.keySet().retainAll(connections);
        Vec3 centre = Vec3.atCenterOf(worldPosition);
        for (BlockPos connection : connections) {
            if (connectionStats.containsKey(connection)) continue;
            Vec3 other = Vec3.atCenterOf(worldPosition.offset(connection));
            Vec3 direction = other.subtract(centre).normalize();
            Vec3 start = centre.add(direction.scale(RADIUS));
            Vec3 end = other.subtract(direction.scale(RADIUS));
            connectionStats.put(connection, new ConnectionStats(start, end, (float) start.distanceTo(end)));
        }
    }

    /**
     * Without a connection, position is an angle in degrees on the loop around this conveyor's centre (0 is
     * south). With one, it is a distance in blocks along that connection's chain from its start.
     */
    public Vec3 getPackagePosition(float position, BlockPos connection) {
        Vec3 centre = Vec3.atCenterOf(worldPosition);
        if (connection == null) {
            double angle = Math.toRadians(position);
            return centre.add(Math.sin(angle) * RADIUS, 0, Math.cos(angle) * RADIUS);
        }
        if (!connectionStats.containsKey(connection)) prepareStats();
        ConnectionStats stats = connectionStats.get(connection);
        if (stats == null) return centre;
        double t = stats.chainLength() <= 0 ? 0 : Math.max(0, Math.min(1, position / stats.chainLength()));
        return stats.start().lerp(stats.end(), t);
    }
}
