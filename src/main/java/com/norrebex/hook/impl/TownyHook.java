/*
 * Queries Towny for the town block at a location through reflection, with behaviour set by the
 * Towny allowed-area option read at construction. init caches TownyAPI.getInstance and the
 * instance method getTownBlock(Location). isClaimed reports a location as claimed only when that
 * option is WILDERNESS and a town block exists there. With any other option value it returns false
 * after the lookup.
 */
package com.norrebex.hook.impl;

import com.norrebex.NorreBex;
import com.norrebex.hook.ClaimHook;

import java.lang.reflect.Method;

import org.bukkit.Location;

public final class TownyHook implements ClaimHook {

    private final NorreBex plugin;
    private boolean available;
    private final boolean wildernessOnly;
    private Method getInstance;
    private Method getTownBlock;

    public TownyHook(NorreBex plugin) {
        this.plugin = plugin;
        // Compared case-insensitively, so "wilderness" also matches. The field is final, so a
        // later config change does not reach this hook.
        this.wildernessOnly = "WILDERNESS".equalsIgnoreCase(plugin.getConfigManager().getTownyAllowedArea());
        available = init();
    }

    private boolean init() {
        try {
            Class<?> apiClass = Class.forName("com.palmergames.bukkit.towny.TownyAPI");
            getInstance = apiClass.getMethod("getInstance");

            Object api = getInstance.invoke(null);
            getTownBlock = api.getClass().getMethod("getTownBlock", Location.class);

            plugin.debug("[Towny] Reflection handles cached.");
            return true;
        } catch (Exception e) {
            plugin.debug("[Towny] Not available: " + e.getMessage());
            return false;
        }
    }

    @Override
    public String getName() { return "Towny"; }

    @Override
    public boolean isAvailable() { return available; }

    @Override
    public boolean isClaimed(Location location) {
        if (!available) return false;

        try {
            Object api = getInstance.invoke(null);
            // The lookup runs in both modes, so a reflective error is logged even when its result
            // would not be used.
            Object townBlock = getTownBlock.invoke(api, location);
            if (wildernessOnly) return townBlock != null;
            return false;
        } catch (Exception e) {
            plugin.debug("[Towny] isClaimed error: " + e.getMessage());
            return false;
        }
    }
}
