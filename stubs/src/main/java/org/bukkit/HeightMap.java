// Stand-in for Paper's HeightMap: the one kind the project asks for.
package org.bukkit;

public enum HeightMap {
    MOTION_BLOCKING_NO_LEAVES
}
