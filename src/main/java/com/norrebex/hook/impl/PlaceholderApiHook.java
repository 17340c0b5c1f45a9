/*
 * Publishes the plugin's data as PlaceholderAPI placeholders under the identifier "norrebex".
 * onPlaceholderRequest maps the text after that prefix to a value drawn from the plugin version,
 * statistics, player metadata, config, the teleport queue or the cooldown service. Fixed names are
 * matched first. The switch's default then handles per-world forms that end in a world id, and
 * unknown names return null. persist returning true keeps the expansion registered when
 * PlaceholderAPI reloads.
 */
package com.norrebex.hook.impl;

import com.norrebex.NorreBex;
import com.norrebex.model.WorldConfig;
import com.norrebex.util.TextUtil;

import java.util.List;

import me.clip.placeholderapi.expansion.PlaceholderExpansion;

import org.bukkit.entity.Player;
import org.bukkit.metadata.MetadataValue;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * PlaceholderAPI expansion exposing the placeholders %norrebex_<params>%.
 */
public final class PlaceholderApiHook extends PlaceholderExpansion {

    private final NorreBex plugin;

    public PlaceholderApiHook(NorreBex plugin) {
        this.plugin = plugin;
    }

    /**
     * Wraps register so that a thrown exception is logged as a warning and reported as false
     * instead of propagating.
     */
    public boolean registerExpansion() {
        try {
            return this.register();
        } catch (Exception e) {
            plugin.getLogger().warning("[PlaceholderAPI] Failed to register expansion: " + e.getMessage());
            return false;
        }
    }

    @Override
    public @NotNull String getIdentifier() {
        return "norrebex";
    }

    @Override
    public @NotNull String getAuthor() {
        return "RtpMaintainer";
    }

    @Override
    public @NotNull String getVersion() {
        return plugin.getDescription().getVersion();
    }

    @Override
    public boolean persist() {
        return true;
    }

    @Override
    public boolean canRegister() {
        return true;
    }

    @Override
    public @Nullable String onPlaceholderRequest(Player player, @NotNull String params) {
        // A null player yields an empty string for every name, version included.
        if (player == null) return "";

        return switch (params) {
            case "version" -> plugin.getDescription().getVersion();
            case "total_teleports" -> String.valueOf(
                    plugin.getStatisticsService().getPlayerTotal(player.getUniqueId())
            );
            // The last-teleport fields come from player metadata under the norrebex_last_* keys; a
            // missing key gives "N/A".
            case "last_world" -> getMeta(player, "norrebex_last_world", "N/A");
            case "last_x" -> getMeta(player, "norrebex_last_x", "N/A");
            case "last_y" -> getMeta(player, "norrebex_last_y", "N/A");
            case "last_z" -> getMeta(player, "norrebex_last_z", "N/A");
            case "cooldown" -> String.valueOf(plugin.getConfigManager().getDefaultCooldown());
            case "active_tasks" -> String.valueOf(plugin.getTeleportQueue().getActiveCount());
            case "remaining_cooldown" -> {
                // Takes the smallest remaining cooldown across all configured worlds, so remaining
                // times of 30 and 0 give 0 and show "Ready". With no worlds configured, the
                // minimum defaults to 0.
                long min = plugin.getWorldsConfig().getWorlds().keySet().stream()
                        .mapToLong(wid -> plugin.getCooldownService()
                                .getRemaining(player.getUniqueId(), wid))
                        .min().orElse(0);
                yield min > 0 ? TextUtil.formatTime(min) : "Ready";
            }
            default -> {
                // "remaining_cooldown_x" does not start with "cooldown_", so it falls through to
                // its own branch below, while the bare "remaining_cooldown" was already taken by
                // the case above.
                if (params.startsWith("cooldown_")) {
                    String worldId = params.substring("cooldown_".length());
                    WorldConfig wc = plugin.getWorldsConfig().getWorld(worldId);
                    yield wc != null ? String.valueOf(wc.cooldownSeconds()) : "N/A";
                }
                if (params.startsWith("radius_")) {
                    String worldId = params.substring("radius_".length());
                    WorldConfig wc = plugin.getWorldsConfig().getWorld(worldId);
                    // The radius is cast to long, which drops decimals, so 2500.9 shows as 2500.
                    yield wc != null ? String.valueOf((long) wc.displayRadius()) : "N/A";
                }
                if (params.startsWith("remaining_cooldown_")) {
                    String worldId = params.substring("remaining_cooldown_".length());
                    long rem = plugin.getCooldownService()
                            .getRemaining(player.getUniqueId(), worldId);
                    yield rem > 0 ? TextUtil.formatTime(rem) : "Ready";
                }
                // Returning null tells PlaceholderAPI that the placeholder is unknown.
                yield null;
            }
        };
    }

    /**
     * Returns the first metadata value as a string, or the fallback when the key is absent or
     * holds no values.
     */
    private String getMeta(Player player, String key, String fallback) {
        if (!player.hasMetadata(key)) return fallback;
        List<MetadataValue> values = player.getMetadata(key);
        return values.isEmpty() ? fallback : values.get(0).asString();
    }
}
