/*
 * Decides whether a player could stand at a location by checking three blocks: the one below must
 * be solid ground outside the unsafe-ground set, and the feet and head blocks must be passable and
 * outside the unsafe-feet set. isSafe runs these checks through isSolidGround and isPassable,
 * which only read the constant sets, then applies two height limits. getBuiltInUnsafeGround hands
 * out a copy of the ground set.
 */
package com.norrebex.util;

import java.util.EnumSet;
import java.util.Set;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;

/** RTP konumunun güvenli olup olmadığını denetler. */
public final class SafeLocationChecker {

    /**
     * Hazards that may not occupy the feet or head block; isPassable also uses this set to refuse
     * non-solid hazards such as fire.
     */
    private static final Set<Material> UNSAFE_FEET = EnumSet.of(
            Material.LAVA, Material.FIRE, Material.SOUL_FIRE, Material.CAMPFIRE, Material.SOUL_CAMPFIRE,
            Material.MAGMA_BLOCK, Material.CACTUS, Material.SWEET_BERRY_BUSH, Material.WITHER_ROSE,
            Material.POWDER_SNOW, Material.POINTED_DRIPSTONE,
            Material.PISTON_HEAD, Material.MOVING_PISTON, Material.NETHER_PORTAL, Material.END_PORTAL,
            Material.VOID_AIR);

    /**
     * Checked before isSolid in isSolidGround, so solid hazards such as magma block or cactus are
     * refused as ground.
     */
    private static final Set<Material> UNSAFE_GROUND = EnumSet.of(
            Material.LAVA, Material.FIRE, Material.SOUL_FIRE, Material.CAMPFIRE, Material.SOUL_CAMPFIRE,
            Material.MAGMA_BLOCK, Material.CACTUS, Material.SWEET_BERRY_BUSH, Material.WITHER_ROSE,
            Material.POWDER_SNOW, Material.POINTED_DRIPSTONE, Material.VOID_AIR,
            Material.AIR, Material.CAVE_AIR, Material.WATER, Material.BUBBLE_COLUMN);

    /** İçinden geçilebilir olarak kabul edilen bloklar. */
    private static final Set<Material> PASSABLE = EnumSet.of(
            Material.AIR, Material.CAVE_AIR, Material.VOID_AIR,
            Material.SHORT_GRASS, Material.TALL_GRASS, Material.FERN, Material.LARGE_FERN,
            Material.SNOW, Material.VINE, Material.LADDER,
            Material.TORCH, Material.WALL_TORCH, Material.SOUL_TORCH, Material.SOUL_WALL_TORCH,
            Material.REDSTONE_TORCH, Material.REDSTONE_WALL_TORCH,
            Material.DEAD_BUSH, Material.SUNFLOWER, Material.LILAC, Material.ROSE_BUSH, Material.PEONY,
            Material.DANDELION, Material.POPPY, Material.BLUE_ORCHID, Material.ALLIUM, Material.AZURE_BLUET,
            Material.RED_TULIP, Material.ORANGE_TULIP, Material.WHITE_TULIP, Material.PINK_TULIP,
            Material.OXEYE_DAISY, Material.CORNFLOWER, Material.LILY_OF_THE_VALLEY,
            Material.SUGAR_CANE, Material.WHEAT, Material.CARROTS, Material.POTATOES, Material.BEETROOTS,
            Material.NETHER_SPROUTS, Material.CRIMSON_ROOTS, Material.WARPED_ROOTS,
            Material.BROWN_MUSHROOM, Material.RED_MUSHROOM);

    private SafeLocationChecker() {
    }

    /**
     * Ground is tested first, so an unsupported spot fails before the other blocks are inspected;
     * for example, grass below and air at feet and head at y 64 returns true.
     */
    public static boolean isSafe(Location loc) {
        Block ground = loc.getBlock().getRelative(BlockFace.DOWN);
        Block feet = loc.getBlock();
        Block head = loc.getBlock().getRelative(BlockFace.UP);

        if (!isSolidGround(ground)) return false;
        if (!isPassable(feet)) return false;
        if (!isPassable(head)) return false;
        if (UNSAFE_FEET.contains(feet.getType())) return false;
        if (UNSAFE_FEET.contains(head.getType())) return false;

        // Bedrock ground fails only at y 125 or above; at y 124 it passes.
        if (ground.getType() == Material.BEDROCK && loc.getY() >= 125) return false;
        // Heights of exactly 0 are refused too.
        if (loc.getY() <= 0) return false;
        return true;
    }

    private static boolean isSolidGround(Block block) {
        Material m = block.getType();
        if (UNSAFE_GROUND.contains(m)) return false;
        return m.isSolid();
    }

    /** Oyuncu bu bloğun içinden geçebilir mi? */
    private static boolean isPassable(Block block) {
        Material m = block.getType();
        // PASSABLE wins over UNSAFE_FEET here, so VOID_AIR counts as passable and is refused only
        // by the UNSAFE_FEET checks in isSafe.
        if (PASSABLE.contains(m)) return true;
        if (UNSAFE_FEET.contains(m)) return false;
        return !m.isSolid();
    }

    /** Varsayılan güvensiz zemin türlerinin kopyası. */
    public static Set<Material> getBuiltInUnsafeGround() {
        // A fresh EnumSet is returned, so callers changing it leave the internal set untouched.
        return EnumSet.copyOf(UNSAFE_GROUND);
    }
}
