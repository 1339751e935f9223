// Stand-in for a gun mod's platform singleton: it holds the mod's own event bus.
package com.vicmatskiv.pointblank;

import com.vicmatskiv.pointblank.event.EventBus;

public final class Platform {
    private static final Platform INSTANCE = new Platform();

    private final EventBus eventBus = new EventBus();

    private Platform() {}

    public static Platform getInstance() { return INSTANCE; }

    public EventBus getEventBus() { return eventBus; }
}
