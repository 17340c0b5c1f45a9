// Stand-in for Paper's Material: the blocks and items that the project, its resources and the
// stand-in terrain name, each knowing whether it is solid.
package org.bukkit;

public enum Material {
    AIR, CAVE_AIR, VOID_AIR, WATER, LAVA, BUBBLE_COLUMN, FIRE, SOUL_FIRE,
    CAMPFIRE(true), SOUL_CAMPFIRE(true), MAGMA_BLOCK(true), CACTUS(true), SWEET_BERRY_BUSH, WITHER_ROSE,
    POWDER_SNOW, POINTED_DRIPSTONE(true), PISTON_HEAD(true), MOVING_PISTON(true), NETHER_PORTAL, END_PORTAL,
    SHORT_GRASS, TALL_GRASS, FERN, LARGE_FERN, SNOW, VINE, LADDER,
    TORCH, WALL_TORCH, SOUL_TORCH, SOUL_WALL_TORCH, REDSTONE_TORCH, REDSTONE_WALL_TORCH,
    DEAD_BUSH, SUNFLOWER, LILAC, ROSE_BUSH, PEONY, DANDELION, POPPY, BLUE_ORCHID, ALLIUM, AZURE_BLUET,
    RED_TULIP, ORANGE_TULIP, WHITE_TULIP, PINK_TULIP, OXEYE_DAISY, CORNFLOWER, LILY_OF_THE_VALLEY,
    SUGAR_CANE, WHEAT, CARROTS, POTATOES, BEETROOTS, NETHER_SPROUTS, CRIMSON_ROOTS, WARPED_ROOTS,
    BROWN_MUSHROOM, RED_MUSHROOM,
    STONE(true), DIRT(true), GRASS_BLOCK(true), SAND(true), SANDSTONE(true), BEDROCK(true),
    NETHERRACK(true), END_STONE(true), BARRIER(true),
    BLACK_STAINED_GLASS_PANE(true), GRAY_STAINED_GLASS_PANE(true), BOOK;

    /**
     * Set by hand per constant here; Paper's Material also lists many more blocks and items.
     */
    private final boolean solid;

    Material() {
        this(false);
    }

    Material(boolean solid) {
        this.solid = solid;
    }

    public boolean isSolid() {
        return solid;
    }
}
