// Stand-in for RedProtect's API: only the members that RedProtectHook calls, over the stand-in server's claims.
package br.net.fabiozumbi12.RedProtect.Bukkit;

import org.bukkit.Bukkit;
import org.bukkit.Location;

public class RedProtect {
    private static final RedProtect INSTANCE = new RedProtect();
    private final RedProtectAPI api = new RedProtectAPI();

    public static RedProtect get() { return INSTANCE; }

    public RedProtectAPI getAPI() { return api; }

    public static class RedProtectAPI {
        public Region getRegion(Location loc) {
            if (loc.getWorld() == null) return null;
            String world = loc.getWorld().getName();
            // Each hit gives a fresh world-only Region, not RedProtect's stored region.
            return Bukkit.getServer().claims("RedProtect").contains(world, loc.getX(), loc.getZ())
                    ? new Region(world) : null;
        }
    }

    public record Region(String world) {
    }
}
