/*
 * Gives typed, read-only access to the plugin's main config file. Each getter reads one path and
 * falls back to a default written in the code when the key is absent. The getters read the cached
 * cfg, which reload() sets; the constructor calls reload() so no getter sees a null cfg. Keyed
 * getters build their path from the key argument, so a section that is missing still yields the
 * defaults instead of an error.
 */
package com.norrebex.config;

import com.norrebex.NorreBex;

import org.bukkit.configuration.file.FileConfiguration;

public final class ConfigManager {

    private final NorreBex plugin;
    private FileConfiguration cfg;

    public ConfigManager(NorreBex plugin) {
        this.plugin = plugin;
        reload();
    }

    public void reload() {
        // reloadConfig re-reads the file from disk and replaces the plugin's config object.
        // getConfig must be called again afterwards, or cfg would keep pointing at the old, stale
        // instance. WorldsConfig also reads plugin.getConfig(), so it sees fresh data only after
        // this has run.
        plugin.reloadConfig();
        cfg = plugin.getConfig();
    }

    // ── General ───────────────────────────────────────────────────────────────

    public String getPrefix()             { return cfg.getString("prefix", "&8[&6&lAvenoxRTP&8]&r"); }
    public boolean isCountdownEnabled()   { return cfg.getBoolean("countdown.enabled", true); }
    /**
     * This value is not range-checked, so zero or a negative number passes through unchanged.
     */
    public int getCountdownSeconds()      { return cfg.getInt("countdown.seconds", 5); }
    public boolean isCancelOnMove()       { return cfg.getBoolean("countdown.cancel-on-move", true); }
    public boolean isCancelOnDamage()     { return cfg.getBoolean("countdown.cancel-on-damage", true); }
    public boolean isCancelOnCommand()    { return cfg.getBoolean("countdown.cancel-on-command", true); }
    public boolean isCancelOnQuit()       { return cfg.getBoolean("countdown.cancel-on-quit", true); }
    public int getMaxAttempts()           { return cfg.getInt("search.max-attempts", 200); }
    public int getAttemptsPerTick()       { return cfg.getInt("search.attempts-per-tick", 10); }
    /**
     * Nothing here checks that min-y is at most max-y.
     */
    public int getMinY()                  { return cfg.getInt("search.min-y", 60); }
    public int getMaxY()                  { return cfg.getInt("search.max-y", 320); }
    public boolean isRespectClaims()      { return cfg.getBoolean("search.respect-claims", true); }
    public boolean isEconomyEnabled()     { return cfg.getBoolean("economy.enabled", true); }

    // ── BossBar ───────────────────────────────────────────────────────────────

    public boolean isBossBarEnabled()          { return cfg.getBoolean("bossbar.enabled", true); }
    /**
     * Colour and style come back as raw strings. Turning them into enum values, and handling bad
     * names, is left to the caller.
     */
    public String getBossBarColor()            { return cfg.getString("bossbar.color", "GREEN"); }
    public String getBossBarStyle()            { return cfg.getString("bossbar.style", "SOLID"); }
    public String getBossBarSearchTitle()      { return cfg.getString("bossbar.search-title", "&aSearching..."); }
    public String getBossBarCountdownTitle()   { return cfg.getString("bossbar.countdown-title", "&eTeleporting in &6%seconds%"); }
    public String getBossBarSuccessTitle()     { return cfg.getString("bossbar.success-title", "&aTeleported!"); }
    public int getBossBarSuccessDuration()     { return cfg.getInt("bossbar.success-duration", 60); }

    // ── Titles ────────────────────────────────────────────────────────────────

    public boolean isTitlesEnabled()       { return cfg.getBoolean("titles.enabled", true); }
    public String getTitleCountdownTitle() { return cfg.getString("titles.countdown.title", "&6Teleporting"); }
    public String getTitleCountdownSub()   { return cfg.getString("titles.countdown.subtitle", "&ein &e%seconds%&7 seconds..."); }
    public int getTitleCountdownFadeIn()   { return cfg.getInt("titles.countdown.fade-in", 0); }
    public int getTitleCountdownStay()     { return cfg.getInt("titles.countdown.stay", 25); }
    public int getTitleCountdownFadeOut()  { return cfg.getInt("titles.countdown.fade-out", 5); }
    public String getTitleSuccessTitle()   { return cfg.getString("titles.success.title", "&a✔ Teleported!"); }
    public String getTitleSuccessSub()     { return cfg.getString("titles.success.subtitle", "&7%world%"); }
    public int getTitleSuccessFadeIn()     { return cfg.getInt("titles.success.fade-in", 5); }
    public int getTitleSuccessStay()       { return cfg.getInt("titles.success.stay", 60); }
    public int getTitleSuccessFadeOut()    { return cfg.getInt("titles.success.fade-out", 10); }
    public String getTitleFailedTitle()    { return cfg.getString("titles.failed.title", "&c✘ Failed"); }
    public String getTitleFailedSub()      { return cfg.getString("titles.failed.subtitle", "&7Could not find a safe location."); }
    public int getTitleFailedFadeIn()      { return cfg.getInt("titles.failed.fade-in", 5); }
    public int getTitleFailedStay()        { return cfg.getInt("titles.failed.stay", 40); }
    public int getTitleFailedFadeOut()     { return cfg.getInt("titles.failed.fade-out", 10); }

    // ── Action Bar ────────────────────────────────────────────────────────────

    public boolean isActionBarEnabled()    { return cfg.getBoolean("actionbar.enabled", true); }
    public String getActionBarCountdown()  { return cfg.getString("actionbar.countdown", "&eTeleporting in &6%seconds%&e..."); }
    public String getActionBarSearching()  { return cfg.getString("actionbar.searching", "&7Finding a safe spot..."); }

    // ── Sounds ────────────────────────────────────────────────────────────────

    public boolean isSoundEnabled(String key)  { return cfg.getBoolean("sounds." + key + ".enabled", true); }
    public String getSound(String key)         { return cfg.getString("sounds." + key + ".sound", "UI_BUTTON_CLICK"); }
    /**
     * YAML numbers are read as doubles and narrowed to float for the sound API.
     */
    public float getSoundVolume(String key)    { return (float) cfg.getDouble("sounds." + key + ".volume", 1.0); }
    public float getSoundPitch(String key)     { return (float) cfg.getDouble("sounds." + key + ".pitch", 1.0); }

    // ── Particles ─────────────────────────────────────────────────────────────

    public boolean isParticlesEnabled()          { return cfg.getBoolean("particles.enabled", true); }
    /**
     * This works like the sound getters: an unknown key yields PORTAL particles, 20 of them, with
     * offset 0.5.
     */
    public String getParticleType(String key)    { return cfg.getString("particles." + key + ".type", "PORTAL"); }
    public int getParticleCount(String key)      { return cfg.getInt("particles." + key + ".count", 20); }
    public double getParticleOffset(String key)  { return cfg.getDouble("particles." + key + ".offset", 0.5); }

    // ── Statistics & Settings ─────────────────────────────────────────────────

    public boolean isStatisticsEnabled()  { return cfg.getBoolean("statistics.enabled", true); }
    public boolean isShowCoordinates()    { return cfg.getBoolean("settings.show-coordinates", true); }
    public boolean isCloseGuiOnClick()    { return cfg.getBoolean("settings.close-gui-on-click", true); }
    public String getBroadcastMessage()   { return cfg.getString("settings.broadcast-message", ""); }
    public boolean isDebug()              { return cfg.getBoolean("settings.debug", false); }
    /**
     * This is also the fallback cooldown that WorldsConfig uses for a world entry without its own
     * "cooldown".
     */
    public long getDefaultCooldown()      { return cfg.getLong("cooldown.default", 60L); }

    // ── Database ──────────────────────────────────────────────────────────────

    public String getDatabaseType()      { return cfg.getString("database.type", "SQLITE"); }
    public String getSqliteFile()        { return cfg.getString("database.sqlite.file", "data.db"); }
    public String getMysqlHost()         { return cfg.getString("database.mysql.host", "localhost"); }
    public int getMysqlPort()            { return cfg.getInt("database.mysql.port", 3306); }
    public String getMysqlDatabase()     { return cfg.getString("database.mysql.database", "norrebex"); }
    public String getMysqlUsername()     { return cfg.getString("database.mysql.username", "root"); }
    public String getMysqlPassword()     { return cfg.getString("database.mysql.password", ""); }
    public int getMysqlPoolSize()        { return cfg.getInt("database.mysql.pool-size", 5); }

    // ── Integrations ─────────────────────────────────────────────────────────

    public boolean isIntegrationEnabled(String key) {
        // When an integration has no section, it defaults to enabled.
        return cfg.getBoolean("integrations." + key + ".enabled", true);
    }
    public String getTownyAllowedArea() {
        return cfg.getString("integrations.towny.allowed-area", "WILDERNESS");
    }

    /**
     * Returns the instance cached at the last reload(). A caller that keeps it across a later
     * reload() holds the old object.
     */
    public FileConfiguration getRaw() { return cfg; }
}
