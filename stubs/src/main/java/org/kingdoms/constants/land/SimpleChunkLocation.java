// Stand-in for KingdomsX's SimpleChunkLocation: a world name and chunk coordinates, built as KingdomsXHook calls it.
package org.kingdoms.constants.land;

import org.bukkit.Location;

public record SimpleChunkLocation(String world, int x, int z) {
    public static SimpleChunkLocation of(Location loc) {
        return new SimpleChunkLocation(loc.getWorld().getName(), loc.getBlockX() >> 4, loc.getBlockZ() >> 4);
    }
}
