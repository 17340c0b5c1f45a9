/*
 * Sends player feedback for the searching, countdown, success and failure stages through a boss
 * bar, titles, the action bar and sounds. Each channel is gated by its own toggle, read fresh from
 * the ConfigManager on every call. Each player has at most one boss bar, held in activeBossBars.
 * showSearchingBossBar creates it, updateCountdownBossBar and showSuccessBossBar change it only if
 * it exists, and removeBossBar or cleanup hide and drop it. Title timings come from config tick
 * counts at 50 ms per tick.
 */
package com.norrebex.service;

import com.norrebex.NorreBex;
import com.norrebex.config.ConfigManager;
import com.norrebex.util.SoundUtil;
import com.norrebex.util.TextUtil;

import java.time.Duration;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.kyori.adventure.bossbar.BossBar;
import net.kyori.adventure.title.Title;

import org.bukkit.entity.Player;

public final class FeedbackService {

    private final NorreBex plugin;
    /**
     * Holds the bar each player is shown, so it can be updated and hidden later. A player with no
     * entry gets no countdown or success bar changes.
     */
    private final Map<UUID, BossBar> activeBossBars = new ConcurrentHashMap<>();

    public FeedbackService(NorreBex plugin) {
        this.plugin = plugin;
    }

    public void showSearchingBossBar(Player player) {
        ConfigManager cfg = plugin.getConfigManager();
        if (!cfg.isBossBarEnabled()) return;

        // Hides and drops any earlier bar first, so a repeated search does not leave an old bar on
        // screen that the map no longer references.
        removeBossBar(player);

        BossBar bar = buildBossBar(
                cfg.getBossBarSearchTitle(),
                cfg.getBossBarColor(),
                cfg.getBossBarStyle(),
                1.0f
        );
        activeBossBars.put(player.getUniqueId(), bar);
        player.showBossBar(bar);
    }

    public void updateCountdownBossBar(Player player, int seconds) {
        ConfigManager cfg = plugin.getConfigManager();
        if (!cfg.isBossBarEnabled()) return;

        BossBar bar = activeBossBars.get(player.getUniqueId());
        if (bar == null) return;

        int total = cfg.getCountdownSeconds();
        // For example, 3 seconds of a 5-second countdown gives 0.6. A total of zero or less gives
        // a full bar instead of dividing by zero, and the clamp below keeps the value within 0 to
        // 1 if seconds is above total or negative.
        float progress = total > 0 ? (float) seconds / total : 1.0f;
        String title = cfg.getBossBarCountdownTitle().replace("%seconds%", String.valueOf(seconds));
        bar.name(TextUtil.toComponent(title));
        bar.progress(Math.max(0f, Math.min(1f, progress)));
    }

    public void showSuccessBossBar(Player player) {
        ConfigManager cfg = plugin.getConfigManager();
        if (!cfg.isBossBarEnabled()) return;

        BossBar bar = activeBossBars.get(player.getUniqueId());
        if (bar != null) {
            bar.name(TextUtil.toComponent(cfg.getBossBarSuccessTitle()));
            bar.progress(1.0f);
        }

        // The delay is in server ticks. Zero or less removes the bar at once, even if there was no
        // bar to rename. The delayed removal takes only this bar, not one a new search has shown.
        int duration = cfg.getBossBarSuccessDuration();
        if (duration > 0) {
            // The scheduled task runs on the server's main thread after the configured number of
            // ticks and captures the bar found above.
            plugin.getServer().getScheduler().runTaskLater(plugin, () -> {
                if (bar != null && activeBossBars.remove(player.getUniqueId(), bar)) player.hideBossBar(bar);
            }, duration);
        } else {
            removeBossBar(player);
        }
    }

    public void removeBossBar(Player player) {
        BossBar bar = activeBossBars.remove(player.getUniqueId());
        if (bar != null) {
            player.hideBossBar(bar);
        }
    }

    public void sendCountdownTitle(Player player, int seconds) {
        ConfigManager cfg = plugin.getConfigManager();
        if (!cfg.isTitlesEnabled()) return;

        String titleStr = cfg.getTitleCountdownTitle();
        String subStr   = cfg.getTitleCountdownSub()
                .replace("%seconds%", String.valueOf(seconds));

        // Config values are in ticks and each is multiplied by 50 ms, so a fade-in of 10 ticks
        // becomes 500 ms.
        Title title = Title.title(
                TextUtil.toComponent(titleStr),
                TextUtil.toComponent(subStr),
                Title.Times.times(
                        Duration.ofMillis(cfg.getTitleCountdownFadeIn()  * 50L),
                        Duration.ofMillis(cfg.getTitleCountdownStay()    * 50L),
                        Duration.ofMillis(cfg.getTitleCountdownFadeOut() * 50L)
                )
        );
        player.showTitle(title);
    }

    public void sendSuccessTitle(Player player, String worldName, int x, int y, int z) {
        ConfigManager cfg = plugin.getConfigManager();
        if (!cfg.isTitlesEnabled()) return;

        // Placeholders are replaced as plain text. Any placeholder that isn't listed here is left
        // in the subtitle unchanged.
        String subStr = cfg.getTitleSuccessSub()
                .replace("%world%", worldName)
                .replace("%x%",     String.valueOf(x))
                .replace("%y%",     String.valueOf(y))
                .replace("%z%",     String.valueOf(z));

        Title title = Title.title(
                TextUtil.toComponent(cfg.getTitleSuccessTitle()),
                TextUtil.toComponent(subStr),
                Title.Times.times(
                        Duration.ofMillis(cfg.getTitleSuccessFadeIn()  * 50L),
                        Duration.ofMillis(cfg.getTitleSuccessStay()    * 50L),
                        Duration.ofMillis(cfg.getTitleSuccessFadeOut() * 50L)
                )
        );
        player.showTitle(title);
    }

    public void sendFailedTitle(Player player) {
        ConfigManager cfg = plugin.getConfigManager();
        if (!cfg.isTitlesEnabled()) return;

        Title title = Title.title(
                TextUtil.toComponent(cfg.getTitleFailedTitle()),
                TextUtil.toComponent(cfg.getTitleFailedSub()),
                Title.Times.times(
                        Duration.ofMillis(cfg.getTitleFailedFadeIn()  * 50L),
                        Duration.ofMillis(cfg.getTitleFailedStay()    * 50L),
                        Duration.ofMillis(cfg.getTitleFailedFadeOut() * 50L)
                )
        );
        player.showTitle(title);
    }

    /**
     * The shared gate for the searching and countdown action bars, so the one action-bar toggle
     * controls both of them.
     */
    public void sendActionBar(Player player, String text) {
        if (!plugin.getConfigManager().isActionBarEnabled()) return;
        player.sendActionBar(TextUtil.toComponent(text));
    }

    public void sendSearchingActionBar(Player player) {
        sendActionBar(player, plugin.getConfigManager().getActionBarSearching());
    }

    public void sendCountdownActionBar(Player player, int seconds) {
        String msg = plugin.getConfigManager().getActionBarCountdown()
                .replace("%seconds%", String.valueOf(seconds));
        sendActionBar(player, msg);
    }

    public void playSound(Player player, String key) {
        ConfigManager cfg = plugin.getConfigManager();
        if (!cfg.isSoundEnabled(key)) return;
        // The toggle, sound name, volume and pitch are all looked up under the same key, so each
        // sound event is configured on its own.
        SoundUtil.play(player, cfg.getSound(key), cfg.getSoundVolume(key), cfg.getSoundPitch(key));
    }

    /**
     * Names are upper-cased before the enum lookup, so "red" in config matches RED. Unknown names
     * fall back to GREEN and PROGRESS instead of throwing.
     */
    private BossBar buildBossBar(String title, String colorName, String styleName, float progress) {
        BossBar.Color color;
        try {
            color = BossBar.Color.valueOf(colorName.toUpperCase());
        } catch (IllegalArgumentException e) {
            color = BossBar.Color.GREEN;
        }

        BossBar.Overlay overlay;
        try {
            overlay = BossBar.Overlay.valueOf(styleName.toUpperCase());
        } catch (IllegalArgumentException e) {
            overlay = BossBar.Overlay.PROGRESS;
        }

        return BossBar.bossBar(TextUtil.toComponent(title), progress, color, overlay);
    }

    public void cleanup(Player player) {
        // If a delayed success removal is still pending, it finds no matching entry afterwards and
        // does nothing.
        removeBossBar(player);
    }
}
