/*
 * Tracks at most one TeleportTask per player UUID in a concurrent map. addTask replaces any
 * earlier task without cancelling it, and removeTask drops it without cancelling. cancelTask
 * removes, cancels and returns the task, or null if none, and shutdown cancels and clears all
 * tasks.
 */
package com.norrebex.service;

import com.norrebex.NorreBex;
import com.norrebex.model.TeleportTask;

import java.util.Collection;
import java.util.Collections;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public final class TeleportQueue {

    private final NorreBex plugin;
    private final Map<UUID, TeleportTask> activeTasks = new ConcurrentHashMap<>();

    public TeleportQueue(NorreBex plugin) {
        this.plugin = plugin;
    }

    public boolean hasActiveTask(UUID playerId) {
        return activeTasks.containsKey(playerId);
    }

    public TeleportTask getTask(UUID playerId) {
        return activeTasks.get(playerId);
    }

    public void addTask(TeleportTask task) {
        activeTasks.put(task.getPlayerId(), task);
    }

    public void removeTask(UUID playerId) {
        activeTasks.remove(playerId);
    }

    public TeleportTask cancelTask(UUID playerId) {
        TeleportTask task = activeTasks.remove(playerId);
        if (task != null)
            task.cancel();
        return task;
    }

    public int getActiveCount() {
        return activeTasks.size();
    }

    public Collection<TeleportTask> getAllTasks() {
        // A read-only live view; it reflects later additions and removals.
        return Collections.unmodifiableCollection(activeTasks.values());
    }

    public void shutdown() {
        activeTasks.values().forEach(TeleportTask::cancel);
        activeTasks.clear();
    }
}
