/*
 * Checks whether a location lies inside a Lands area. The constructor gets an integration object
 * from LandsIntegration.of, passing this plugin, and keeps it. isClaimed looks up getWorld and
 * getAreaByLoc by reflection on every call and counts any non-null area as claimed. Failures in
 * this hook are not logged.
 */
package com.norrebex.hook.impl;

import com.norrebex.NorreBex;
import com.norrebex.hook.ClaimHook;

import java.lang.reflect.Method;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.plugin.Plugin;

public final class LandsHook implements ClaimHook {

    private final NorreBex plugin;
    private boolean available;
    private Object landsApi;

    public LandsHook(NorreBex plugin) {
        this.plugin = plugin;
        // Any failure, including an absent class, leaves available false and landsApi null.
        try {
            Class<?> apiClass = Class.forName("me.angeschossen.lands.api.LandsIntegration");
            Method ofMethod = apiClass.getMethod("of", Plugin.class);
            this.landsApi = ofMethod.invoke(null, plugin);
            this.available = true;
        } catch (Exception e) {
            this.available = false;
        }
    }

    @Override
    public String getName() { return "Lands"; }

    @Override
    public boolean isAvailable() { return available; }

    @Override
    public boolean isClaimed(Location location) {
        if (!available || location.getWorld() == null || landsApi == null) return false;
        try {
            Class<?> apiClass = landsApi.getClass();
            // Methods are resolved from the runtime classes on each call instead of being cached.
            Method getWorld = apiClass.getMethod("getWorld", World.class);
            Object landWorld = getWorld.invoke(landsApi, location.getWorld());
            // A world that Lands returns no object for counts as unclaimed.
            if (landWorld == null) return false;
            Method getArea = landWorld.getClass().getMethod("getAreaByLoc", Location.class);
            return getArea.invoke(landWorld, location) != null;
        } catch (Exception e) {
            return false;
        }
    }
}
