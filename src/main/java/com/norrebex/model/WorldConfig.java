package com.norrebex.model;

/**
 * Immutable model representing a fully-parsed world configuration entry.
 */
public record WorldConfig(
        String id,
        String worldName,
        BorderMode borderMode,
        double minX,
        double maxX,
        double minZ,
        double maxZ,
        long cooldownSeconds,
        double price,
        String requiredPermission,
        boolean enabled
) {

    public enum BorderMode {
        FOLLOW_WORLD_BORDER,
        CUSTOM_RADIUS
    }

    /**
     * Returns max(|maxX|, |maxZ|) as a rough
     * display radius for GUI decorative items.
     */
    public double displayRadius() {
        // Only the max bounds are used. For example, minX -5000, maxX 3000 and maxZ 2000 give
        // 3000, even though the X range reaches further on the negative side.
        return Math.max(Math.abs(maxX), Math.abs(maxZ));
    }
}
