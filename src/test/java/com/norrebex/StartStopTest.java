/*
 * Checks that enabling the plug-in logs three loaded RTP worlds and nine active claim hooks,
 * writes config.yml, gui.yml and messages.yml into the data folder, and binds /rtp to
 * RtpCommandHandler. It then checks that the stop command saves cooldowns.yml and statistics.yml.
 */
package com.norrebex;

import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.norrebex.command.RtpCommandHandler;

import java.util.List;

import org.junit.jupiter.api.Test;

class StartStopTest extends ServerTest {

    @Test
    void startWritesTheResourcesAndStopSavesTheData() {
        // Server.print appends every line to printed, so the enable-time messages can be read back
        // here without running a command.
        List<String> log = console.server.printed;
        assertHas(log, "[NorreBex] Loaded 3 RTP world(s).");
        assertHas(log, "[Hook] Active claim hooks: WorldGuard, GriefPrevention, Towny, Lands, Residence, "
                + "GriefDefender, HuskTowns, KingdomsX, RedProtect");
        for (String file : List.of("config.yml", "gui.yml", "messages.yml")) assertTrue(data(file).isFile(), file);
        assertInstanceOf(RtpCommandHandler.class, console.server.getPluginCommand("rtp").getExecutor());

        // The two data files are checked only after stop, so they show what stopping the plug-in
        // saved.
        assertHas(run("stop"), "Stopped");
        assertTrue(data("cooldowns.yml").isFile());
        assertTrue(data("statistics.yml").isFile());
    }
}
