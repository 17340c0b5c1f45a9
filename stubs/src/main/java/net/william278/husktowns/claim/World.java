// Stand-in for HuskTowns' own World type: only the factory HuskTownsHook calls.
package net.william278.husktowns.claim;

import java.util.UUID;

public record World(UUID uuid, String name, String environment) {
    public static World of(UUID uuid, String name, String environment) { return new World(uuid, name, environment); }
}
