// Stand-in for GriefDefender's API: only the members that GriefDefenderHook calls, over the stand-in server's claims.
package com.griefdefender.api;

import java.util.Set;
import java.util.UUID;
import org.bukkit.Bukkit;
import org.bukkit.World;

public class GriefDefender {
    private static final Core CORE = new Core();

    public static Core getCore() { return CORE; }

    public static class Core {
        // A world id the server does not know gets no manager.
        public ClaimManager getClaimManager(UUID worldId) {
            for (World world : Bukkit.getServer().getWorlds()) {
                if (world.getUID().equals(worldId)) return new ClaimManager(world.getName());
            }
            return null;
        }
    }

    public record ClaimManager(String worldName) {
        public Set<Claim> getClaimsByPos(int x, int y, int z) {
            return Bukkit.getServer().claims("GriefDefender").contains(worldName, x, z)
                    ? Set.of(new Claim(worldName)) : Set.of();
        }
    }

    public record Claim(String world) {
    }
}
