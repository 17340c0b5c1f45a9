// Stand-in for Towny's API: only the members that TownyHook calls, over the stand-in server's claims.
package com.palmergames.bukkit.towny;

import org.bukkit.Bukkit;
import org.bukkit.Location;

public class TownyAPI {
    private static final TownyAPI INSTANCE = new TownyAPI();

    public static TownyAPI getInstance() { return INSTANCE; }

    public TownBlock getTownBlock(Location loc) {
        if (loc.getWorld() == null) return null;
        String world = loc.getWorld().getName();
        return Bukkit.getServer().claims("Towny").contains(world, loc.getX(), loc.getZ())
                ? new TownBlock(world) : null;
    }

    public record TownBlock(String world) {
    }
}
