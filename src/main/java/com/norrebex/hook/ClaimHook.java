package com.norrebex.hook;

import org.bukkit.Location;

/**
 * Interface for claim/protection plugin integrations.
 * Each implementation answers one question: is this location inside a claim?
 */
public interface ClaimHook {

  /** Human-readable name of the integrated plugin. */
  String getName();

  /** Whether the integration was successfully initialized. */
  boolean isAvailable();

  /**
   * Returns {@code true} if the given location is inside any player/town claim.
   * The implementation should catch all exceptions internally and return false
   * rather than throwing, to prevent crashing the teleport flow.
   */
  boolean isClaimed(Location location);
}
