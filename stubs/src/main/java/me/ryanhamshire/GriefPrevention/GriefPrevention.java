// Stand-in for GriefPrevention's API: only the members that GriefPreventionHook calls, over the stand-in server's claims.
package me.ryanhamshire.GriefPrevention;

import org.bukkit.Bukkit;
import org.bukkit.Location;

public class GriefPrevention {
    public static GriefPrevention instance = new GriefPrevention();
    public DataStore dataStore = new DataStore();

    public static class DataStore {
        public Claim getClaimAt(Location loc, boolean ignoreHeight, Claim cached) {
            if (loc.getWorld() == null) return null;
            String world = loc.getWorld().getName();
            return Bukkit.getServer().claims("GriefPrevention").contains(world, loc.getX(), loc.getZ())
                    ? new Claim(world) : null;
        }
    }
}
