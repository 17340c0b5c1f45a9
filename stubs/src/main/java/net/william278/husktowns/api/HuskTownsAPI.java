// Stand-in for HuskTowns' API: only the members that HuskTownsHook calls, over the stand-in server's claims.
package net.william278.husktowns.api;

import java.util.Optional;
import net.william278.husktowns.claim.Position;
import org.bukkit.Bukkit;

public class HuskTownsAPI {
    private static final HuskTownsAPI INSTANCE = new HuskTownsAPI();

    public static HuskTownsAPI getInstance() { return INSTANCE; }

    public Optional<TownClaim> isClaimAt(Position pos) {
        String world = pos.world().name();
        return Bukkit.getServer().claims("HuskTowns").contains(world, pos.x(), pos.z())
                ? Optional.of(new TownClaim(world)) : Optional.empty();
    }

    public record TownClaim(String world) {
    }
}
