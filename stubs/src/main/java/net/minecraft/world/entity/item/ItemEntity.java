// Stand-in for the game's dropped item entity.
package net.minecraft.world.entity.item;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class ItemEntity extends Entity {
    /**
     * A plain field here, unlike the game's synced item value, so client copies keep an empty
     * stack.
     */
    private ItemStack stack = ItemStack.EMPTY;

    public ItemEntity(EntityType<? extends ItemEntity> type, Level level) { super(type, level); }

    public ItemEntity(Level level, double x, double y, double z, ItemStack stack) {
        this(EntityType.ITEM, level);
        setPos(x, y, z);
        this.stack = stack;
    }

    public ItemStack getItem() { return stack; }

    @Override protected void defineSynchedData(SynchedEntityData.Builder builder) {}
    @Override protected void readAdditionalSaveData(CompoundTag tag) {}
    @Override protected void addAdditionalSaveData(CompoundTag tag) {}
}
