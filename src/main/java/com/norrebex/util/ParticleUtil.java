package com.norrebex.util;

import org.bukkit.Location;
import org.bukkit.Particle;

/** Tek kaynaktan partikül oynatma. */
public final class ParticleUtil {

    private ParticleUtil() {}

    public static void spawnAt(Location loc, String configParticle, int count, double spread) {
        if (loc == null || loc.getWorld() == null) {
            return;
        }
        try {
            // Names match case-insensitively, with dots turned into underscores; an unknown name
            // throws and is skipped below.
            Particle p = Particle.valueOf(configParticle.toUpperCase().replace('.', '_'));
            // A clone is raised one block, so the caller's loc stays unchanged.
            loc.getWorld().spawnParticle(p, loc.clone().add(0, 1, 0), count, spread, spread, spread, 0.05);
        } catch (IllegalArgumentException ignored) {
            // Geçersiz particle adı; sessizce atla
        }
    }
}
