package com.norrebex;

import com.norrebex.command.RtpCommandHandler;
import com.norrebex.config.ConfigManager;
import com.norrebex.config.GuiConfig;
import com.norrebex.config.MessagesConfig;
import com.norrebex.config.WorldsConfig;
import com.norrebex.hook.HookManager;
import com.norrebex.listener.CountdownListener;
import com.norrebex.listener.GuiListener;
import com.norrebex.service.CooldownService;
import com.norrebex.service.LocationCache;
import com.norrebex.service.RtpService;
import com.norrebex.service.StatisticsService;
import com.norrebex.service.TeleportQueue;

import org.bukkit.command.PluginCommand;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Plugin entry point. Builds configs and services in dependency order and exposes them to the
 * rest of the code.
 */
public final class NorreBex extends JavaPlugin {

    private ConfigManager     configManager;
    private WorldsConfig      worldsConfig;
    private GuiConfig         guiConfig;
    private MessagesConfig    messagesConfig;
    private TeleportQueue     teleportQueue;
    private CooldownService   cooldownService;
    private StatisticsService statisticsService;
    private RtpService        rtpService;
    private LocationCache     locationCache;
    private HookManager       hookManager;

    // ── Lifecycle ─────────────────────────────────────────────────────────────

    @Override
    public void onEnable() {
        saveDefaultConfig();

        // WorldsConfig reads getConfigManager() while loading, so the field is set first.
        configManager  = new ConfigManager(this);
        worldsConfig   = new WorldsConfig(this);
        guiConfig      = new GuiConfig(this);
        messagesConfig = new MessagesConfig(this);

        teleportQueue     = new TeleportQueue(this);
        cooldownService   = new CooldownService(this);
        statisticsService = new StatisticsService(this);
        rtpService        = new RtpService(this);
        locationCache     = new LocationCache(this);

        hookManager = new HookManager(this);
        hookManager.loadAll();

        // One handler serves as both executor and tab completer.
        RtpCommandHandler handler = new RtpCommandHandler(this);
        PluginCommand rtp = getCommand("rtp");
        rtp.setExecutor(handler);
        rtp.setTabCompleter(handler);

        getServer().getPluginManager().registerEvents(new GuiListener(this), this);
        getServer().getPluginManager().registerEvents(new CountdownListener(this), this);
    }

    /**
     * Each service is checked for null, since enabling may have failed before it was built.
     */
    @Override
    public void onDisable() {
        if (cooldownService != null)   cooldownService.save();
        if (statisticsService != null) statisticsService.shutdown();
        if (locationCache != null)     locationCache.shutdown();
        if (teleportQueue != null)     teleportQueue.shutdown();
    }

    /**
     * ConfigManager goes first, because WorldsConfig reads the config object it reloads.
     */
    public void reload() {
        configManager.reload();
        worldsConfig.reload();
        guiConfig.reload();
        messagesConfig.reload();
        hookManager.loadAll();
        rtpService.reload();
    }

    /** Logs only when settings.debug is true. */
    public void debug(String msg) {
        if (configManager != null && configManager.isDebug()) {
            getLogger().info("[Debug] " + msg);
        }
    }

    // ── Getters ───────────────────────────────────────────────────────────────

    public ConfigManager getConfigManager()         { return configManager; }
    public WorldsConfig getWorldsConfig()           { return worldsConfig; }
    public GuiConfig getGuiConfig()                 { return guiConfig; }
    public MessagesConfig getMessagesConfig()       { return messagesConfig; }
    public HookManager getHookManager()             { return hookManager; }
    public TeleportQueue getTeleportQueue()         { return teleportQueue; }
    public CooldownService getCooldownService()     { return cooldownService; }
    public StatisticsService getStatisticsService() { return statisticsService; }
    public LocationCache getLocationCache()         { return locationCache; }
    public RtpService getRtpService()               { return rtpService; }
}
