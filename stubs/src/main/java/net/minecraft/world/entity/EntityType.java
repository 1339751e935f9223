// Stand-in for the game's entity type: a factory and a size.
package net.minecraft.world.entity;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Arrow;
import net.minecraft.world.level.Level;

public final class EntityType<T extends Entity> {
    public static final EntityType<Arrow> ARROW = register("arrow", Builder.<Arrow>of(Arrow::new, MobCategory.MISC).sized(0.5F, 0.5F));
    public static final EntityType<ItemEntity> ITEM = register("item", Builder.<ItemEntity>of(ItemEntity::new, MobCategory.MISC).sized(0.25F, 0.25F));
    public static final EntityType<Player> PLAYER = register("player", Builder.<Player>of(null, MobCategory.MISC).sized(0.6F, 1.9F));

    private final EntityFactory<T> factory;
    private final EntityDimensions dimensions;

    private EntityType(EntityFactory<T> factory, EntityDimensions dimensions) {
        this.factory = factory;
        this.dimensions = dimensions;
    }

    private static <T extends Entity> EntityType<T> register(String name, Builder<T> builder) {
        return BuiltInRegistries.ENTITY_TYPE.register(ResourceLocation.withDefaultNamespace(name), builder.build(name));
    }

    /**
     * The PLAYER type's null factory makes this throw a NullPointerException here, unlike the
     * game, where a type with no factory gives null.
     */
    public T create(Level level) { return factory.create(this, level); }
    public EntityDimensions getDimensions() { return dimensions; }

    @FunctionalInterface
    public interface EntityFactory<T extends Entity> {
        T create(EntityType<T> type, Level level);
    }

    public static final class Builder<T extends Entity> {
        private final EntityFactory<T> factory;
        private EntityDimensions dimensions = EntityDimensions.scalable(0.6F, 1.8F);

        private Builder(EntityFactory<T> factory) { this.factory = factory; }

        public static <T extends Entity> Builder<T> of(EntityFactory<T> factory, MobCategory category) { return new Builder<>(factory); }

        public Builder<T> sized(float width, float height) { dimensions = EntityDimensions.scalable(width, height); return this; }
        /**
         * Tracking range here and update interval below are dropped, unlike the game, whose type
         * keeps both.
         */
        public Builder<T> clientTrackingRange(int chunks) { return this; }
        public Builder<T> updateInterval(int ticks) { return this; }
        public EntityType<T> build(String id) { return new EntityType<>(factory, dimensions); }
    }
}
