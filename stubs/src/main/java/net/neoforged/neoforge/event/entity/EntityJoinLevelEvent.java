// Stand-in for the loader's event of an entity joining a level.
package net.neoforged.neoforge.event.entity;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.ICancellableEvent;

public class EntityJoinLevelEvent extends Event implements ICancellableEvent {
    private final Entity entity;
    private final Level level;

    /**
     * NeoForge's event also carries a loadedFromDisk flag, absent here.
     */
    public EntityJoinLevelEvent(Entity entity, Level level) { this.entity = entity; this.level = level; }

    public Entity getEntity() { return entity; }
    public Level getLevel() { return level; }
}
