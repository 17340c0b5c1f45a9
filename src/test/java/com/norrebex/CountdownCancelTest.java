package com.norrebex;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

class CountdownCancelTest extends ServerTest {

    @Test
    void eachCauseCancelsTheCountdownPerItsSetting() throws Exception {
        Map<String, String> causes = Map.of(
                "cancel-on-move", "move alice 3.5 %y 0.5",
                "cancel-on-damage", "damage alice",
                "cancel-on-command", "alice /rtp version");
        run("join alice norrebex.bypass.cooldown", "join bob norrebex.bypass.cooldown");
        int y = player("alice").getLocation().getBlockY();
        for (Map.Entry<String, String> cause : causes.entrySet()) {
            String trigger = cause.getValue().replace("%y", String.valueOf(y));
            run("move alice 0.5 " + y + " 0.5", "alice /rtp", "click alice 11", "bob /rtp", "click bob 11", "wait 20");
            List<String> out = run(trigger);
            assertHas(out, "alice chat: [NorreBex] Teleport cancelled.");
            assertHas(out, "alice boss bar hidden");

            // A new countdown at once is neither ended by the old one nor left uncancellable.
            out = run("move alice 0.5 " + y + " 0.5", "alice /rtp", "click alice 11", "wait 20");
            assertLacks(out, "alice boss bar hidden");
            assertLacks(run("move alice 0.9 " + y + " 0.1"), "cancelled");
            assertHas(run(trigger), "alice chat: [NorreBex] Teleport cancelled.");
            out = run("wait 200");
            assertLacks(out, "alice teleported");
            assertHas(out, "bob teleported");

            set("config.yml", "countdown." + cause.getKey(), false);
            run("/rtp reload", "move alice 0.5 " + y + " 0.5", "alice /rtp", "click alice 11", "wait 20");
            assertLacks(run(trigger), "cancelled");
            assertHas(run("wait 200"), "alice teleported");
            set("config.yml", "countdown." + cause.getKey(), true);
            run("/rtp reload");
        }

        run("alice /rtp", "click alice 11", "wait 20");
        List<String> out = run("quit alice", "wait 200");
        assertLacks(out, "alice chat");
        assertLacks(out, "alice teleported");
    }
}
