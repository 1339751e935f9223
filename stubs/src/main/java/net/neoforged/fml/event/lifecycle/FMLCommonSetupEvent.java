// Stand-in for the loader's common setup event: work queued here runs after the event.
package net.neoforged.fml.event.lifecycle;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;

import net.neoforged.bus.api.Event;

public class FMLCommonSetupEvent extends Event {
    private final List<Runnable> work = new ArrayList<>();

    public CompletableFuture<Void> enqueueWork(Runnable task) {
        work.add(task);
        return CompletableFuture.completedFuture(null);
    }

    public void runWork() { work.forEach(Runnable::run); }
}
