// Stand-in for Paper's Chunk: a loaded 16x16 column of a world.
package org.bukkit;

public record Chunk(World world, int x, int z) {
}
