// Stand-in for the game's entity: id, position, box, synced data, saving and removal.
package net.minecraft.world.entity;

import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public abstract class Entity {
    private static final AtomicInteger IDS = new AtomicInteger();
    private final EntityType<?> type;
    private final Level level;
    private int id = IDS.incrementAndGet();
    private UUID uuid = UUID.randomUUID();
    protected final SynchedEntityData entityData;
    public boolean noPhysics;
    private Vec3 position = Vec3.ZERO;
    private Vec3 deltaMovement = Vec3.ZERO;
    private EntityDimensions dimensions;
    private AABB box;
    private float yRot, xRot;
    private boolean shiftKeyDown, removed, added;

    protected Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
        this.dimensions = type.getDimensions();
        SynchedEntityData.Builder builder = new SynchedEntityData.Builder(this);
        defineSynchedData(builder);
        entityData = builder.build();
        setPos(0, 0, 0);
    }

    /**
     * Nothing is defined here, unlike the game's base entity, which defines flags, air supply,
     * custom name and other synced values.
     */
    protected abstract void defineSynchedData(SynchedEntityData.Builder builder);
    protected abstract void readAdditionalSaveData(CompoundTag tag);
    protected abstract void addAdditionalSaveData(CompoundTag tag);

    public void onSyncedDataUpdated(EntityDataAccessor<?> key) {}
    public void tick() {}

    public Level level() { return level; }
    public EntityType<?> getType() { return type; }
    public int getId() { return id; }
    public void setId(int id) { this.id = id; }
    public UUID getUUID() { return uuid; }
    public SynchedEntityData getEntityData() { return entityData; }

    public Component getName() {
        ResourceLocation key = BuiltInRegistries.ENTITY_TYPE.getKey(type);
        return Component.translatable("entity." + key.getNamespace() + "." + key.getPath());
    }

    public boolean isAlive() { return !removed; }
    public boolean isRemoved() { return removed; }
    public boolean isAddedToLevel() { return added && !removed; }
    public void setAddedToLevel(boolean added) { this.added = added; }

    public void discard() {
        if (removed) return;
        removed = true;
        level.removeEntity(this);
    }

    public double getX() { return position.x; }
    public double getY() { return position.y; }
    public double getZ() { return position.z; }
    public Vec3 position() { return position; }

    public void setPos(double x, double y, double z) {
        position = new Vec3(x, y, z);
        double half = dimensions.width() / 2.0;
        box = new AABB(x - half, y, z - half, x + half, y + dimensions.height(), z + half);
    }

    public void setPos(Vec3 pos) { setPos(pos.x, pos.y, pos.z); }
    public AABB getBoundingBox() { return box; }
    public EntityDimensions getDimensions(Pose pose) { return type.getDimensions(); }

    public void refreshDimensions() {
        dimensions = getDimensions(Pose.STANDING);
        setPos(position.x, position.y, position.z);
    }

    /**
     * Rotations are dropped here, while the game's base entity also sets them.
     */
    public void lerpTo(double x, double y, double z, float yRot, float xRot, int steps) { setPos(x, y, z); }

    public boolean isPickable() { return false; }
    public boolean canBeHitByProjectile() { return isAlive() && isPickable(); }
    public boolean isPushable() { return false; }

    public Vec3 getDeltaMovement() { return deltaMovement; }
    public void setDeltaMovement(Vec3 motion) { deltaMovement = motion; }
    public float getYRot() { return yRot; }
    public void setYRot(float yRot) { this.yRot = yRot; }
    public float getXRot() { return xRot; }
    public void setXRot(float xRot) { this.xRot = xRot; }
    public boolean isShiftKeyDown() { return shiftKeyDown; }
    public void setShiftKeyDown(boolean down) { shiftKeyDown = down; }
    public Direction getDirection() { return Direction.fromYRot(yRot); }
    public float getEyeHeight() { return dimensions.height() * 0.85F; }
    public Vec3 getEyePosition() { return position.add(0, getEyeHeight(), 0); }

    public Vec3 getLookAngle() {
        double yaw = Math.toRadians(yRot), pitch = Math.toRadians(xRot);
        return new Vec3(-Math.sin(yaw) * Math.cos(pitch), -Math.sin(pitch), Math.cos(yaw) * Math.cos(pitch));
    }

    /**
     * No pickup delay is set on the dropped item here, unlike the game.
     */
    public ItemEntity spawnAtLocation(ItemStack stack) {
        if (stack.isEmpty() || level.isClientSide) return null;
        ItemEntity item = new ItemEntity(level, getX(), getY(), getZ(), stack);
        level.addFreshEntity(item);
        return item;
    }

    /**
     * Only X, Y and Z doubles and the UUID are written here, unlike the game, which writes a Pos
     * list plus motion, rotation and other fields.
     */
    public CompoundTag saveWithoutId(CompoundTag tag) {
        tag.putDouble("X", position.x);
        tag.putDouble("Y", position.y);
        tag.putDouble("Z", position.z);
        tag.putUUID("UUID", uuid);
        addAdditionalSaveData(tag);
        return tag;
    }

    /**
     * Reads X, Y and Z doubles here, unlike the game, which reads a Pos list.
     */
    public void load(CompoundTag tag) {
        setPos(tag.getDouble("X"), tag.getDouble("Y"), tag.getDouble("Z"));
        if (tag.hasUUID("UUID")) uuid = tag.getUUID("UUID");
        readAdditionalSaveData(tag);
    }
}
