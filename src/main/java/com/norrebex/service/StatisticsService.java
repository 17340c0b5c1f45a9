/*
 * Counts RTP successes and failures globally and per world, plus successful teleports per player,
 * and writes them to statistics.yml in the plugin data folder. The constructor loads the file,
 * then starts an asynchronous autosave every 6000 ticks (five minutes at 20 TPS); shutdown cancels
 * the autosave and saves once more. load reads back only the players section, so global and
 * per-world counts start from zero with each new instance.
 */
package com.norrebex.service;

import com.norrebex.NorreBex;
import com.norrebex.model.RtpStats;

import java.io.File;
import java.io.IOException;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.scheduler.BukkitRunnable;

public final class StatisticsService {

    private final NorreBex plugin;
    private final RtpStats globalStats = new RtpStats();
    /**
     * Concurrent maps because the asynchronous autosave iterates them while main-thread callers
     * record.
     */
    private final Map<String, RtpStats> worldStats = new ConcurrentHashMap<>();
    private final Map<UUID, Long> playerTotals = new ConcurrentHashMap<>();
    private final File statsFile;
    private BukkitRunnable saveTask;

    public StatisticsService(NorreBex plugin) {
        this.plugin = plugin;
        this.statsFile = new File(plugin.getDataFolder(), "statistics.yml");
        load();
        startAutoSave();
    }

    public void recordSuccess(UUID playerId, String worldId, long searchMs) {
        globalStats.recordSuccess(searchMs);
        worldStats.computeIfAbsent(worldId, k -> new RtpStats()).recordSuccess(searchMs);
        // Adds 1, starting a new player at 1; only successes are counted per player.
        playerTotals.merge(playerId, 1L, Long::sum);
    }

    public void recordFail(String worldId, long searchMs) {
        globalStats.recordFail(searchMs);
        worldStats.computeIfAbsent(worldId, k -> new RtpStats()).recordFail(searchMs);
    }

    public RtpStats getGlobal() {
        return globalStats;
    }

    public RtpStats getWorld(String worldId) {
        // An unknown world gets a fresh empty RtpStats that is not stored, so recording on it
        // changes nothing here.
        return worldStats.getOrDefault(worldId, new RtpStats());
    }

    public long getPlayerTotal(UUID playerId) {
        return playerTotals.getOrDefault(playerId, 0L);
    }

    /**
     * Chooses the world with the most successes; ties follow map iteration order, and "N/A" is
     * returned when nothing has been recorded.
     */
    public String getTopWorld() {
        return worldStats.entrySet().stream()
                .max(Map.Entry.comparingByValue(
                        (a, b) -> Long.compare(a.getSuccessCount(), b.getSuccessCount())))
                .map(Map.Entry::getKey).orElse("N/A");
    }

    private void load() {
        if (!statsFile.exists())
            return;
        YamlConfiguration cfg = YamlConfiguration.loadConfiguration(statsFile);
        if (cfg.isConfigurationSection("players")) {
            for (String key : cfg.getConfigurationSection("players").getKeys(false)) {
                try {
                    // Keys that are not valid UUIDs are skipped.
                    playerTotals.put(UUID.fromString(key), cfg.getLong("players." + key));
                } catch (IllegalArgumentException ignored) {
                }
            }
        }
    }

    public void save() {
        YamlConfiguration cfg = new YamlConfiguration();
        // Each save builds a new document, so the file holds exactly these keys afterwards.
        playerTotals.forEach((uuid, count) -> cfg.set("players." + uuid, count));
        cfg.set("global.total", globalStats.getTotalAttempts());
        cfg.set("global.success", globalStats.getSuccessCount());
        cfg.set("global.failed", globalStats.getFailCount());
        try {
            cfg.save(statsFile);
        } catch (IOException e) {
            plugin.getLogger().warning("Failed to save statistics: " + e.getMessage());
        }
    }

    public void shutdown() {
        if (saveTask != null)
            saveTask.cancel();
        save();
    }

    private void startAutoSave() {
        saveTask = new BukkitRunnable() {
            @Override
            public void run() {
                save();
            }
        };
        saveTask.runTaskTimerAsynchronously(plugin, 6000L, 6000L);
    }
}
