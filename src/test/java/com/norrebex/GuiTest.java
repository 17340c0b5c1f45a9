package com.norrebex;

import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.List;

import org.junit.jupiter.api.Test;

class GuiTest extends ServerTest {

    @Test
    void rtpOpensTheMenu() {
        run("join alice", "join nora norrebex.world.nether");
        List<String> menu = run("alice /rtp");
        assertHas(menu, "alice sound: BLOCK_CHEST_OPEN 0.6 1.0");
        assertHas(menu, "alice inventory: ≪ NorreBex ≫");
        assertHas(menu, "alice inventory: slots 0-3: GRAY_STAINED_GLASS_PANE");
        assertHas(menu, "alice inventory: slot 10: BLACK_STAINED_GLASS_PANE");
        assertHas(menu, "slot 4: BOOK \"Your RTP info\" | Teleports: 0 | Last world: N/A | Last X: N/A Z: N/A | Version 1.0.0");
        assertHas(menu, "slot 11: GRASS_BLOCK \"Overworld\" | Radius: 5000 blocks | Cooldown: 60s");
        assertHas(menu, "slot 22: BARRIER \"Close\"");
        assertLacks(menu, "NETHERRACK");
        assertHas(run("nora /rtp gui"), "nora inventory: slot 13: NETHERRACK \"Nether\" | Radius: 2000 blocks | Cooldown: 120s");
    }

    @Test
    void consoleAndPlayersWithoutPermissionAreRefused() {
        run("join bob -norrebex.use -norrebex.gui", "join carl -norrebex.use");
        assertHas(run("/rtp"), "console: [NorreBex] This command can only be used by players.");
        List<String> out = run("bob /rtp");
        assertHas(out, "bob chat: [NorreBex] You do not have permission.");
        assertLacks(out, "inventory");
        assertHas(run("carl /rtp"), "carl inventory: ≪ NorreBex ≫");
    }

    @Test
    void closeItemClosesAndNoneItemDoesNothing() {
        run("join alice", "alice /rtp");
        run("click alice 4");
        assertNotNull(player("alice").getOpenInventory());
        List<String> out = run("click alice 22");
        assertHas(out, "alice sound: BLOCK_CHEST_CLOSE 0.6 1.0");
        assertHas(out, "alice inventory: closed");
        assertNull(player("alice").getOpenInventory());
    }
}
