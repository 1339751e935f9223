// Stand-in for the game's living entity: what it holds in each hand.
package net.minecraft.world.entity;

import java.util.EnumMap;
import java.util.Map;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public abstract class LivingEntity extends Entity {
    private final Map<InteractionHand, ItemStack> hands = new EnumMap<>(InteractionHand.class);

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) { super(type, level); }

    public ItemStack getItemInHand(InteractionHand hand) { return hands.getOrDefault(hand, ItemStack.EMPTY); }
    public void setItemInHand(InteractionHand hand, ItemStack stack) { hands.put(hand, stack); }
    public ItemStack getMainHandItem() { return getItemInHand(InteractionHand.MAIN_HAND); }

    /**
     * Nothing is defined here, unlike the game's living entity, which defines health and effect
     * values.
     */
    @Override protected void defineSynchedData(SynchedEntityData.Builder builder) {}
    @Override protected void readAdditionalSaveData(CompoundTag tag) {}
    @Override protected void addAdditionalSaveData(CompoundTag tag) {}
}
