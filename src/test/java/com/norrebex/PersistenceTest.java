package com.norrebex;

import org.junit.jupiter.api.Test;

import standin.Console;

class PersistenceTest extends ServerTest {

    @Test
    void cooldownsAndTotalsSurviveARestart() throws Exception {
        run("join alice", "alice /rtp", "click alice 11", "wait 400", "stop");

        console = new Console(root.toFile());
        run("join alice");
        assertHas(run("alice /rtp"), "slot 4: BOOK \"Your RTP info\" | Teleports: 1 | Last world: N/A");
        assertHas(run("click alice 11"), "alice chat: [NorreBex] Please wait ");
    }
}
