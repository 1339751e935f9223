// Stand-in for the contraption mod's contraption entity: holds a contraption and maps local points to world space by a turn about Y (its yaw) then its position.
package com.simibubi.create.content.contraptions;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public abstract class AbstractContraptionEntity extends Entity {
    protected Contraption contraption;
    protected boolean collision = true;

    protected AbstractContraptionEntity(EntityType<?> type, Level level, Contraption contraption) {
        super(type, level);
        this.contraption = contraption;
        if (contraption != null) contraption.entity = this;
    }

    public Contraption getContraption() { return contraption; }

    public boolean collisionEnabled() { return collision; }

    public Vec3 toGlobalVector(Vec3 local, float partialTicks) {
        // Ignores partialTicks and turns about the local origin, while the mod interpolates and
        // turns about the anchor block's centre.
        return local.yRot((float) Math.toRadians(getYRot())).add(position());
    }

    public Vec3 toLocalVector(Vec3 global, float partialTicks) {
        return global.subtract(position()).yRot((float) -Math.toRadians(getYRot()));
    }

    @Override protected void defineSynchedData(SynchedEntityData.Builder builder) {}
    @Override protected void readAdditionalSaveData(CompoundTag tag) {}
    @Override protected void addAdditionalSaveData(CompoundTag tag) {}
}
