// Stand-in for WorldEdit's BlockVector3: the block position WorldGuardHook passes to the region manager.
package com.sk89q.worldedit.math;

public record BlockVector3(int x, int y, int z) {
}
