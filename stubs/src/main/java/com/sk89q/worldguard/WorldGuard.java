// Stand-in for WorldGuard's API: only the members that WorldGuardHook calls, over the stand-in server's claims.
package com.sk89q.worldguard;

import com.sk89q.worldedit.math.BlockVector3;
import java.util.Set;
import org.bukkit.Bukkit;

public class WorldGuard {
    private static final WorldGuard INSTANCE = new WorldGuard();
    private final Platform platform = new Platform();

    public static WorldGuard getInstance() { return INSTANCE; }

    public Platform getPlatform() { return platform; }

    public static class Platform {
        private final RegionContainer container = new RegionContainer();

        public RegionContainer getRegionContainer() { return container; }
    }

    public static class RegionContainer {
        /**
         * Always gives a manager here; WorldGuard's returns null for a world without loaded region
         * data.
         */
        public RegionManager get(LocalWorld world) { return new RegionManager(world.getName()); }
    }

    public record RegionManager(String worldName) {
        public ApplicableRegionSet getApplicableRegions(BlockVector3 pos) {
            boolean claimed = Bukkit.getServer().claims("WorldGuard").contains(worldName, pos.x(), pos.z());
            return new ApplicableRegionSet(claimed ? Set.of(new ProtectedRegion("claim")) : Set.of());
        }
    }

    public record ApplicableRegionSet(Set<ProtectedRegion> regions) {
        public Set<ProtectedRegion> getRegions() { return regions; }
    }

    public record ProtectedRegion(String id) {
        public String getId() { return id; }
    }
}
