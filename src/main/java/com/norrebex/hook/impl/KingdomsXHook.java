/*
 * Tests whether the chunk holding a location is claimed in KingdomsX, using reflection. init
 * caches the static SimpleChunkLocation.of and Land.getLand factories and the land's isClaimed
 * method. isClaimed chains them in order: location to chunk key, chunk key to land, land to its
 * claimed flag. A failure at setup disables the hook, and a failure at lookup counts as unclaimed.
 */
package com.norrebex.hook.impl;

import com.norrebex.NorreBex;
import com.norrebex.hook.ClaimHook;

import java.lang.reflect.Method;

import org.bukkit.Location;

public final class KingdomsXHook implements ClaimHook {

    private final NorreBex plugin;
    private boolean available;
    private Method sclOf;
    private Method getLand;
    private Method isClaimed;

    public KingdomsXHook(NorreBex plugin) {
        this.plugin = plugin;
        available = init();
    }

    private boolean init() {
        try {
            Class<?> sclClass = Class.forName("org.kingdoms.constants.land.SimpleChunkLocation");
            Class<?> landClass = Class.forName("org.kingdoms.constants.land.Land");

            sclOf = sclClass.getMethod("of", Location.class);
            getLand = landClass.getMethod("getLand", sclClass);
            isClaimed = landClass.getMethod("isClaimed");

            plugin.debug("[KingdomsX] Reflection handles cached.");
            return true;
        } catch (Exception e) {
            plugin.debug("[KingdomsX] Not available: " + e.getMessage());
            return false;
        }
    }

    @Override
    public String getName() { return "KingdomsX"; }

    @Override
    public boolean isAvailable() { return available; }

    @Override
    public boolean isClaimed(Location location) {
        if (!available || location.getWorld() == null) return false;

        try {
            Object scl = sclOf.invoke(null, location);
            // getLand is invoked statically; a chunk with no land record returns null and is
            // treated as unclaimed.
            Object land = getLand.invoke(null, scl);
            if (land == null) return false;

            // The Boolean result is unboxed, so a null return would throw a NullPointerException,
            // which the catch below turns into false.
            return (boolean) isClaimed.invoke(land);
        } catch (Exception e) {
            plugin.debug("[KingdomsX] isClaimed error: " + e.getMessage());
            return false;
        }
    }
}
