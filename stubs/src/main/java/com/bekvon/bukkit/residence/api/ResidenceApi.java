// Stand-in for Residence's API: only the members that ResidenceHook calls, over the stand-in server's claims.
package com.bekvon.bukkit.residence.api;

import org.bukkit.Bukkit;
import org.bukkit.Location;

public class ResidenceApi {
    private static final ResidenceManager MANAGER = new ResidenceManager();

    public static ResidenceManager getResidenceManager() { return MANAGER; }

    public static class ResidenceManager {
        public ClaimedResidence getByLoc(Location loc) {
            if (loc.getWorld() == null) return null;
            String world = loc.getWorld().getName();
            return Bukkit.getServer().claims("Residence").contains(world, loc.getX(), loc.getZ())
                    ? new ClaimedResidence(world) : null;
        }
    }

    public record ClaimedResidence(String world) {
    }
}
