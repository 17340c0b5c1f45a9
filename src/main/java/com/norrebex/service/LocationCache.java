/*
 * Holds up to ten pre-found locations per world id in first-in, first-out queues, which callers
 * take with poll and add with offer. The constructor starts a timer that runs off the main thread
 * every 100 ticks. For each world in the worlds config whose queue holds fewer than half the
 * limit, it asks the RtpService to fill the cache. shutdown cancels that timer.
 */
package com.norrebex.service;

import com.norrebex.NorreBex;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.Location;
import org.bukkit.scheduler.BukkitRunnable;

public final class LocationCache {

    private static final int CACHE_SIZE      = 10;
    private static final int REFILL_INTERVAL_TICKS = 100;

    private final NorreBex plugin;
    private final Map<String, Deque<Location>> cache = new ConcurrentHashMap<>();
    private BukkitRunnable refillTask;

    public LocationCache(NorreBex plugin) {
        this.plugin = plugin;
        startRefillTask();
    }

    public Location poll(String worldId) {
        Deque<Location> deque = cache.get(worldId);
        // Returns null when the world has no queue yet or the queue is empty, so callers must
        // handle null.
        if (deque == null || deque.isEmpty()) return null;
        return deque.poll();
    }

    public void offer(String worldId, Location location) {
        Deque<Location> deque = cache.computeIfAbsent(worldId, k -> new ArrayDeque<>(CACHE_SIZE));
        // Once a queue is full, new locations are dropped and the older ones are kept.
        if (deque.size() < CACHE_SIZE) {
            deque.offer(location);
        }
    }

    public int getCacheSize(String worldId) {
        Deque<Location> deque = cache.get(worldId);
        return deque == null ? 0 : deque.size();
    }

    public int getTotalCacheSize() {
        return cache.values().stream().mapToInt(Deque::size).sum();
    }

    private void startRefillTask() {
        refillTask = new BukkitRunnable() {
            @Override
            public void run() {
                for (String worldId : plugin.getWorldsConfig().getWorlds().keySet()) {
                    Deque<Location> deque = cache.computeIfAbsent(worldId, k -> new ArrayDeque<>(CACHE_SIZE));
                    // CACHE_SIZE / 2 is 5, so a refill is requested when a world holds 0 to 4
                    // locations.
                    if (deque.size() < CACHE_SIZE / 2) {
                        plugin.getRtpService().fillCache(worldId);
                    }
                }
            }
        };
        // The first run and every later run are both 100 ticks apart.
        refillTask.runTaskTimerAsynchronously(plugin, REFILL_INTERVAL_TICKS, REFILL_INTERVAL_TICKS);
    }

    public void shutdown() {
        if (refillTask != null) refillTask.cancel();
    }
}
