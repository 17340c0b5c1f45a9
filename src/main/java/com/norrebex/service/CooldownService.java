/*
 * Tracks per-player, per-world cooldowns as absolute expiry times in milliseconds, stored under
 * "uuid:worldId" keys, and keeps the unexpired ones across restarts in cooldowns.yml in the
 * plugin's data folder. The constructor loads that file, and save() must be called to write the
 * map back. Both load and save skip entries whose expiry has passed. setCooldown applies the
 * bypass permission and the fixed permission-node overrides before storing an entry, and
 * getRemaining and isOnCooldown read the map and report whole seconds left.
 */
package com.norrebex.service;

import com.norrebex.NorreBex;

import java.io.File;
import java.io.IOException;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;

public final class CooldownService {

    private final NorreBex plugin;
    /**
     * Values are System.currentTimeMillis expiry stamps. Expired entries stay in the map until a
     * reset, so getActiveCooldownCount can count them too.
     */
    private final Map<String, Long> cooldownMap = new ConcurrentHashMap<>();
    private File                    storageFile;

    public CooldownService(NorreBex plugin) {
        this.plugin      = plugin;
        this.storageFile = new File(plugin.getDataFolder(), "cooldowns.yml");
        load();
    }

    public long getRemaining(UUID playerId, String worldId) {
        long expiry = cooldownMap.getOrDefault(key(playerId, worldId), 0L);
        long remaining = expiry - System.currentTimeMillis();
        // Integer division truncates, so 1999 ms left gives 1 and 999 ms gives 0, which makes
        // isOnCooldown false during the last partial second.
        return remaining > 0 ? remaining / 1000 : 0;
    }

    public boolean isOnCooldown(UUID playerId, String worldId) {
        return getRemaining(playerId, worldId) > 0;
    }

    public void setCooldown(Player player, String worldId, long baseCooldownSeconds) {
        if (player.hasPermission("norrebex.bypass.cooldown")) return;

        long effectiveCooldown = resolvePermissionCooldown(player, baseCooldownSeconds);
        // A zero or negative cooldown, including one from the norrebex.cooldown.0 node, stores no
        // entry at all.
        if (effectiveCooldown <= 0) return;

        long expiry = System.currentTimeMillis() + (effectiveCooldown * 1000L);
        cooldownMap.put(key(player.getUniqueId(), worldId), expiry);
    }

    public void resetCooldown(UUID playerId, String worldId) {
        cooldownMap.remove(key(playerId, worldId));
    }

    public void resetAll(UUID playerId) {
        // Every key begins with the UUID string followed by ':', so this prefix match removes that
        // player's entries in all worlds.
        cooldownMap.keySet().removeIf(k -> k.startsWith(playerId.toString()));
    }

    public int getActiveCooldownCount() {
        return cooldownMap.size();
    }

    private long resolvePermissionCooldown(Player player, long baseCooldown) {
        // Nodes are tried in ascending order and the first one granted wins, so a player with both
        // norrebex.cooldown.10 and norrebex.cooldown.60 gets 10 seconds. The node's value replaces
        // the base cooldown rather than scaling it.
        int[] nodes = {0, 10, 30, 60, 120, 300};
        for (int seconds : nodes) {
            if (player.hasPermission("norrebex.cooldown." + seconds)) {
                return seconds;
            }
        }
        return baseCooldown;
    }

    private void load() {
        if (!storageFile.exists()) return;
        YamlConfiguration cfg = YamlConfiguration.loadConfiguration(storageFile);
        long now = System.currentTimeMillis();

        for (String k : cfg.getKeys(false)) {
            long expiry = cfg.getLong(k);
            if (expiry > now) {
                cooldownMap.put(k, expiry);
            }
        }
    }

    public void save() {
        YamlConfiguration cfg = new YamlConfiguration();
        long now = System.currentTimeMillis();
        cooldownMap.forEach((k, v) -> {
            // Only unexpired entries are written, and the saved file is replaced by this new
            // configuration as a whole.
            if (v > now) cfg.set(k, v);
        });
        try {
            cfg.save(storageFile);
        } catch (IOException e) {
            plugin.getLogger().warning("Failed to save cooldowns: " + e.getMessage());
        }
    }

    private String key(UUID playerId, String worldId) {
        return playerId.toString() + ":" + worldId;
    }
}
