// Stand-in for the loader's event of a projectile striking something.
package net.neoforged.neoforge.event.entity;

import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.phys.HitResult;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.ICancellableEvent;

/**
 * Extends Event here, so there is no getEntity; NeoForge's extends EntityEvent.
 */
public class ProjectileImpactEvent extends Event implements ICancellableEvent {
    private final Projectile projectile;
    private final HitResult hit;

    public ProjectileImpactEvent(Projectile projectile, HitResult hit) { this.projectile = projectile; this.hit = hit; }

    public Projectile getProjectile() { return projectile; }
    public HitResult getRayTraceResult() { return hit; }
}
