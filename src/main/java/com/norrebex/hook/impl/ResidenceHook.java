/*
 * Reports whether a location belongs to a Residence area, using reflection. init caches the static
 * getResidenceManager accessor and the manager's getByLoc(Location). isClaimed fetches the manager
 * again on each call and treats any non-null lookup result as claimed. A null manager at setup or
 * any reflective error leaves the hook unavailable, and errors during a lookup count as unclaimed.
 */
package com.norrebex.hook.impl;

import com.norrebex.NorreBex;
import com.norrebex.hook.ClaimHook;

import java.lang.reflect.Method;

import org.bukkit.Location;

public final class ResidenceHook implements ClaimHook {

    private final NorreBex plugin;
    private boolean available;
    private Method getResidenceManager;
    private Method getByLoc;

    public ResidenceHook(NorreBex plugin) {
        this.plugin = plugin;
        available = init();
    }

    private boolean init() {
        try {
            Class<?> apiClass = Class.forName("com.bekvon.bukkit.residence.api.ResidenceApi");
            getResidenceManager = apiClass.getMethod("getResidenceManager");

            Object manager = getResidenceManager.invoke(null);
            if (manager == null) return false;

            // getByLoc comes from the runtime class of the manager seen at setup.
            getByLoc = manager.getClass().getMethod("getByLoc", Location.class);

            plugin.debug("[Residence] Reflection handles cached.");
            return true;
        } catch (Exception e) {
            plugin.debug("[Residence] Not available: " + e.getMessage());
            return false;
        }
    }

    @Override
    public String getName() { return "Residence"; }

    @Override
    public boolean isAvailable() { return available; }

    @Override
    public boolean isClaimed(Location location) {
        if (!available) return false;

        try {
            Object manager = getResidenceManager.invoke(null);
            // If the manager is null at call time, invoke throws and the catch returns false.
            Object result = getByLoc.invoke(manager, location);
            return result != null;
        } catch (Exception e) {
            plugin.debug("[Residence] isClaimed error: " + e.getMessage());
            return false;
        }
    }
}
