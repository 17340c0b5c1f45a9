package com.norrebex;

import java.util.List;

import org.junit.jupiter.api.Test;

class EconomyTest extends ServerTest {

    @Test
    void aPricedWorldChargesThroughVault() throws Exception {
        set("config.yml", "worlds.overworld.price", 100);
        run("/rtp reload", "join rich", "join poor", "join vip norrebex.bypass.economy", "join dev norrebex.debug");
        run("money rich 150", "money poor 50", "money vip 10");
        assertHas(run("dev /rtp debug"), "dev chat: Integrations: Vault,");

        List<String> out = run("rich /rtp", "click rich 11", "money rich 0");
        assertHas(out, "rich chat: [NorreBex] Charged 100.0.");
        assertHas(out, "rich balance: 50.0");
        assertHas(run("wait 300"), "rich teleported");

        out = run("poor /rtp", "click poor 11", "money poor 0", "wait 300");
        assertHas(out, "poor chat: [NorreBex] You need 100.0 to teleport in world.");
        assertHas(out, "poor balance: 50.0");
        assertLacks(out, "poor teleported");

        out = run("vip /rtp", "click vip 11", "money vip 0", "wait 300");
        assertHas(out, "vip balance: 10.0");
        assertHas(out, "vip teleported");

        set("config.yml", "economy.enabled", false);
        out = run("/rtp reload", "poor /rtp", "click poor 11", "money poor 0", "wait 300");
        assertHas(out, "poor balance: 50.0");
        assertHas(out, "poor teleported");
        assertLacks(run("dev /rtp debug"), "Vault");
    }
}
