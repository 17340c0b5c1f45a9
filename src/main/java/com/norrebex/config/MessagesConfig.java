package com.norrebex.config;

import com.norrebex.NorreBex;
import com.norrebex.util.TextUtil;

import java.io.File;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;

/**
 * Reads messages.yml, one top-level key per message. Placeholders are passed as pairs, e.g.
 * "%world%", name.
 */
public final class MessagesConfig {

    private final NorreBex plugin;
    private FileConfiguration cfg;

    public MessagesConfig(NorreBex plugin) {
        this.plugin = plugin;
        reload();
    }

    public void reload() {
        // Copied from the jar only when missing, so edits are never overwritten.
        File file = new File(plugin.getDataFolder(), "messages.yml");
        if (!file.exists()) plugin.saveResource("messages.yml", false);
        cfg = YamlConfiguration.loadConfiguration(file);
    }

    // ── Sending ───────────────────────────────────────────────────────────────

    /**
     * Sends prefix and message to the player.
     */
    public void send(Player player, String key, Object... placeholderValuePairs) {
        String text = plugin.getConfigManager().getPrefix() + " " + formatRaw(key, placeholderValuePairs);
        player.sendMessage(TextUtil.toComponent(text));
    }

    /**
     * Returns the message with placeholders replaced, without prefix and not colorized. A missing
     * key gives a visible fallback naming the key; a trailing unpaired value is ignored.
     */
    public String formatRaw(String key, Object... placeholderValuePairs) {
        String text = cfg.getString(key);
        if (text == null) return "&cMissing message: " + key;
        for (int i = 0; i + 1 < placeholderValuePairs.length; i += 2) {
            text = text.replace(String.valueOf(placeholderValuePairs[i]),
                    String.valueOf(placeholderValuePairs[i + 1]));
        }
        return text;
    }
}
