/*
 * Drives the /rtp menu through ServerTest's run script (join, click, wait) and checks what each
 * player is shown in chat, titles, sounds and bars, then reads the plug-in's services. It covers a
 * full countdown and teleport, refusals before any countdown, a search that runs out of attempts,
 * the background cache refill, the block rules of SafeLocationChecker and cooldown permissions.
 * Each test that edits files with set runs "/rtp reload" before anyone joins.
 */
package com.norrebex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.norrebex.service.CooldownService;
import com.norrebex.util.SafeLocationChecker;

import java.util.List;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.junit.jupiter.api.Test;

class TeleportTest extends ServerTest {

    /**
     * Slot 11 is the overworld entry, as the permission refusal in refusalsBeforeTheCountdown
     * shows by naming world for it.
     */
    @Test
    void clickOnAWorldCountsDownAndTeleports() {
        run("join alice", "join bob", "alice /rtp");
        List<String> countdown = run("click alice 11");
        assertHas(countdown, "alice sound: UI_BUTTON_CLICK");
        assertHas(countdown, "alice inventory: closed");
        assertHas(countdown, "alice title: Teleporting / in 5 seconds...");
        assertHas(countdown, "alice boss bar shown: Searching...");
        // One count passes per 20 waited: the title said 5 seconds, and after wait 20 the action
        // bar says 4.
        assertHas(run("wait 20"), "alice action bar: Teleporting in 4...");

        // 400 is enough for the remaining 4 counts of 20 each (80) plus the search itself.
        List<String> out = run("wait 400");
        Location at = player("alice").getLocation();
        assertEquals("world", at.getWorld().getName());
        assertTrue(SafeLocationChecker.isSafe(at));
        assertHas(out, "alice boss bar changed: Teleported!");
        assertHas(out, "alice title: ✔ Teleported! / world");
        assertHas(out, "alice sound: ENTITY_ENDERMAN_TELEPORT");
        assertHas(out, "alice particles: PORTAL x20");
        // The coordinates message is built from the block coordinates of where alice actually
        // landed.
        assertHas(out, "alice chat: [NorreBex] Coordinates: X " + at.getBlockX() + ", Y " + at.getBlockY() + ", Z " + at.getBlockZ());
        // Only the clicking player moves; bob joined but never clicked.
        assertLacks(out, "bob teleported");
        // The landing block Y is kept as player metadata in string form.
        assertEquals(String.valueOf(at.getBlockY()), player("alice").getMetadata("norrebex_last_y").get(0).asString());
        assertEquals(1, plugin().getStatisticsService().getPlayerTotal(player("alice").getUniqueId()));
        assertHas(out, "alice boss bar hidden: Teleported!");

        run("alice /rtp");
        // Clicking again right after a success hits the new cooldown; the expected text stops
        // before the remaining time.
        assertHas(run("click alice 11"), "alice chat: [NorreBex] Please wait ");
    }

    /**
     * Each slot fails a different check. Slot 4's world id names no configured world, the end is
     * disabled, and the overworld needs a permission that alice, joined without any, lacks.
     */
    @Test
    void refusalsBeforeTheCountdown() throws Exception {
        set("gui.yml", "main-gui.items.info.world-id", "nowhere");
        set("config.yml", "worlds.end.enabled", false);
        set("config.yml", "worlds.overworld.permission", "norrebex.world.over");
        run("/rtp reload", "join alice", "alice /rtp");
        assertHas(run("click alice 4"), "alice chat: [NorreBex] That world is not set up for random teleport.");
        assertHas(run("click alice 15"), "alice chat: [NorreBex] Random teleport in world_the_end is disabled.");
        assertHas(run("click alice 11"), "alice chat: [NorreBex] You may not teleport in world.");
        // None of the three refusals may leave a queued teleport behind.
        assertFalse(plugin().getTeleportQueue().hasActiveTask(player("alice").getUniqueId()));
    }

    /**
     * Narrows the overworld to x 800 to 1000 and z 10 to 200 with only 20 attempts, and turns the
     * countdown off so the click starts the search at once.
     */
    @Test
    void aSearchThatFindsNothingFails() throws Exception {
        set("config.yml", "worlds.overworld.min-x", 800);
        set("config.yml", "worlds.overworld.max-x", 1000);
        set("config.yml", "worlds.overworld.min-z", 10);
        set("config.yml", "worlds.overworld.max-z", 200);
        set("config.yml", "search.max-attempts", 20);
        set("config.yml", "countdown.enabled", false);
        run("/rtp reload", "join alice", "alice /rtp");
        List<String> out = run("click alice 11");
        assertHas(out, "alice action bar: Finding a safe spot...");
        assertLacks(out, "alice title: Teleporting");
        out = run("wait 200");
        assertHas(out, "alice title: ✘ Failed / Could not find a safe location.");
        assertHas(out, "alice sound: ENTITY_VILLAGER_NO");
        assertHas(out, "alice chat: [NorreBex] No safe location found.");
        assertLacks(out, "alice teleported");
        // A failed search counts once in the global fail total and sets no cooldown, so
        // getRemaining gives 0.
        assertEquals(1, plugin().getStatisticsService().getGlobal().getFailCount());
        assertEquals(0, plugin().getCooldownService().getRemaining(player("alice").getUniqueId(), "overworld"));
    }

    @Test
    void theBackgroundRefillFillsTheCacheThatTheNextSearchUses() throws Exception {
        // The overworld shrinks to -30 to 30 on both axes and the other two worlds are disabled,
        // so any refill can only target the overworld.
        for (String key : List.of("min-x", "min-z")) set("config.yml", "worlds.overworld." + key, -30);
        for (String key : List.of("max-x", "max-z")) set("config.yml", "worlds.overworld." + key, 30);
        set("config.yml", "worlds.nether.enabled", false);
        set("config.yml", "worlds.end.enabled", false);
        // wait 102 gives the background refill time to store a spot before debug is asked.
        run("/rtp reload", "join dev norrebex.debug", "wait 102");
        assertHas(run("dev /rtp debug"), "dev chat: Cached locations: 1");
        // A cached spot is taken on the countdown's last tick; a new search needs a tick more.
        run("dev /rtp", "click dev 11");
        // The 5 counts of 20 end exactly at 100, so only the cached spot can make the teleport
        // within this wait.
        assertHas(run("wait 100"), "dev teleported: world");
    }

    /**
     * The spot at 5000.5, 100, 5000.5 floors to ground at y 99, feet at 100 and head at 101; clear
     * resets them to stone, air, air, which must pass.
     */
    @Test
    void safeSpotRules() {
        World world = console.server.getWorld("world");
        Location spot = new Location(world, 5000.5, 100, 5000.5);
        Runnable clear = () -> {
            spot.clone().add(0, -1, 0).getBlock().setType(Material.STONE);
            spot.getBlock().setType(Material.AIR);
            spot.clone().add(0, 1, 0).getBlock().setType(Material.AIR);
        };
        clear.run();
        assertTrue(SafeLocationChecker.isSafe(spot));
        // Water, air, magma, cactus and short grass are each refused as the ground block.
        for (Material ground : List.of(Material.WATER, Material.AIR, Material.MAGMA_BLOCK, Material.CACTUS, Material.SHORT_GRASS)) {
            clear.run();
            spot.clone().add(0, -1, 0).getBlock().setType(ground);
            assertFalse(SafeLocationChecker.isSafe(spot), ground.name());
        }
        // Each listed material is refused both at the feet and at the head, with clear run between
        // the two cases.
        for (Material feet : List.of(Material.LAVA, Material.FIRE, Material.STONE, Material.POWDER_SNOW)) {
            clear.run();
            spot.getBlock().setType(feet);
            assertFalse(SafeLocationChecker.isSafe(spot), feet.name());
            clear.run();
            spot.clone().add(0, 1, 0).getBlock().setType(feet);
            assertFalse(SafeLocationChecker.isSafe(spot), "head " + feet.name());
        }
        clear.run();
        // Short grass at the feet passes, although it fails as ground.
        spot.getBlock().setType(Material.SHORT_GRASS);
        assertTrue(SafeLocationChecker.isSafe(spot));

        // The same bedrock ground is refused under a spot at y 125 but accepted under the spot at
        // y 100.
        Location high = new Location(world, 5000.5, 125, 5000.5);
        high.clone().add(0, -1, 0).getBlock().setType(Material.BEDROCK);
        assertFalse(SafeLocationChecker.isSafe(high));
        spot.clone().add(0, -1, 0).getBlock().setType(Material.BEDROCK);
        assertTrue(SafeLocationChecker.isSafe(spot));
        // A spot at y 0 is refused even with stone below and air at feet and head.
        Location low = new Location(world, 5000.5, 0, 5000.5);
        low.clone().add(0, -1, 0).getBlock().setType(Material.STONE);
        low.getBlock().setType(Material.AIR);
        low.clone().add(0, 1, 0).getBlock().setType(Material.AIR);
        assertFalse(SafeLocationChecker.isSafe(low));
    }

    /**
     * All four players get 600 on the overworld. plain keeps 600, fast holding cooldown.30 and
     * cooldown.120 gets the smaller 30, free with cooldown.0 gets 0, and boss with the bypass gets
     * 0.
     */
    @Test
    void cooldownRules() {
        run("join plain", "join fast norrebex.cooldown.30 norrebex.cooldown.120", "join free norrebex.cooldown.0",
                "join boss norrebex.bypass.cooldown");
        CooldownService cooldowns = plugin().getCooldownService();
        for (String name : List.of("plain", "fast", "free", "boss")) cooldowns.setCooldown(player(name), "overworld", 600);
        assertEquals(600, cooldowns.getRemaining(player("plain").getUniqueId(), "overworld"), 1);
        assertEquals(30, cooldowns.getRemaining(player("fast").getUniqueId(), "overworld"), 1);
        assertEquals(0, cooldowns.getRemaining(player("free").getUniqueId(), "overworld"));
        assertEquals(0, cooldowns.getRemaining(player("boss").getUniqueId(), "overworld"));
        // Cooldowns are kept per world key, so plain has none for end.
        assertEquals(0, cooldowns.getRemaining(player("plain").getUniqueId(), "end"));
        // Only plain and fast end up with a running cooldown, giving a count of 2.
        assertEquals(2, cooldowns.getActiveCooldownCount());
    }
}
