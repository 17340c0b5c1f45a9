/*
 * Checks for a GriefPrevention claim at a location through reflection. init resolves the static
 * instance field, that instance's dataStore field and the data store's getClaimAt(Location,
 * boolean, Claim) method, and gives up when the instance is still null. Each isClaimed call reads
 * both fields again, so a replaced instance or data store is picked up, and any non-null claim
 * counts as claimed.
 */
package com.norrebex.hook.impl;

import com.norrebex.NorreBex;
import com.norrebex.hook.ClaimHook;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import org.bukkit.Location;

public final class GriefPreventionHook implements ClaimHook {

    private final NorreBex plugin;
    private boolean available;
    private Field instanceField;
    private Field dataStoreField;
    private Method getClaimAt;

    public GriefPreventionHook(NorreBex plugin) {
        this.plugin = plugin;
        available = init();
    }

    private boolean init() {
        try {
            Class<?> gpClass = Class.forName("me.ryanhamshire.GriefPrevention.GriefPrevention");
            instanceField = gpClass.getField("instance");

            Object gpInstance = instanceField.get(null);
            // Without an instance the data store type cannot be inspected, so the hook stays
            // unavailable; available is only set once, in the constructor.
            if (gpInstance == null) return false;

            dataStoreField = gpInstance.getClass().getField("dataStore");
            Object dataStore = dataStoreField.get(gpInstance);

            Class<?> claimClass = Class.forName("me.ryanhamshire.GriefPrevention.Claim");
            // The method is looked up on the data store's runtime class, and the Claim class is
            // loaded only to match the third parameter type exactly.
            getClaimAt = dataStore.getClass().getMethod("getClaimAt", Location.class, boolean.class, claimClass);

            plugin.debug("[GriefPrevention] Reflection handles cached.");
            return true;
        } catch (Exception e) {
            plugin.debug("[GriefPrevention] Not available: " + e.getMessage());
            return false;
        }
    }

    @Override
    public String getName() { return "GriefPrevention"; }

    @Override
    public boolean isAvailable() { return available; }

    @Override
    public boolean isClaimed(Location location) {
        if (!available) return false;

        try {
            Object gpInstance = instanceField.get(null);
            Object dataStore = dataStoreField.get(gpInstance);
            // The fixed arguments false and null fill the boolean and Claim parameters that init
            // matched.
            Object claim = getClaimAt.invoke(dataStore, location, false, null);
            return claim != null;
        } catch (Exception e) {
            plugin.debug("[GriefPrevention] isClaimed error: " + e.getMessage());
            return false;
        }
    }
}
