/*
 * Loads gui.yml from the plugin data folder, copying the bundled file there on first run. It
 * exposes typed menu settings, each with a default written in the code. reload(), which the
 * constructor calls, must run before any getter.
 */
package com.norrebex.config;

import com.norrebex.NorreBex;

import java.io.File;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

public final class GuiConfig {

    private final NorreBex plugin;
    private FileConfiguration cfg;

    public GuiConfig(NorreBex plugin) {
        this.plugin = plugin;
        reload();
    }

    public void reload() {
        File file = new File(plugin.getDataFolder(), "gui.yml");
        // The false flag, together with the existence check, means an edited file is never
        // overwritten.
        if (!file.exists()) plugin.saveResource("gui.yml", false);
        // If the file cannot be read or parsed, loadConfiguration logs the error and returns an
        // empty config, so every getter falls back to its default.
        cfg = YamlConfiguration.loadConfiguration(file);
    }

    public FileConfiguration getRaw() { return cfg; }

    // ── Main GUI ──────────────────────────────────────────────────────────────

    public String getTitle()                    { return cfg.getString("main-gui.title", "&8&l≪ &6&lNorreBex &8&l≫"); }
    /**
     * The row count is not clamped here.
     */
    public int getRows()                        { return cfg.getInt("main-gui.rows", 6); }
    public boolean isFillerEnabled()            { return cfg.getBoolean("main-gui.filler.enabled", true); }
    public String getFillerMaterial()           { return cfg.getString("main-gui.filler.material", "BLACK_STAINED_GLASS_PANE"); }
    public String getFillerName()               { return cfg.getString("main-gui.filler.name", " "); }
    public boolean isBorderEnabled()            { return cfg.getBoolean("main-gui.border.enabled", true); }
    public String getBorderMaterial()           { return cfg.getString("main-gui.border.material", "GRAY_STAINED_GLASS_PANE"); }
    public String getSoundName(String key)      { return cfg.getString("main-gui.sounds." + key + ".sound", "UI_BUTTON_CLICK"); }
    public float getSoundVolume(String key)     { return (float) cfg.getDouble("main-gui.sounds." + key + ".volume", 0.6); }
    public float getSoundPitch(String key)      { return (float) cfg.getDouble("main-gui.sounds." + key + ".pitch", 1.0); }
}
