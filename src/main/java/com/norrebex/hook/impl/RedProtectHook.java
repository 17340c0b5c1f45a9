/*
 * Checks for a RedProtect region at a location through reflection. init resolves the static get
 * accessor, the instance's getAPI method and the API's getRegion(Location), and fails if the API
 * object is null. Each isClaimed call repeats get and then getAPI before the query, so it does not
 * reuse the objects seen at setup. A non-null region counts as claimed, and any exception counts
 * as unclaimed.
 */
package com.norrebex.hook.impl;

import com.norrebex.NorreBex;
import com.norrebex.hook.ClaimHook;

import java.lang.reflect.Method;

import org.bukkit.Location;

public final class RedProtectHook implements ClaimHook {

    private final NorreBex plugin;
    private boolean available;
    private Method get;
    private Method getAPI;
    private Method getRegion;

    public RedProtectHook(NorreBex plugin) {
        this.plugin = plugin;
        available = init();
    }

    private boolean init() {
        try {
            Class<?> rpClass = Class.forName("br.net.fabiozumbi12.RedProtect.Bukkit.RedProtect");
            get = rpClass.getMethod("get");

            Object rpInstance = get.invoke(null);
            // getAPI is looked up on the runtime class of the returned instance; a null instance
            // throws here and disables the hook.
            getAPI = rpInstance.getClass().getMethod("getAPI");

            Object api = getAPI.invoke(rpInstance);
            if (api == null) return false;

            // Resolved on the runtime class of the API object seen at setup, so API objects
            // fetched later must expose the same method.
            getRegion = api.getClass().getMethod("getRegion", Location.class);

            plugin.debug("[RedProtect] Reflection handles cached.");
            return true;
        } catch (Exception e) {
            plugin.debug("[RedProtect] Not available: " + e.getMessage());
            return false;
        }
    }

    @Override
    public String getName() { return "RedProtect"; }

    @Override
    public boolean isAvailable() { return available; }

    @Override
    public boolean isClaimed(Location location) {
        if (!available) return false;

        try {
            Object rpInstance = get.invoke(null);
            Object api = getAPI.invoke(rpInstance);
            Object region = getRegion.invoke(api, location);
            return region != null;
        } catch (Exception e) {
            plugin.debug("[RedProtect] isClaimed error: " + e.getMessage());
            return false;
        }
    }
}
