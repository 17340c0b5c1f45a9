// Stand-in for Paper's WorldBorder: a square of the given side length around a centre.
package org.bukkit;

public class WorldBorder {

    private final Location center;
    private final double size;

    WorldBorder(Location center, double size) {
        this.center = center;
        this.size = size;
    }

    public double getSize() { return size; }
    public Location getCenter() { return center.clone(); }

    public boolean isInside(Location loc) {
        double half = size / 2.0;
        return Math.abs(loc.getX() - center.getX()) <= half && Math.abs(loc.getZ() - center.getZ()) <= half;
    }
}
