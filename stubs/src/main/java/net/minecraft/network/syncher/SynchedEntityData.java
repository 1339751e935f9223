// Stand-in for the game's synced entity data: values an entity keeps and the host copies to the client's entity.
package net.minecraft.network.syncher;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.world.entity.Entity;

public final class SynchedEntityData {
    private static final AtomicInteger IDS = new AtomicInteger();
    private final Entity entity;
    private final Map<EntityDataAccessor<?>, Object> values;
    private final Set<EntityDataAccessor<?>> dirty = new LinkedHashSet<>();

    private SynchedEntityData(Entity entity, Map<EntityDataAccessor<?>, Object> values) {
        this.entity = entity;
        this.values = values;
    }

    /**
     * Ids come from one counter shared by all classes here, and the owner is ignored, unlike the
     * game, which numbers each entity class's ids after those of its superclass.
     */
    public static <T> EntityDataAccessor<T> defineId(Class<? extends Entity> owner, EntityDataSerializer<T> serializer) {
        return new EntityDataAccessor<>(IDS.getAndIncrement(), serializer);
    }

    @SuppressWarnings("unchecked")
    public <T> T get(EntityDataAccessor<T> key) { return (T) values.get(key); }

    public <T> void set(EntityDataAccessor<T> key, T value) {
        if (value.equals(values.get(key))) return;
        values.put(key, value);
        dirty.add(key);
        entity.onSyncedDataUpdated(key);
    }

    /** Copies every value changed since the last call into the other side's copy of the entity. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void sendChanges(SynchedEntityData other) {
        for (EntityDataAccessor key : dirty) other.set(key, key.serializer().copy(values.get(key)));
        dirty.clear();
    }

    public static final class Builder {
        private final Entity entity;
        private final Map<EntityDataAccessor<?>, Object> values = new LinkedHashMap<>();

        public Builder(Entity entity) { this.entity = entity; }

        public <T> Builder define(EntityDataAccessor<T> key, T value) {
            values.put(key, value);
            return this;
        }

        public SynchedEntityData build() { return new SynchedEntityData(entity, values); }
    }
}
