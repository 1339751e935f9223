/*
 * Records bullet impacts from Point Blank, linking to it only by reflection. register finds the
 * platform singleton and its event bus, then builds a dynamic proxy implementing the mod's
 * listener interface and subscribes it to block-hit events. Each hit that is not cancelled is
 * forwarded to ImpactHooks.record with the "pointblank:bullet" tag. If any lookup fails, the error
 * is logged and active stays false.
 */
package dev.dalrelia.downrange.compat;

import dev.dalrelia.downrange.Downrange;
import dev.dalrelia.downrange.ImpactHooks;

import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.BlockHitResult;

public final class PointBlankCompat {
    private static Object listener;
    private static boolean active;
    /**
     * Limits impact-processing errors to one log entry.
     */
    private static boolean warned;

    public static void register() {
        try {
            Class<?> platformType = Class.forName("com.vicmatskiv.pointblank.Platform");
            Class<?> busType = Class.forName("com.vicmatskiv.pointblank.event.EventBus");
            // A public lookup only resolves public members of the Point Blank classes.
            MethodHandles.Lookup lookup = MethodHandles.publicLookup();
            Object platform = lookup.findStatic(platformType, "getInstance", MethodType.methodType(platformType)).invoke();
            Object bus = lookup.findVirtual(platformType, "getEventBus", MethodType.methodType(busType)).invoke(platform);
            Class<?> eventType = Class.forName("com.vicmatskiv.pointblank.event.BlockHitEvent");
            Class<?> handlerType = Class.forName("com.vicmatskiv.pointblank.event.EventListener");
            // The accessor methods are looked up once here and reused for every event.
            Method ray = eventType.getMethod("getBlockHitResult");
            Method playerGetter = eventType.getMethod("getPlayer");
            Method projectileGetter = eventType.getMethod("getProjectile");
            Method cancelled = eventType.getMethod("isCanceled");
            listener = Proxy.newProxyInstance(handlerType.getClassLoader(), new Class<?>[]{handlerType}, (proxy, method, arguments) -> {
                // Object methods are answered inside the proxy, so logging and equality checks on
                // the listener never reach event handling.
                if (method.getDeclaringClass() == Object.class) return switch (method.getName()) {
                    case "toString" -> "Downrange Point Blank hit listener";
                    case "hashCode" -> System.identityHashCode(proxy);
                    case "equals" -> proxy == arguments[0];
                    default -> null;
                };
                // Any other interface method is ignored with null.
                if (!method.getName().equals("handleEvent")) return null;
                try {
                    Object event = arguments[0];
                    if ((Boolean) cancelled.invoke(event)) return null;
                    Entity shooter = (Entity) playerGetter.invoke(event);
                    Entity projectile = (Entity) projectileGetter.invoke(event);
                    BlockHitResult hit = (BlockHitResult) ray.invoke(event);
                    // Prefers the shooter for the level lookup and falls back to the projectile.
                    // Nothing is recorded without both an owner and a hit result.
                    Entity owner = shooter != null ? shooter : projectile;
                    if (owner != null && hit != null) ImpactHooks.record(owner.level(), hit, projectile, shooter, "pointblank:bullet");
                } catch (ReflectiveOperationException | RuntimeException error) {
                    if (!warned) {
                        warned = true;
                        Downrange.LOGGER.error("Downrange could not process a Point Blank impact", error);
                    }
                }
                return null;
            });
            // Subscribes the proxy for the block-hit event class. active becomes true only after
            // this call succeeds.
            busType.getMethod("addListener", Class.class, handlerType).invoke(bus, eventType, listener);
            active = true;
            Downrange.LOGGER.info("Downrange: Point Blank exact-impact compatibility enabled");
        } catch (Throwable error) {
            // JVM errors and ThreadDeath are rethrown. Everything else, including missing classes
            // or methods, is logged and leaves registration disabled.
            if (error instanceof VirtualMachineError fatal) throw fatal;
            if (error instanceof ThreadDeath fatal) throw fatal;
            Downrange.LOGGER.error("Downrange: unsupported Point Blank hit API; native projectile support remains available", error);
        }
    }

    public static boolean active() {
        return active;
    }

    private PointBlankCompat() {}
}
