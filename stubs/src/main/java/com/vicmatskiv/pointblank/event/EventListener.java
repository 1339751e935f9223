// Stand-in for a gun mod's event listener interface.
package com.vicmatskiv.pointblank.event;

public interface EventListener<E> {
    void handleEvent(E event);
}
