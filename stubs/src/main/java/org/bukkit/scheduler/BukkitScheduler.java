// Stand-in for Paper's BukkitScheduler: tasks run from the server's tick loop, which runs only when
// the console waits; "async" tasks run there too, with Bukkit.isPrimaryThread false meanwhile.
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.plugin.Plugin;

public class BukkitScheduler {

    private static final class Task implements BukkitTask {
        final Runnable runnable;
        final long period;
        final boolean async;
        long due;
        boolean cancelled;

        Task(Runnable runnable, long due, long period, boolean async) {
            this.runnable = runnable;
            this.due = due;
            this.period = period;
            this.async = async;
        }

        @Override public void cancel() { cancelled = true; }
    }

    private final List<Task> tasks = new ArrayList<>();
    private long currentTick;
    private boolean runningAsync;

    public BukkitTask runTask(Plugin plugin, Runnable task) {
        return schedule(task, 1, 0, false);
    }

    public BukkitTask runTaskLater(Plugin plugin, Runnable task, long delay) {
        return schedule(task, delay, 0, false);
    }

    /** A delay below one tick still waits for the next tick; a period of 0 runs once. */
    public BukkitTask schedule(Runnable runnable, long delay, long period, boolean async) {
        Task task = new Task(runnable, currentTick + Math.max(1, delay), period, async);
        tasks.add(task);
        return task;
    }

    public boolean isRunningAsync() { return runningAsync; }

    /** Runs one tick: every task due by now, in the order it was scheduled. */
    public void tick() {
        currentTick++;
        for (Task task : new ArrayList<>(tasks)) {
            if (!task.cancelled && task.due <= currentTick) {
                runningAsync = task.async;
                try {
                    task.runnable.run();
                } catch (RuntimeException e) {
                    Bukkit.getServer().print("[Server] task failed: " + e);
                } finally {
                    runningAsync = false;
                }
                task.due = currentTick + task.period;
                if (task.period <= 0) task.cancel();
            }
            if (task.cancelled) tasks.remove(task);
        }
    }

    public void cancelTasks() {
        tasks.forEach(Task::cancel);
        tasks.clear();
    }
}
