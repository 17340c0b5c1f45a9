// Stand-in for WorldEdit's BukkitAdapter: only the members that WorldGuardHook calls.
package com.sk89q.worldedit.bukkit;

import com.sk89q.worldedit.math.BlockVector3;
import com.sk89q.worldguard.LocalWorld;
import org.bukkit.Location;
import org.bukkit.World;

public class BukkitAdapter {
    /**
     * Keeps only the name; WorldEdit's BukkitWorld holds the world itself.
     */
    public static LocalWorld adapt(World world) { return new BukkitWorld(world.getName()); }

    public static BlockVector3 asBlockVector(Location loc) {
        return new BlockVector3(loc.getBlockX(), loc.getBlockY(), loc.getBlockZ());
    }

    public record BukkitWorld(String name) implements LocalWorld {
        public String getName() { return name; }
    }
}
