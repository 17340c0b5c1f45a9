package com.norrebex;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;

import standin.Console;

/**
 * Starts the stand-in server with the plug-in, as the console start does, and drives it through
 * the same lines.
 */
abstract class ServerTest {

    @TempDir
    Path root;
    Console console;

    @BeforeEach
    void start() throws Exception {
        console = new Console(root.toFile());
    }

    /** Runs the lines and returns what they printed. */
    List<String> run(String... lines) {
        int from = console.server.printed.size();
        for (String line : lines) console.line(line);
        return new ArrayList<>(console.server.printed.subList(from, console.server.printed.size()));
    }

    static void assertHas(List<String> out, String fragment) {
        assertTrue(out.stream().anyMatch(l -> l.contains(fragment)), () -> "no \"" + fragment + "\" in:\n" + String.join("\n", out));
    }

    static void assertLacks(List<String> out, String fragment) {
        assertFalse(out.stream().anyMatch(l -> l.contains(fragment)), () -> "\"" + fragment + "\" in:\n" + String.join("\n", out));
    }

    File data(String name) {
        return new File(console.plugin.getDataFolder(), name);
    }

    /** Sets a value in one of the plug-in's files; /rtp reload makes it count. */
    void set(String file, String path, Object value) throws IOException {
        YamlConfiguration yaml = YamlConfiguration.loadConfiguration(data(file));
        yaml.set(path, value);
        yaml.save(data(file));
    }

    NorreBex plugin() {
        return (NorreBex) console.plugin;
    }

    Player player(String name) {
        return console.server.getPlayer(name);
    }
}
