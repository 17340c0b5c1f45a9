package com.norrebex;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

import standin.Console;

class ClaimsTest extends ServerTest {

    private static final List<String> HOOKS = List.of("WorldGuard", "GriefPrevention", "Towny", "Lands",
            "Residence", "GriefDefender", "HuskTowns", "KingdomsX", "RedProtect");

    /** The overworld searches one plains square, 0 to 255, with no countdown. */
    private void startOnPlains(String folder) throws Exception {
        console = new Console(root.resolve(folder).toFile());
        for (String key : List.of("min-x", "min-z")) set("config.yml", "worlds.overworld." + key, 0);
        for (String key : List.of("max-x", "max-z")) set("config.yml", "worlds.overworld." + key, 255);
        set("config.yml", "countdown.enabled", false);
        run("/rtp reload", "join alice norrebex.bypass.cooldown norrebex.debug");
    }

    @Test
    void claimedLandIsSkippedThroughEachHook() throws Exception {
        for (String hook : HOOKS) {
            startOnPlains(hook);
            assertHas(run("alice /rtp debug"), hook);
            run("claim " + hook + " world -10 -10 300 200");
            for (int i = 0; i < 4; i++) {
                assertHas(run("alice /rtp", "click alice 11", "wait 1000"), "alice teleported");
                assertTrue(player("alice").getLocation().getZ() > 200, hook + " " + player("alice").getLocation());
            }
        }
    }

    @Test
    void switchesDropAHookOrLetClaimedLandThrough() throws Exception {
        startOnPlains("switches");
        run("claim Towny world -10 -10 300 300");
        assertHas(run("alice /rtp", "click alice 11", "wait 1000"), "No safe location found.");

        set("config.yml", "integrations.towny.allowed-area", "TOWN");
        assertHas(run("/rtp reload", "alice /rtp", "click alice 11", "wait 1000"), "alice teleported");

        set("config.yml", "integrations.towny.allowed-area", "WILDERNESS");
        set("config.yml", "integrations.towny.enabled", false);
        assertLacks(run("/rtp reload", "alice /rtp debug"), "Towny");
        assertHas(run("alice /rtp", "click alice 11", "wait 1000"), "alice teleported");

        run("claim Lands world -10 -10 300 300");
        set("config.yml", "search.respect-claims", false);
        assertHas(run("/rtp reload", "alice /rtp", "click alice 11", "wait 1000"), "alice teleported");
    }
}
