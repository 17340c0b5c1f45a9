// Stand-in for HuskTowns' Position type: only the factory HuskTownsHook calls.
package net.william278.husktowns.claim;

public record Position(double x, double y, double z, World world) {
    public static Position at(double x, double y, double z, World world) { return new Position(x, y, z, world); }
}
