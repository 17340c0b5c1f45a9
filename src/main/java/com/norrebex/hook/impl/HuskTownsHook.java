/*
 * Asks HuskTowns whether a location is inside a claim, using reflection. init loads the API, World
 * and Position classes, then caches the static World.of and Position.at factories plus the API's
 * isClaimAt method. isClaimed turns the Bukkit location into a HuskTowns world and position and
 * checks for a present result. A reflective failure during setup leaves the hook unavailable, and
 * during a lookup it counts as unclaimed.
 */
package com.norrebex.hook.impl;

import com.norrebex.NorreBex;
import com.norrebex.hook.ClaimHook;

import java.lang.reflect.Method;
import java.util.Optional;
import java.util.UUID;

import org.bukkit.Location;

public final class HuskTownsHook implements ClaimHook {

    private final NorreBex plugin;
    private boolean available;
    private Method getInstance;
    private Method worldOf;
    private Method positionAt;
    private Method isClaimAt;

    public HuskTownsHook(NorreBex plugin) {
        this.plugin = plugin;
        available = init();
    }

    private boolean init() {
        try {
            Class<?> apiClass = Class.forName("net.william278.husktowns.api.HuskTownsAPI");
            Class<?> worldClass = Class.forName("net.william278.husktowns.claim.World");
            Class<?> positionClass = Class.forName("net.william278.husktowns.claim.Position");

            getInstance = apiClass.getMethod("getInstance");
            worldOf = worldClass.getMethod("of", UUID.class, String.class, String.class);
            // The signature must match exactly: three doubles followed by the HuskTowns world
            // type.
            positionAt = positionClass.getMethod("at", double.class, double.class, double.class, worldClass);

            Object api = getInstance.invoke(null);
            // isClaimAt is resolved on the runtime class of the API instance returned at setup.
            isClaimAt = api.getClass().getMethod("isClaimAt", positionClass);

            plugin.debug("[HuskTowns] Reflection handles cached.");
            return true;
        } catch (Exception e) {
            plugin.debug("[HuskTowns] Not available: " + e.getMessage());
            return false;
        }
    }

    @Override
    public String getName() { return "HuskTowns"; }

    @Override
    public boolean isAvailable() { return available; }

    @Override
    public boolean isClaimed(Location location) {
        if (!available || location.getWorld() == null) return false;

        try {
            Object api = getInstance.invoke(null);
            // World.of receives the world's UUID, its name and its environment enum name, for
            // example "NORMAL" or "NETHER", in that order.
            Object world = worldOf.invoke(null, location.getWorld().getUID(),
                    location.getWorld().getName(), location.getWorld().getEnvironment().name());
            // Exact double coordinates are passed here, not block coordinates.
            Object pos = positionAt.invoke(null,
                    location.getX(), location.getY(), location.getZ(), world);
            Optional<?> result = (Optional<?>) isClaimAt.invoke(api, pos);
            // Only an Optional holding a value means claimed; an empty or null result does not.
            return result != null && result.isPresent();
        } catch (Exception e) {
            plugin.debug("[HuskTowns] isClaimed error: " + e.getMessage());
            return false;
        }
    }
}
