// Stand-in for Paper's BlockFace: the faces the project steps through.
package org.bukkit.block;

public enum BlockFace {
    DOWN(-1), UP(1);

    final int dy;

    BlockFace(int dy) {
        this.dy = dy;
    }
}
