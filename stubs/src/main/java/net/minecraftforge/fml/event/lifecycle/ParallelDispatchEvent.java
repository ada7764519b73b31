// Stand-in for Forge 47's ParallelDispatchEvent: enqueueWork collects work the loader runs after the event.
package net.minecraftforge.fml.event.lifecycle;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.function.Supplier;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.fml.event.IModBusEvent;

public class ParallelDispatchEvent extends Event implements IModBusEvent {
    private final List<Runnable> work = new ArrayList<>();

    public CompletableFuture<Void> enqueueWork(Runnable task) {
        CompletableFuture<Void> done = new CompletableFuture<>();
        // If task throws, the exception leaves runWork and done stays pending; Forge's queue
        // completes the future exceptionally instead.
        work.add(() -> {
            task.run();
            done.complete(null);
        });
        return done;
    }

    public <T> CompletableFuture<T> enqueueWork(Supplier<T> task) {
        CompletableFuture<T> done = new CompletableFuture<>();
        work.add(() -> done.complete(task.get()));
        return done;
    }

    /** Runs the queued work in order (the loader calls this on the main thread). */
    public void runWork() {
        for (Runnable r : List.copyOf(work)) r.run();
        work.clear();
    }
}
