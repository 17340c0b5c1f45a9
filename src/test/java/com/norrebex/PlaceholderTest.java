package com.norrebex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.bukkit.Location;
import org.junit.jupiter.api.Test;

class PlaceholderTest extends ServerTest {

    private String papi(String name, String text) {
        return run("papi " + name + " " + text).get(0).substring((name + " papi: ").length());
    }

    @Test
    void everyPlaceholderResolves() {
        run("join alice", "join bob", "join dev norrebex.debug");
        assertHas(run("dev /rtp debug"), "dev chat: Integrations: Vault, PlaceholderAPI,");
        String all = "%norrebex_version% %norrebex_total_teleports% %norrebex_last_world% %norrebex_last_x% "
                + "%norrebex_last_y% %norrebex_last_z% %norrebex_cooldown% %norrebex_active_tasks% "
                + "%norrebex_remaining_cooldown% %norrebex_cooldown_nether% %norrebex_radius_end% "
                + "%norrebex_remaining_cooldown_overworld% %norrebex_unknown% %other_thing%";
        assertEquals("1.0.0 0 N/A N/A N/A N/A 60 0 Ready 120 3000 Ready %norrebex_unknown% %other_thing%", papi("bob", all));

        run("alice /rtp", "click alice 11");
        assertEquals("1", papi("bob", "%norrebex_active_tasks%"));
        run("wait 400");
        Location at = player("alice").getLocation();
        String resolved = papi("alice", "%norrebex_total_teleports% %norrebex_last_world% %norrebex_last_x% "
                + "%norrebex_last_y% %norrebex_last_z% %norrebex_remaining_cooldown% %norrebex_remaining_cooldown_end% "
                + "%norrebex_remaining_cooldown_overworld%");
        String expected = "1 overworld " + at.getBlockX() + " " + at.getBlockY() + " " + at.getBlockZ() + " Ready Ready ";
        assertTrue(resolved.equals(expected + "59s") || resolved.equals(expected + "1m 0s"), resolved);
        assertEquals("0 N/A", papi("bob", "%norrebex_total_teleports% %norrebex_last_world%"));
    }
}
