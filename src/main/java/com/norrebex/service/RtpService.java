/*
 * Picks a random surface spot in a configured world and teleports a player there, optionally after
 * a per-second countdown or limited to one biome. Entry points check the teleport queue, then
 * searchAndTeleport tries a cached spot before searchAttemptLoop tests batches of random
 * candidates on the main thread, loading missing chunks asynchronously and re-entering the loop
 * after each load. A found spot passes through finishSearch, which holds a chunk ticket, and
 * performTeleport, which sends feedback, sets the cooldown, records statistics and schedules
 * fillCache to add one fresh spot to the location cache. A missing world, exhausted attempts or a
 * refused teleport end in failTeleport.
 */
package com.norrebex.service;

import com.norrebex.NorreBex;
import com.norrebex.config.ConfigManager;
import com.norrebex.hook.HookManager;
import com.norrebex.model.TeleportTask;
import com.norrebex.model.WorldConfig;
import com.norrebex.util.ParticleUtil;
import com.norrebex.util.SafeLocationChecker;
import com.norrebex.util.TextUtil;

import java.util.Random;
import java.util.concurrent.ThreadLocalRandom;

import org.bukkit.Bukkit;
import org.bukkit.HeightMap;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.WorldBorder;
import org.bukkit.block.Biome;
import org.bukkit.entity.Player;
import org.bukkit.metadata.FixedMetadataValue;
import org.bukkit.scheduler.BukkitRunnable;

/**
 * Central RTP orchestration service.
 *
 * Threading model:
 * - Candidate generation and completion callbacks run on the MAIN thread.
 * - Raw chunk warmup uses Paper's async chunk API and re-enters the main
 * thread
 * before any Bukkit chunk access.
 * - Teleport is performed on the main thread.
 */
public final class RtpService {

    private final NorreBex plugin;
    /**
     * Not final because reload replaces it; scheduled callbacks read the field when they run, so
     * they use the newest instance.
     */
    private FeedbackService feedbackService;

    public RtpService(NorreBex plugin) {
        this.plugin = plugin;
        this.feedbackService = new FeedbackService(plugin);
    }

    public void reload() {
        this.feedbackService = new FeedbackService(plugin);
    }

    /**
     * Only the countdown path adds a queue entry, so the active-task check blocks a second request
     * only while a countdown is running. The countdown is used only when enabled with more than
     * zero seconds.
     */
    public void startRtp(Player player, WorldConfig wc) {
        ConfigManager cfg = plugin.getConfigManager();

        if (plugin.getTeleportQueue().hasActiveTask(player.getUniqueId())) {
            plugin.getMessagesConfig().send(player, "teleport-already-active");
            return;
        }

        if (cfg.isCountdownEnabled() && cfg.getCountdownSeconds() > 0) {
            beginCountdown(player, wc);
        } else {
            feedbackService.showSearchingBossBar(player);
            feedbackService.sendSearchingActionBar(player);
            searchAndTeleport(player, wc, null);
        }
    }

    /**
     * Skips the queue check and the countdown, and sends no searching action bar.
     */
    public void forceRtp(Player player, WorldConfig wc) {
        feedbackService.showSearchingBossBar(player);
        searchAndTeleport(player, wc, null);
    }

    /**
     * No countdown; passing a biome makes the search skip the location cache and triples the
     * attempt budget.
     */
    public void startBiomeRtp(Player player, WorldConfig wc, Biome targetBiome) {
        if (plugin.getTeleportQueue().hasActiveTask(player.getUniqueId())) {
            plugin.getMessagesConfig().send(player, "teleport-already-active");
            return;
        }

        feedbackService.showSearchingBossBar(player);
        feedbackService.sendSearchingActionBar(player);
        plugin.getMessagesConfig().send(player, "biome-searching",
                "%biome%", targetBiome.name(), "%world%", wc.worldName());

        searchAndTeleport(player, wc, targetBiome);
    }

    /**
     * The timer first fires 20 ticks after scheduling and then every 20 ticks. With seconds = 3,
     * the player sees 3 at once, then 2 and 1 on the first two ticks, and on the third tick
     * remaining reaches 0 and the search starts.
     */
    private void beginCountdown(Player player, WorldConfig wc) {
        ConfigManager cfg = plugin.getConfigManager();
        int seconds = cfg.getCountdownSeconds();
        TeleportTask task = new TeleportTask(player, wc.id(), seconds);
        plugin.getTeleportQueue().addTask(task);

        Location startLoc = player.getLocation().clone();
        feedbackService.showSearchingBossBar(player);
        feedbackService.playSound(player, "countdown-tick");
        sendCountdownFeedback(player, seconds);

        new BukkitRunnable() {
            int remaining = seconds;

            @Override
            public void run() {
                // Cancelling or logging out ends the countdown. Removing the queue entry lets the
                // player request again; an entry and bar of a newer countdown are left alone.
                if (task.isCancelled() || !player.isOnline()) {
                    if (plugin.getTeleportQueue().getTask(player.getUniqueId()) == task) {
                        plugin.getTeleportQueue().removeTask(player.getUniqueId());
                        feedbackService.cleanup(player);
                    }
                    cancel();
                    return;
                }

                // Decremented before the check, so the value shown on each tick is one less than
                // on the tick before.
                remaining--;

                if (remaining <= 0) {
                    // The entry is removed before searching, so during the search itself the
                    // player has no active task.
                    plugin.getTeleportQueue().removeTask(player.getUniqueId());
                    cancel();
                    feedbackService.showSearchingBossBar(player);
                    feedbackService.sendSearchingActionBar(player);
                    searchAndTeleport(player, wc, null);
                } else {
                    sendCountdownFeedback(player, remaining);
                    feedbackService.updateCountdownBossBar(player, remaining);
                    feedbackService.playSound(player, "countdown-tick");
                }
            }
        }.runTaskTimer(plugin, 20L, 20L);

        // Set after the timer is scheduled; the first tick is 20 ticks away, so the metadata
        // exists before any tick runs.
        player.setMetadata("norrebex_start_loc", new FixedMetadataValue(plugin, startLoc));
    }

    private void sendCountdownFeedback(Player player, int seconds) {
        feedbackService.sendCountdownActionBar(player, seconds);
        feedbackService.sendCountdownTitle(player, seconds);
    }

    /**
     * startMs is taken here, so the elapsed time recorded in statistics covers the cache check and
     * every search batch.
     */
    private void searchAndTeleport(Player player, WorldConfig wc, Biome targetBiome) {
        long startMs = System.currentTimeMillis();
        ConfigManager cfg = plugin.getConfigManager();

        World world = Bukkit.getWorld(wc.worldName());
        if (world == null) {
            failTeleport(player, wc, startMs);
            return;
        }

        // Cached spots have no biome guarantee, so biome searches never use the cache. A polled
        // entry that fails validation is dropped, and the random search runs instead.
        if (targetBiome == null) {
            Location cached = plugin.getLocationCache().poll(wc.id());
            if (cached != null && isStillValidOnMainThread(cached)) {
                finishSearch(player, wc, cached, startMs);
                return;
            }
        }

        searchAttemptLoop(player, wc, targetBiome, cfg, world, startMs, 0);
    }

    /**
     * attemptsSoFar carries the count across rescheduled batches. With maxAttempts 10 and perBatch
     * 4, batches test attempts 1–4, 5–8 and 9–10, then fail. A candidate in an unloaded chunk ends
     * its batch early, and the chunk-load callback continues the loop from that attempt.
     */
    private void searchAttemptLoop(Player player, WorldConfig wc, Biome targetBiome,
            ConfigManager cfg, World world, long startMs, int attemptsSoFar) {
        // A player who logged out is dropped silently: no failure message and no failure
        // statistic.
        if (!player.isOnline()) {
            plugin.getTeleportQueue().removeTask(player.getUniqueId());
            return;
        }

        // Biome searches get three times the normal attempt budget.
        int maxAttempts = targetBiome != null ? cfg.getMaxAttempts() * 3 : cfg.getMaxAttempts();
        // Clamped to at least 1, so a zero or negative setting still makes progress.
        int perBatch = Math.max(1, cfg.getAttemptsPerTick());

        Bukkit.getScheduler().runTask(plugin, () -> {
            int processedThisBatch = 0;
            int attempt = attemptsSoFar;

            while (attempt < maxAttempts && processedThisBatch < perBatch) {
                attempt++;
                processedThisBatch++;

                Location candidate = generateCandidateCoordinates(world, wc);
                // Shifting right by 4 turns a block coordinate into a chunk coordinate (16 blocks
                // per chunk); the arithmetic shift keeps negatives right, e.g. block -1 gives
                // chunk -1.
                int chunkX = candidate.getBlockX() >> 4;
                int chunkZ = candidate.getBlockZ() >> 4;

                if (!world.isChunkLoaded(chunkX, chunkZ)) {
                    int finalAttempt = attempt;
                    // The load may generate the chunk. The callback can complete off the main
                    // thread, so it re-enters through runTask before touching the world.
                    world.getChunkAtAsync(chunkX, chunkZ, true).thenAccept(loadedChunk -> {
                        Bukkit.getScheduler().runTask(plugin, () -> {
                            Location resolved = resolveCandidateWithBiome(world, candidate, cfg, targetBiome);
                            if (resolved != null && passesSafetyAndClaimChecks(resolved, wc, cfg)) {
                                finishSearch(player, wc, resolved, startMs);
                            } else {
                                searchAttemptLoop(player, wc, targetBiome, cfg, world, startMs, finalAttempt);
                            }
                        });
                    });
                    // Ends this batch; only the chunk-load callback continues the search from
                    // here.
                    return;
                }

                Location resolved = resolveCandidateWithBiome(world, candidate, cfg, targetBiome);
                if (resolved != null && passesSafetyAndClaimChecks(resolved, wc, cfg)) {
                    finishSearch(player, wc, resolved, startMs);
                    return;
                }
            }

            // Out of budget ends in failure; otherwise the next batch is scheduled, and
            // searchAttemptLoop schedules once more itself.
            if (attempt >= maxAttempts) {
                failTeleport(player, wc, startMs);
            } else {
                int nextAttempt = attempt;
                Bukkit.getScheduler().runTask(plugin,
                        () -> searchAttemptLoop(player, wc, targetBiome, cfg, world, startMs, nextAttempt));
            }
        });
    }

    /**
     * In border mode the range is the border square around its centre. For example, size 2000 with
     * centre (100, -50) gives x in [-900, 1100) and z in [-1050, 950). nextDouble is below 1, so
     * the maximum itself is never picked. Y is 0 until resolveCandidateWithBiome sets the height.
     */
    private Location generateCandidateCoordinates(World world, WorldConfig wc) {
        Random rng = ThreadLocalRandom.current();
        double minX;
        double maxX;
        double minZ;
        double maxZ;

        if (wc.borderMode() == WorldConfig.BorderMode.FOLLOW_WORLD_BORDER) {
            WorldBorder border = world.getWorldBorder();
            double size = border.getSize() / 2.0;
            Location center = border.getCenter();
            minX = center.getX() - size;
            maxX = center.getX() + size;
            minZ = center.getZ() - size;
            maxZ = center.getZ() + size;
        } else {
            minX = wc.minX();
            maxX = wc.maxX();
            minZ = wc.minZ();
            maxZ = wc.maxZ();
        }

        double randX = minX + rng.nextDouble() * (maxX - minX);
        double randZ = minZ + rng.nextDouble() * (maxZ - minZ);

        return new Location(world, randX, 0, randZ);
    }

    /**
     * The biome is sampled only at y = 64. The height comes from the heightmap that ignores
     * leaves, so spots land on the ground under trees, not on canopies. A surface at 70 for block
     * x = 12 gives (12.5, 71, …), centred on the block and one above the surface. Min and max Y
     * are inclusive.
     */
    private Location resolveCandidateWithBiome(World world, Location candidate,
            ConfigManager cfg, Biome targetBiome) {
        int x = candidate.getBlockX();
        int z = candidate.getBlockZ();

        if (targetBiome != null) {
            Biome actual = world.getBiome(x, 64, z);
            if (actual != targetBiome)
                return null;
        }

        int surfaceY = world.getHighestBlockYAt(x, z, HeightMap.MOTION_BLOCKING_NO_LEAVES);
        if (surfaceY < cfg.getMinY() || surfaceY > cfg.getMaxY())
            return null;

        return new Location(world, x + 0.5, surfaceY + 1, z + 0.5, 0f, 0f);
    }

    /**
     * The world-border check is needed because configured bounds, or the edges of the border
     * square, can place candidates outside the border. Claims are checked only when respecting
     * claims is enabled.
     */
    private boolean passesSafetyAndClaimChecks(Location candidate, WorldConfig wc, ConfigManager cfg) {
        if (!SafeLocationChecker.isSafe(candidate))
            return false;
        HookManager hooks = plugin.getHookManager();
        if (cfg.isRespectClaims() && hooks.isInClaim(candidate)) {
            plugin.debug("Skipping claimed location at " + candidate.getBlockX() + "," + candidate.getBlockZ());
            return false;
        }
        World w = candidate.getWorld();
        if (w != null && !w.getWorldBorder().isInside(candidate))
            return false;
        return true;
    }

    /**
     * Only the world, chunk loading and block safety are rechecked; claims, border and Y range are
     * not evaluated again here.
     */
    private boolean isStillValidOnMainThread(Location cached) {
        World world = cached.getWorld();
        if (world == null)
            return false;

        int chunkX = cached.getBlockX() >> 4;
        int chunkZ = cached.getBlockZ() >> 4;
        if (!world.isChunkLoaded(chunkX, chunkZ))
            return false;

        return SafeLocationChecker.isSafe(cached);
    }

    /**
     * The plugin chunk ticket keeps the destination chunk loaded through the teleport; every path
     * in performTeleport releases it through releaseTicketSoon.
     */
    private void finishSearch(Player player, WorldConfig wc, Location destination, long startMs) {
        World world = destination.getWorld();
        if (world == null) {
            failTeleport(player, wc, startMs);
            return;
        }

        int chunkX = destination.getBlockX() >> 4;
        int chunkZ = destination.getBlockZ() >> 4;
        world.addPluginChunkTicket(chunkX, chunkZ, plugin);

        performTeleport(player, wc, destination, startMs);
    }

    /**
     * Elapsed time is measured before teleporting. A player who went offline gets no failure
     * message, but the ticket is still released.
     */
    private void performTeleport(Player player, WorldConfig wc, Location destination, long startMs) {
        ConfigManager cfg = plugin.getConfigManager();
        long elapsed = System.currentTimeMillis() - startMs;

        if (!player.isOnline()) {
            releaseTicketSoon(destination, wc);
            return;
        }

        if (!player.teleport(destination)) {
            releaseTicketSoon(destination, wc);
            failTeleport(player, wc, startMs);
            return;
        }

        feedbackService.showSuccessBossBar(player);
        feedbackService.sendSuccessTitle(player, wc.worldName(),
                destination.getBlockX(), destination.getBlockY(), destination.getBlockZ());
        feedbackService.playSound(player, "teleport-success");

        if (cfg.isParticlesEnabled()) {
            ParticleUtil.spawnAt(destination,
                    cfg.getParticleType("teleport-success"),
                    cfg.getParticleCount("teleport-success"),
                    cfg.getParticleOffset("teleport-success"));
        }

        // The success message is sent in both branches; only the coordinates line depends on the
        // setting.
        if (cfg.isShowCoordinates()) {
            plugin.getMessagesConfig().send(player, "teleport-success", "%world%", wc.worldName());
            plugin.getMessagesConfig().send(player, "coordinates",
                    "%x%", destination.getBlockX(),
                    "%y%", destination.getBlockY(),
                    "%z%", destination.getBlockZ());
        } else {
            plugin.getMessagesConfig().send(player, "teleport-success", "%world%", wc.worldName());
        }

        String broadcast = cfg.getBroadcastMessage();
        // A blank broadcast setting turns the broadcast off.
        if (!broadcast.isBlank()) {
            String msg = broadcast.replace("%player%", player.getName()).replace("%world%", wc.worldName());
            Bukkit.broadcastMessage(TextUtil.colorize(msg));
        }

        // Cooldown, statistics and last-location metadata are set only after a successful
        // teleport.
        plugin.getCooldownService().setCooldown(player, wc.id(), wc.cooldownSeconds());
        plugin.getStatisticsService().recordSuccess(player.getUniqueId(), wc.id(), elapsed);
        storeLastLocation(player, destination, wc.id());

        plugin.debug("RTP success for " + player.getName()
                + " in " + wc.id()
                + " at " + destination.getBlockX() + "," + destination.getBlockY() + "," + destination.getBlockZ()
                + " in " + elapsed + "ms");

        // The ticket is released 100 ticks later and one cache refill runs after 20 ticks.
        releaseTicketSoon(destination, wc);
        Bukkit.getScheduler().runTaskLater(plugin, () -> fillCache(wc.id()), 20L);
    }

    /**
     * Chunk coordinates are captured now, and the world is looked up by name when the release
     * runs; if that world is gone by then, nothing is removed.
     */
    private void releaseTicketSoon(Location destination, WorldConfig wc) {
        World world = destination.getWorld();
        if (world == null)
            return;

        int chunkX = destination.getBlockX() >> 4;
        int chunkZ = destination.getBlockZ() >> 4;
        Bukkit.getScheduler().runTaskLater(plugin, () -> {
            World w = Bukkit.getWorld(wc.worldName());
            if (w != null) {
                w.removePluginChunkTicket(chunkX, chunkZ, plugin);
            }
        }, 100L);
    }

    /**
     * Clears the searching feedback and records a failure for the world; the queue is not touched
     * here.
     */
    private void failTeleport(Player player, WorldConfig wc, long startMs) {
        long elapsed = System.currentTimeMillis() - startMs;

        feedbackService.cleanup(player);
        feedbackService.sendFailedTitle(player);
        feedbackService.playSound(player, "teleport-fail");
        plugin.getMessagesConfig().send(player, "teleport-failed");

        plugin.getStatisticsService().recordFail(wc.id(), elapsed);
    }

    /**
     * Callable from any thread; calls off the main thread hop onto it first. Only candidates in
     * chunks that are already loaded are tried, so no chunk is ever loaded here. The loop stops
     * after the first valid spot, adding at most one location per call; an attempts-per-tick value
     * of 0 or less tries nothing.
     */
    public void fillCache(String worldId) {
        if (!Bukkit.isPrimaryThread()) {
            Bukkit.getScheduler().runTask(plugin, () -> fillCache(worldId));
            return;
        }

        WorldConfig wc = plugin.getWorldsConfig().getWorld(worldId);
        if (wc == null || !wc.enabled())
            return;

        World world = Bukkit.getWorld(wc.worldName());
        if (world == null)
            return;

        ConfigManager cfg = plugin.getConfigManager();
        for (int i = 0; i < cfg.getAttemptsPerTick(); i++) {
            Location candidate = generateCandidateCoordinates(world, wc);
            int chunkX = candidate.getBlockX() >> 4;
            int chunkZ = candidate.getBlockZ() >> 4;

            if (!world.isChunkLoaded(chunkX, chunkZ))
                continue;

            Location resolved = resolveCandidateWithBiome(world, candidate, cfg, null);
            if (resolved != null && passesSafetyAndClaimChecks(resolved, wc, cfg)) {
                plugin.getLocationCache().offer(worldId, resolved);
                plugin.debug("Cache filled for " + worldId);
                return;
            }
        }
    }

    /**
     * Block coordinates plus the world config id, not the Bukkit world name.
     */
    private void storeLastLocation(Player player, Location loc, String worldId) {
        player.setMetadata("norrebex_last_x", new FixedMetadataValue(plugin, loc.getBlockX()));
        player.setMetadata("norrebex_last_y", new FixedMetadataValue(plugin, loc.getBlockY()));
        player.setMetadata("norrebex_last_z", new FixedMetadataValue(plugin, loc.getBlockZ()));
        player.setMetadata("norrebex_last_world", new FixedMetadataValue(plugin, worldId));
    }

    /**
     * Returns the instance current at call time; reload replaces it.
     */
    public FeedbackService getFeedbackService() {
        return feedbackService;
    }
}
