/*
 * Checks whether a Bukkit location lies inside any WorldGuard region other than the one with id
 * __global__. It reaches WorldGuard and the WorldEdit Bukkit adapter only through reflection, so
 * no WorldGuard types appear in its signatures. The constructor runs init once, which resolves the
 * entry chain (instance, platform, region container) and the adapter methods; a failure there
 * leaves the hook unavailable for its whole lifetime. Each isClaimed call then walks the chain
 * again, adapts the world and location, and asks the world's region manager for the regions at
 * that block, using two helpers that search a class, its interfaces and its superclasses for a
 * method.
 */
package com.norrebex.hook.impl;

import com.norrebex.NorreBex;
import com.norrebex.hook.ClaimHook;

import java.lang.reflect.Method;
import java.util.Set;

import org.bukkit.Location;
import org.bukkit.World;

/**
 * WorldGuard hook, accessed entirely through reflection.
 * Checks if any non-global WG region is present at the candidate location.
 */
public final class WorldGuardHook implements ClaimHook {

    private final NorreBex plugin;
    /**
     * Set once from init() in the constructor and never changed afterwards; while it is false,
     * isClaimed returns false without touching any handle.
     */
    private boolean available;

    // Cached reflection handles
    private Method getInstance;          // WorldGuard.getInstance()
    private Method getPlatform;          // wgInstance.getPlatform()
    private Method getRegionContainer;   // platform.getRegionContainer()
    private Method containerGet;         // container.get(LocalWorld)
    private Method getApplicableRegions; // regionManager.getApplicableRegions(BlockVector)
    private Method getRegions;           // ApplicableRegionSet.getRegions()
    private Method adaptWorld;           // BukkitAdapter.adapt(World)
    private Method asBlockVector;        // BukkitAdapter.asBlockVector(Location)
    private Method regionGetId;          // ProtectedRegion.getId()

    public WorldGuardHook(NorreBex plugin) {
        this.plugin = plugin;
        this.available = init();
    }

    /**
     * Invokes each getter while resolving it, because each next method is looked up on the runtime
     * class of the object the previous call returned. Returns true only when every lookup
     * succeeds; any exception, including a missing class, is logged at debug level and yields
     * false.
     */
    private boolean init() {
        try {
            // com.sk89q.worldguard.WorldGuard
            Class<?> wgClass = Class.forName("com.sk89q.worldguard.WorldGuard");
            getInstance = wgClass.getMethod("getInstance");
            // getInstance is static, so it is invoked with a null receiver.
            Object wgInstance = getInstance.invoke(null);

            getPlatform = wgInstance.getClass().getMethod("getPlatform");
            Object platform = getPlatform.invoke(wgInstance);

            getRegionContainer = platform.getClass().getMethod("getRegionContainer");
            Object container = getRegionContainer.invoke(platform);

            // Adapters
            Class<?> adapterClass = Class.forName("com.sk89q.worldedit.bukkit.BukkitAdapter");
            // Both adapter methods are static; one takes a Bukkit World and the other a Bukkit
            // Location.
            adaptWorld = adapterClass.getMethod("adapt", World.class);
            asBlockVector = adapterClass.getMethod("asBlockVector", Location.class);

            // container.get(LocalWorld)
            Class<?> localWorldClass = Class.forName("com.sk89q.worldguard.LocalWorld");
            // findMethod throws when no public get taking a LocalWorld exists on the container's
            // class, its interfaces or its superclasses, and that makes init return false.
            containerGet = findMethod(container.getClass(), "get", localWorldClass);

            // Ensure BlockVector3 is present
            Class.forName("com.sk89q.worldedit.math.BlockVector3");

            plugin.debug("[WorldGuard] Reflection handles cached.");
            return true;
        } catch (Exception e) {
            plugin.debug("[WorldGuard] Not available: " + e.getMessage());
            return false;
        }
    }

    @Override
    public String getName() { return "WorldGuard"; }

    @Override
    public boolean isAvailable() { return available; }

    @Override
    public boolean isClaimed(Location location) {
        // A location without a world has nothing to adapt, so it is reported as unclaimed.
        if (!available || location.getWorld() == null) return false;
        try {
            // The chain is walked again from the singleton on every call instead of reusing the
            // objects seen in init, so each lookup uses whatever instance and container WorldGuard
            // returns at that moment.
            Object wgInstance  = getInstance.invoke(null);
            Object platform    = getPlatform.invoke(wgInstance);
            Object container   = getRegionContainer.invoke(platform);
            Object localWorld  = adaptWorld.invoke(null, location.getWorld());
            // get is looked up on each call, using the first interface implemented by the adapted
            // world's runtime class as its parameter type. If that class implements no interface,
            // the array access throws and the catch below reports the location as unclaimed.
            Object manager     = findMethod(container.getClass(),
                    "get", localWorld.getClass().getInterfaces()[0]).invoke(container, localWorld);

            // A null region manager is treated as unclaimed.
            if (manager == null) return false;

            Object blockVec = asBlockVector.invoke(null, location);
            // findMethodByName matches on the name alone, so it takes whichever
            // getApplicableRegions the class lists first, whatever its parameters; the call passes
            // only the block vector.
            Method getApplicableRegionsMethod = findMethodByName(manager.getClass(), "getApplicableRegions");
            Object regionSet = getApplicableRegionsMethod.invoke(manager, blockVec);

            Method getRegionsMethod = findMethodByName(regionSet.getClass(), "getRegions");
            Set<?> regions = (Set<?>) getRegionsMethod.invoke(regionSet);

            // A null or empty set means no region covers the block.
            if (regions == null || regions.isEmpty()) return false;

            // Skip the __global__ region
            Method getId = null;
            // getId is resolved from the first region's class and reused for every later region.
            // The method returns true at the first id that is not __global__: a set of
            // {__global__, spawn} yields true, while a set holding only __global__ falls through
            // to false.
            for (Object region : regions) {
                if (getId == null) {
                    getId = findMethodByName(region.getClass(), "getId");
                }
                String id = (String) getId.invoke(region);
                if (!"__global__".equals(id)) return true;
            }
            return false;
        } catch (Exception e) {
            // Any reflective or cast failure during the lookup is logged at debug level and
            // reported as unclaimed.
            plugin.debug("[WorldGuard] isClaimed error: " + e.getMessage());
            return false;
        }
    }

    // ── Reflection helpers ────────────────────────────────────────────────────

    private static Method findMethod(Class<?> cls, String name, Class<?>... paramTypes) {
        // For each class from cls up to, but not including, Object, tries a public method with the
        // exact parameter types, first on the class and then on the interfaces it declares
        // directly. The first hit wins; if the walk ends without one, a RuntimeException is
        // thrown.
        Class<?> cur = cls;
        while (cur != null && cur != Object.class) {
            try { return cur.getMethod(name, paramTypes); }
            catch (NoSuchMethodException ignored) {}
            for (Class<?> iface : cur.getInterfaces()) {
                try { return iface.getMethod(name, paramTypes); }
                catch (NoSuchMethodException ignored) {}
            }
            cur = cur.getSuperclass();
        }
        throw new RuntimeException("Method not found: " + name);
    }

    /**
     * Works like findMethod but matches by name only and uses getDeclaredMethods. It can therefore
     * return a non-public method and, among overloads, whichever one the reflection API lists
     * first, an order the JDK leaves unspecified.
     */
    private static Method findMethodByName(Class<?> cls, String name) {
        Class<?> cur = cls;
        while (cur != null && cur != Object.class) {
            for (Method m : cur.getDeclaredMethods()) {
                if (m.getName().equals(name)) return m;
            }
            for (Class<?> iface : cur.getInterfaces()) {
                for (Method m : iface.getDeclaredMethods()) {
                    if (m.getName().equals(name)) return m;
                }
            }
            cur = cur.getSuperclass();
        }
        throw new RuntimeException("Method not found by name: " + name);
    }
}
