// Stand-in for KingdomsX's Land: only the members that KingdomsXHook calls. A chunk has a Land when its
// 16x16 block area overlaps a claimed rectangle of the stand-in server's claims.
package org.kingdoms.constants.land;

import org.bukkit.Bukkit;

public record Land(SimpleChunkLocation location) {
    public static Land getLand(SimpleChunkLocation c) {
        int minX = c.x() << 4, minZ = c.z() << 4;
        return Bukkit.getServer().claims("KingdomsX").overlaps(c.world(), minX, minZ, minX + 15, minZ + 15)
                ? new Land(c) : null;
    }

    public boolean isClaimed() { return true; }
}
