/*
 * Builds the table of RTP world settings from the "worlds" section of the main config, keyed by
 * each child section's id and kept in file order. reload() clears the table before parsing, so
 * entries removed from the file disappear, and a missing section leaves the table empty. It relies
 * on ConfigManager already existing, for the default cooldown, and on plugin.getConfig() being
 * current.
 */
package com.norrebex.config;

import com.norrebex.NorreBex;
import com.norrebex.model.WorldConfig;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.FileConfiguration;

public final class WorldsConfig {

    private final NorreBex plugin;
    /**
     * Insertion order matches file order, which decides the "first enabled" fallback in
     * RtpCommandHandler.getDefaultWorldId.
     */
    private final Map<String, WorldConfig> worlds = new LinkedHashMap<>();

    public WorldsConfig(NorreBex plugin) {
        this.plugin = plugin;
        reload();
    }

    public void reload() {
        worlds.clear();
        FileConfiguration cfg = plugin.getConfig();
        ConfigurationSection section = cfg.getConfigurationSection("worlds");
        if (section == null) return;

        for (String id : section.getKeys(false)) {
            ConfigurationSection ws = section.getConfigurationSection(id);
            // A key under "worlds" whose value is not a section is skipped.
            if (ws == null) continue;

            boolean enabled         = ws.getBoolean("enabled", true);
            // If world-name is absent, the id doubles as the Bukkit world name.
            String worldName        = ws.getString("world-name", id);
            String borderModeStr    = ws.getString("border-mode", "CUSTOM_RADIUS");

            WorldConfig.BorderMode borderMode;
            try {
                // Parsing ignores case, so "custom_radius" becomes CUSTOM_RADIUS; an unknown value
                // falls back to CUSTOM_RADIUS without a log line.
                borderMode = WorldConfig.BorderMode.valueOf(borderModeStr.toUpperCase());
            } catch (IllegalArgumentException e) {
                borderMode = WorldConfig.BorderMode.CUSTOM_RADIUS;
            }

            // The bounds default to ±10000 and are not checked for min below max.
            double minX = ws.getDouble("min-x", -10000);
            double maxX = ws.getDouble("max-x", 10000);
            double minZ = ws.getDouble("min-z", -10000);
            double maxZ = ws.getDouble("max-z", 10000);
            long cooldown = ws.getLong("cooldown", plugin.getConfigManager().getDefaultCooldown());
            double price  = ws.getDouble("price", 0.0);
            String permission = ws.getString("permission", "");

            worlds.put(id, new WorldConfig(id, worldName, borderMode,
                    minX, maxX, minZ, maxZ, cooldown, price, permission, enabled));
        }

        plugin.getLogger().info("Loaded " + worlds.size() + " RTP world(s).");
    }

    public Map<String, WorldConfig> getWorlds() {
        // This is a read-only live view, so later reloads show through it.
        return Collections.unmodifiableMap(worlds);
    }

    public WorldConfig getWorld(String id) {
        return worlds.get(id);
    }

    public WorldConfig getByWorldName(String worldName) {
        // A linear, case-insensitive scan. If two entries share a world name, the first in file
        // order wins.
        return worlds.values().stream()
                .filter(w -> w.worldName().equalsIgnoreCase(worldName))
                .findFirst()
                .orElse(null);
    }

    public boolean hasWorld(String id) {
        return worlds.containsKey(id);
    }
}
