// Stand-in for the loader's game event bus: one bus a run, which the host replaces on each start.
package net.neoforged.neoforge.common;

import java.util.function.Consumer;

import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.IEventBus;

public final class NeoForge {
    public static final GameBus EVENT_BUS = new GameBus();

    private NeoForge() {}

    public static final class GameBus implements IEventBus {
        private IEventBus bus = BusBuilder.builder().build();

        /**
         * The loader's game bus is built once per run and has no reset; this one swaps in a fresh
         * bus, which drops every listener registered before.
         */
        public void reset() { bus = BusBuilder.builder().build(); }

        @Override public void register(Object target) { bus.register(target); }
        @Override public void unregister(Object target) { bus.unregister(target); }
        @Override public <T extends Event> void addListener(Consumer<T> l) { bus.addListener(l); }
        @Override public <T extends Event> void addListener(Class<T> c, Consumer<T> l) { bus.addListener(c, l); }
        @Override public <T extends Event> void addListener(EventPriority p, Consumer<T> l) { bus.addListener(p, l); }
        @Override public <T extends Event> void addListener(EventPriority p, Class<T> c, Consumer<T> l) { bus.addListener(p, c, l); }
        @Override public <T extends Event> void addListener(EventPriority p, boolean r, Consumer<T> l) { bus.addListener(p, r, l); }
        @Override public <T extends Event> void addListener(EventPriority p, boolean r, Class<T> c, Consumer<T> l) { bus.addListener(p, r, c, l); }
        @Override public <T extends Event> void addListener(boolean r, Consumer<T> l) { bus.addListener(r, l); }
        @Override public <T extends Event> void addListener(boolean r, Class<T> c, Consumer<T> l) { bus.addListener(r, c, l); }
        @Override public <T extends Event> T post(T event) { return bus.post(event); }
        @Override public <T extends Event> T post(EventPriority p, T event) { return bus.post(p, event); }
        @Override public void start() { bus.start(); }
    }
}
