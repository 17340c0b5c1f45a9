package com.norrebex.util;

import org.bukkit.Sound;
import org.bukkit.entity.Player;

/** Plays configured sounds by name. */
public final class SoundUtil {

    private SoundUtil() {}

    public static void play(Player player, String soundName, float volume, float pitch) {
        if (player == null || soundName == null || soundName.isBlank()) {
            return;
        }
        try {
            // Names match case-insensitively, with dots turned into underscores; an unknown name
            // throws and is skipped below.
            Sound sound = Sound.valueOf(soundName.toUpperCase().replace('.', '_'));
            player.playSound(player.getLocation(), sound, volume, pitch);
        } catch (IllegalArgumentException ignored) {
            // Unknown sound name; skipped silently
        }
    }
}
