package com.norrebex.model;

import java.util.UUID;

import org.bukkit.entity.Player;

/**
 * A running countdown for one player. Only the UUID is kept, not the Player object; world id and
 * seconds are taken for the call site but not stored, since nothing reads them back.
 */
public final class TeleportTask {

    private final UUID playerId;
    /** Set from event handlers and read by the countdown timer. */
    private volatile boolean cancelled;

    public TeleportTask(Player player, String worldId, int seconds) {
        this.playerId = player.getUniqueId();
    }

    public UUID getPlayerId()     { return playerId; }
    public void cancel()          { cancelled = true; }
    public boolean isCancelled()  { return cancelled; }
}
