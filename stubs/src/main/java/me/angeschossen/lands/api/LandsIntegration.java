// Stand-in for Lands' API: only the members that LandsHook calls, over the stand-in server's claims.
package me.angeschossen.lands.api;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.plugin.Plugin;

public class LandsIntegration {
    public static LandsIntegration of(Plugin plugin) { return new LandsIntegration(); }

    public LandWorld getWorld(World world) { return new LandWorld(world.getName()); }

    public record LandWorld(String name) {
        public Area getAreaByLoc(Location loc) {
            return Bukkit.getServer().claims("Lands").contains(name, loc.getX(), loc.getZ()) ? new Area(name) : null;
        }
    }

    public record Area(String world) {
    }
}
