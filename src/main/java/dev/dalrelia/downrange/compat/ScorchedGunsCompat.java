/*
 * Records projectile block impacts from Scorched Guns through reflection. register resolves the
 * event class and three accessors, then adds a listener on the NeoForge bus. For each block hit,
 * the listener records the impact with the projectile and its shooter, and discards the projectile
 * when the hit is a MovingTargetHit. active reports whether registration completed.
 */
package dev.dalrelia.downrange.compat;

import dev.dalrelia.downrange.Downrange;
import dev.dalrelia.downrange.ImpactHooks;
import dev.dalrelia.downrange.motion.MovingTargetHit;

import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.util.function.Consumer;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.neoforge.common.NeoForge;

/**
 * Records block impacts reported by Scorched Guns' projectile hit event.
 */
public final class ScorchedGunsCompat {
    private static boolean active;
    private static boolean warned;

    public static void register() {
        try {
            // asSubclass fails if the class is not a NeoForge Event, which sends registration to
            // the catch block.
            Class<? extends Event> eventType = Class.forName("top.ribs.scguns.event.GunProjectileHitEvent").asSubclass(Event.class);
            Class<?> projectileType = Class.forName("top.ribs.scguns.entity.projectile.ProjectileEntity");
            MethodHandles.Lookup lookup = MethodHandles.publicLookup();
            // The handles are resolved once and invoked for each event.
            MethodHandle trace = lookup.findVirtual(eventType, "getRayTrace", MethodType.methodType(HitResult.class));
            MethodHandle projectile = lookup.findVirtual(eventType, "getProjectile", MethodType.methodType(projectileType));
            MethodHandle shooter = lookup.findVirtual(projectileType, "getShooter", MethodType.methodType(LivingEntity.class));
            Consumer<Event> listener = event -> {
                try {
                    HitResult hit = (HitResult) trace.invoke(event);
                    // Anything other than a BLOCK-type block hit is ignored.
                    if (!(hit instanceof BlockHitResult block) || block.getType() != HitResult.Type.BLOCK) return;
                    Entity entity = (Entity) projectile.invoke(event);
                    Entity owner = (Entity) shooter.invoke(entity);
                    // No source tag is passed, unlike the Point Blank path.
                    ImpactHooks.record(entity.level(), block, entity, owner, null);
                    // A hit on a moving target consumes the projectile.
                    if (block instanceof MovingTargetHit) entity.discard();
                } catch (Throwable error) {
                    // JVM errors are rethrown. Other failures are logged once and the event is
                    // otherwise ignored.
                    if (error instanceof VirtualMachineError fatal) throw fatal;
                    if (!warned) {
                        warned = true;
                        Downrange.LOGGER.error("Downrange could not process a Scorched Guns impact", error);
                    }
                }
            };
            // Runs at LOWEST priority and, because of the false argument, does not receive
            // cancelled events.
            NeoForge.EVENT_BUS.addListener(EventPriority.LOWEST, false, (Class<Event>) eventType, listener);
            active = true;
            Downrange.LOGGER.info("Downrange: Scorched Guns exact-impact compatibility enabled");
        } catch (Throwable error) {
            if (error instanceof VirtualMachineError fatal) throw fatal;
            Downrange.LOGGER.error("Downrange: unsupported Scorched Guns hit API; native projectile support remains available", error);
        }
    }

    public static boolean active() {
        return active;
    }

    private ScorchedGunsCompat() {}
}
