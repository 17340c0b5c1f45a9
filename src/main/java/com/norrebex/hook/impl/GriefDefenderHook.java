/*
 * Reports whether a block position lies inside a GriefDefender claim, reaching that plugin's API
 * only through reflection so this code needs no compile-time dependency on it. The constructor
 * runs init once to resolve and cache the core accessor, the per-world claim-manager lookup and
 * the position query. If any step throws, the hook is marked unavailable and isClaimed answers
 * false. Each isClaimed call fetches the core and the location world's manager again, then treats
 * a non-empty claim set at the block coordinates as claimed.
 */
package com.norrebex.hook.impl;

import com.norrebex.NorreBex;
import com.norrebex.hook.ClaimHook;

import java.lang.reflect.Method;
import java.util.Set;
import java.util.UUID;

import org.bukkit.Location;

public final class GriefDefenderHook implements ClaimHook {

    private final NorreBex plugin;
    private boolean available;
    private Method getCore;
    private Method getClaimManager;
    private Method getClaimsByPos;

    public GriefDefenderHook(NorreBex plugin) {
        this.plugin = plugin;
        // The field is assigned only here, so nothing retries init later and a failed setup stays
        // unavailable for the life of this hook.
        available = init();
    }

    private boolean init() {
        try {
            Class<?> gdClass = Class.forName("com.griefdefender.api.GriefDefender");
            getCore = gdClass.getMethod("getCore");

            Object core = getCore.invoke(null);
            getClaimManager = core.getClass().getMethod("getClaimManager", UUID.class);

            Object dummyManager = getClaimManager.invoke(core, new UUID(0, 0));
            // When the probe call returns a manager, the three-int overload is resolved directly
            // on that manager's runtime class.
            if (dummyManager != null) {
                getClaimsByPos = dummyManager.getClass().getMethod("getClaimsByPos", int.class, int.class, int.class);
            } else {
                // When no manager comes back, the method is searched for through the declared
                // type of getClaimManager instead. If it is not found there, setup fails and the
                // hook stays unavailable.
                getClaimsByPos = findGetClaimsByPos(getClaimManager.getReturnType());
            }

            plugin.debug("[GriefDefender] Reflection handles cached.");
            return true;
        } catch (Exception e) {
            plugin.debug("[GriefDefender] Not available: " + e.getMessage());
            return false;
        }
    }

    /**
     * Walks the class chain from cls up to, but excluding, Object. For each class it checks its
     * own declared methods, then those of its directly implemented interfaces, and returns the
     * first method named getClaimsByPos with three parameters. Parameter types are not compared,
     * and superinterfaces of those interfaces are not searched.
     */
    private static Method findGetClaimsByPos(Class<?> cls) throws NoSuchMethodException {
        for (Class<?> cur = cls; cur != null && cur != Object.class; cur = cur.getSuperclass()) {
            for (Method m : cur.getDeclaredMethods()) {
                if (m.getName().equals("getClaimsByPos") && m.getParameterCount() == 3) return m;
            }
            for (Class<?> iface : cur.getInterfaces()) {
                for (Method m : iface.getDeclaredMethods()) {
                    if (m.getName().equals("getClaimsByPos") && m.getParameterCount() == 3) return m;
                }
            }
        }
        throw new NoSuchMethodException("getClaimsByPos(int,int,int)");
    }

    @Override
    public String getName() { return "GriefDefender"; }

    @Override
    public boolean isAvailable() { return available; }

    @Override
    public boolean isClaimed(Location location) {
        // A location with no world cannot be mapped to a claim manager, so it counts as unclaimed.
        if (!available || location.getWorld() == null) return false;

        try {
            Object core = getCore.invoke(null);
            Object manager = getClaimManager.invoke(core, location.getWorld().getUID());

            if (manager == null) return false;

            if (getClaimsByPos == null) {
                getClaimsByPos = findGetClaimsByPos(manager.getClass());
            }

            // Block coordinates are passed, so x = 10.7 queries block 10 and x = -0.5 queries
            // block -1.
            Set<?> claims = (Set<?>) getClaimsByPos.invoke(manager, location.getBlockX(), location.getBlockY(), location.getBlockZ());
            return claims != null && !claims.isEmpty();
        } catch (Exception e) {
            // Any reflective failure, including a result that is not a Set, is logged at debug
            // level and reported as unclaimed rather than thrown to the caller.
            plugin.debug("[GriefDefender] isClaimed error: " + e.getMessage());
            return false;
        }
    }
}
