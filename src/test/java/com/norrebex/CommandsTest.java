package com.norrebex;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import org.junit.jupiter.api.Test;

class CommandsTest extends ServerTest {

    @Test
    void versionAnswersAnyone() {
        run("join alice");
        assertHas(run("alice /rtp version"), "alice chat: NorreBex v1.0.0");
        assertHas(run("/rtp version"), "console: Integrations: Vault, PlaceholderAPI, WorldGuard");
    }

    @Test
    void reloadShowsEditsToEachFile() throws Exception {
        run("join alice", "join admin norrebex.admin");
        assertHas(run("alice /rtp reload"), "alice chat: [NorreBex] You do not have permission.");

        set("config.yml", "prefix", "&7[Edited]");
        set("messages.yml", "reload-success", "Reloaded again.");
        set("gui.yml", "main-gui.title", "&aPick a world");
        assertHas(run("admin /rtp reload"), "admin chat: [Edited] Reloaded again.");
        assertHas(run("admin /rtp"), "admin inventory: Pick a world");
    }

    @Test
    void statsAndDebugNeedTheirPermissions() {
        run("join alice", "join admin norrebex.admin", "join dev norrebex.debug");
        assertHas(run("alice /rtp stats"), "You do not have permission.");
        assertHas(run("alice /rtp debug"), "You do not have permission.");
        assertHas(run("dev /rtp stats"), "You do not have permission.");
        List<String> stats = run("admin /rtp stats");
        assertHas(stats, "admin chat: Attempts: 0");
        assertHas(stats, "admin chat: Top world: N/A");
        List<String> debug = run("dev /rtp debug");
        assertHas(debug, "dev chat: Active countdowns: 0");
        assertHas(debug, "dev chat: Cached locations: 0");
    }

    @Test
    void unknownSubCommand() {
        run("join alice");
        assertHas(run("alice /rtp nothing"), "alice chat: [NorreBex] Unknown sub-command.");
        assertHas(run("/rtp nothing"), "console: [NorreBex] Unknown sub-command.");
    }

    @Test
    void tabOffersWhatThePlayerMayRun() {
        run("join alice", "join admin norrebex.admin norrebex.debug norrebex.force norrebex.biome");
        assertEquals(List.of("alice tab: [gui, version]"), run("tab alice /rtp "));
        assertEquals(List.of("admin tab: [gui, version, reload, stats, debug, force, biome]"), run("tab admin /rtp "));
        assertEquals(List.of("admin tab: [reload]"), run("tab admin /rtp re"));
        assertEquals(List.of("admin tab: [alice, admin]"), run("tab admin /rtp force "));
        assertEquals(List.of("admin tab: [overworld, nether, end]"), run("tab admin /rtp force alice "));
        assertEquals(List.of("admin tab: [desert]"), run("tab admin /rtp biome de"));
    }
}
