package com.norrebex;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import org.bukkit.Location;
import org.bukkit.block.Biome;
import org.junit.jupiter.api.Test;

class ForceBiomeTest extends ServerTest {

    @Test
    void forceTeleportsAnotherPlayerAtOnce() {
        run("join alice", "join bob", "join mod norrebex.force");
        assertHas(run("bob /rtp force alice"), "bob chat: [NorreBex] You do not have permission.");
        assertHas(run("/rtp force"), "console: [NorreBex] Usage: /rtp force <player> [world]");
        assertHas(run("/rtp force nobody"), "console: Player nobody is not online.");
        assertHas(run("/rtp force alice nowhere"), "console: That world is not set up for random teleport.");

        List<String> out = run("/rtp force alice");
        assertHas(out, "console: Teleporting alice to a random spot in world.");
        assertHas(out, "alice boss bar shown: Searching...");
        assertLacks(out, "alice title: Teleporting");
        assertHas(run("wait 200"), "alice teleported: world ");

        run("mod /rtp force bob end", "wait 200");
        assertEquals("world_the_end", player("bob").getWorld().getName());
    }

    @Test
    void biomeSearchesOnlyThatBiome() {
        run("join alice norrebex.biome", "join bob");
        assertHas(run("/rtp biome desert"), "console: [NorreBex] This command can only be used by players.");
        assertHas(run("bob /rtp biome desert"), "bob chat: [NorreBex] You do not have permission.");
        assertHas(run("alice /rtp biome"), "alice chat: [NorreBex] Usage: /rtp biome <biome>");
        assertHas(run("alice /rtp biome jungle"), "alice chat: [NorreBex] Unknown biome: JUNGLE");

        List<String> out = run("alice /rtp biome desert");
        assertEquals(1, out.stream().filter(l -> l.contains("Searching for DESERT in world")).count(), String.join("\n", out));
        assertHas(run("wait 1000"), "alice teleported: world ");
        Location at = player("alice").getLocation();
        assertEquals(Biome.DESERT, at.getWorld().getBiome(at.getBlockX(), 64, at.getBlockZ()));

        out = run("alice /rtp biome ocean", "wait 3000");
        assertHas(out, "alice chat: [NorreBex] No safe location found.");
        assertEquals(1, plugin().getStatisticsService().getGlobal().getFailCount());
    }
}
