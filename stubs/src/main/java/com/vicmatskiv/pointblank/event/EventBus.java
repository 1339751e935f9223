// Stand-in for a gun mod's event bus: listeners held by event class, called in order on each post.
package com.vicmatskiv.pointblank.event;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class EventBus {
    private final Map<Class<?>, List<EventListener<?>>> listeners = new LinkedHashMap<>();

    public <E> void addListener(Class<E> type, EventListener<E> listener) {
        listeners.computeIfAbsent(type, key -> new ArrayList<>()).add(listener);
    }

    /** Hands the event to every listener of its class and returns it. */
    @SuppressWarnings("unchecked")
    public <E> E post(E event) {
        for (EventListener<?> listener : List.copyOf(listeners.getOrDefault(event.getClass(), List.of())))
            ((EventListener<E>) listener).handleEvent(event);
        return event;
    }
}
