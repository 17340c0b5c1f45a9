/*
 * Carries the outcome of one random-teleport search: the found location on success or a fail
 * reason otherwise, plus the world id, elapsed milliseconds and attempts used.
 */
package com.norrebex.model;

import org.bukkit.Location;

/**
 * Result of an RTP search attempt.
 */
public record RtpResult(
        boolean success,
        Location location,
        String worldId,
        long searchTimeMs,
        int attemptsUsed,
        FailReason failReason
) {
    public enum FailReason {
        NONE, MAX_ATTEMPTS_EXCEEDED, WORLD_NOT_LOADED, TASK_CANCELLED, EXCEPTION
    }

    public static RtpResult success(Location loc, String worldId, long ms, int attempts) {
        return new RtpResult(true, loc, worldId, ms, attempts, FailReason.NONE);
    }

    /**
     * A failure always carries a null location.
     */
    public static RtpResult fail(FailReason reason, String worldId, long ms, int attempts) {
        return new RtpResult(false, null, worldId, ms, attempts, reason);
    }
}
