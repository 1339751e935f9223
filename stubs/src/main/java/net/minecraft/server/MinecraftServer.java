// Stand-in for the game's server: one level, a task queue and the thread that runs it.
package net.minecraft.server;

import java.util.ArrayDeque;
import java.util.Queue;

import net.minecraft.server.level.ServerLevel;

public class MinecraftServer {
    private final Thread thread = Thread.currentThread();
    private final Queue<Runnable> tasks = new ArrayDeque<>();
    private final ServerLevel overworld = new ServerLevel(this);

    public ServerLevel overworld() { return overworld; }
    public boolean isSameThread() { return Thread.currentThread() == thread; }

    /** Runs the task now on the server thread, or queues it for the next tick from any other thread. */
    public void execute(Runnable task) {
        if (isSameThread()) task.run();
        else synchronized (tasks) { tasks.add(task); }
    }

    public void tick() {
        for (Runnable task; (task = poll()) != null; ) task.run();
        overworld.tick();
    }

    private Runnable poll() { synchronized (tasks) { return tasks.poll(); } }
}
