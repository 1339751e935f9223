// Stand-in for the game's entity render dispatcher: the renderer registered for each type.
package net.minecraft.client.renderer.entity;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;

public class EntityRenderDispatcher {
    private final Map<EntityType<?>, EntityRenderer<?>> renderers = new HashMap<>();

    public void register(EntityType<?> type, EntityRenderer<?> renderer) { renderers.put(type, renderer); }

    @SuppressWarnings("unchecked")
    public <T extends Entity> EntityRenderer<? super T> getRenderer(T entity) {
        return (EntityRenderer<? super T>) renderers.get(entity.getType());
    }
}
