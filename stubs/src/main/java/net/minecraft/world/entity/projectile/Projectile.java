// Stand-in for the game's projectile: an entity with an owner.
package net.minecraft.world.entity.projectile;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public abstract class Projectile extends Entity {
    /**
     * Kept only in memory here, unlike the game, which saves the owner's UUID.
     */
    private Entity owner;

    protected Projectile(EntityType<? extends Projectile> type, Level level) { super(type, level); }

    public Entity getOwner() { return owner; }
    public void setOwner(Entity owner) { this.owner = owner; }

    @Override protected void defineSynchedData(SynchedEntityData.Builder builder) {}
    @Override protected void readAdditionalSaveData(CompoundTag tag) {}
    @Override protected void addAdditionalSaveData(CompoundTag tag) {}
}
