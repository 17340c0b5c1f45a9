// Stand-in for Paper's Biome: the biomes of the stand-in terrain.
package org.bukkit.block;

public enum Biome {
    PLAINS, DESERT, FOREST, OCEAN
}
