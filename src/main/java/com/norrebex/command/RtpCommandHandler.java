/*
 * Handles the RTP command and its tab completion. With no argument, or with "gui", it opens the
 * menu. Otherwise the first argument, lowercased, picks a sub-command handler, and each handler
 * checks its own permission before doing anything. Replies are built from message keys with
 * placeholder pairs, then colorized. Tab completion offers the same sub-commands behind the same
 * permission nodes. Every path returns true, so Bukkit never prints the command's usage line.
 */
package com.norrebex.command;

import com.norrebex.NorreBex;
import com.norrebex.gui.RtpGui;
import com.norrebex.model.RtpStats;
import com.norrebex.model.WorldConfig;
import com.norrebex.util.TextUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.bukkit.Bukkit;
import org.bukkit.block.Biome;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;

public final class RtpCommandHandler implements CommandExecutor, TabCompleter {

    private final NorreBex plugin;
    /**
     * A single menu instance, created with the handler and used for every player who opens it.
     */
    private final RtpGui    rtpGui;

    public RtpCommandHandler(NorreBex plugin) {
        this.plugin = plugin;
        this.rtpGui = new RtpGui(plugin);
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // Checking the length first means args[0] is never read on an empty array.
        if (args.length == 0 || args[0].equalsIgnoreCase("gui")) {
            return handleGui(sender);
        }
        // Lowercasing makes sub-commands case-insensitive, so "Reload" and "RELOAD" both reach
        // handleReload.
        return switch (args[0].toLowerCase()) {
            case "reload"  -> handleReload(sender);
            case "stats"   -> handleStats(sender);
            case "debug"   -> handleDebug(sender);
            case "version" -> handleVersion(sender);
            case "force"   -> handleForce(sender, args);
            case "biome"   -> handleBiome(sender, args);
            default        -> handleUnknown(sender);
        };
    }

    // ── Sub-commands ──────────────────────────────────────────────────────────

    private boolean handleGui(CommandSender sender) {
        // Only a player can see an inventory menu, so console and command blocks get a fixed error
        // instead.
        if (!(sender instanceof Player player)) {
            sender.sendMessage(TextUtil.colorize(plugin.getConfigManager().getPrefix() + " &cThis command can only be used by players."));
            return true;
        }
        // Either norrebex.use or norrebex.gui is enough to open the menu.
        if (!player.hasPermission("norrebex.use") && !player.hasPermission("norrebex.gui")) {
            sendNoPermission(player);
            return true;
        }
        rtpGui.open(player);
        return true;
    }

    private boolean handleReload(CommandSender sender) {
        if (!sender.hasPermission("norrebex.admin")) { sendNoPermission(sender); return true; }
        // The success message is looked up after the reload call, not before it.
        plugin.reload();
        sender.sendMessage(TextUtil.colorize(plugin.getConfigManager().getPrefix() + " " + plugin.getMessagesConfig().formatRaw("reload-success")));
        return true;
    }

    /**
     * Sends a header, a title, five value lines and a footer. The total, success, fail and average
     * values come from one RtpStats snapshot; the top world is read separately from the service.
     */
    private boolean handleStats(CommandSender sender) {
        if (!sender.hasPermission("norrebex.admin")) { sendNoPermission(sender); return true; }
        RtpStats stats = plugin.getStatisticsService().getGlobal();
        sender.sendMessage(TextUtil.colorize(plugin.getMessagesConfig().formatRaw("stats-header")));
        sender.sendMessage(TextUtil.colorize(plugin.getMessagesConfig().formatRaw("stats-title")));
        sender.sendMessage(TextUtil.colorize(plugin.getMessagesConfig().formatRaw("stats-total",    "%total%",    stats.getTotalAttempts())));
        sender.sendMessage(TextUtil.colorize(plugin.getMessagesConfig().formatRaw("stats-success",  "%success%",  stats.getSuccessCount())));
        sender.sendMessage(TextUtil.colorize(plugin.getMessagesConfig().formatRaw("stats-failed",   "%failed%",   stats.getFailCount())));
        sender.sendMessage(TextUtil.colorize(plugin.getMessagesConfig().formatRaw("stats-avg-time", "%avg_time%", stats.getAverageSearchMs())));
        sender.sendMessage(TextUtil.colorize(plugin.getMessagesConfig().formatRaw("stats-top-world","%top_world%",plugin.getStatisticsService().getTopWorld())));
        sender.sendMessage(TextUtil.colorize(plugin.getMessagesConfig().formatRaw("stats-footer")));
        return true;
    }

    private boolean handleDebug(CommandSender sender) {
        // This uses its own norrebex.debug node, separate from the norrebex.admin node that reload
        // and stats use.
        if (!sender.hasPermission("norrebex.debug")) { sendNoPermission(sender); return true; }
        sender.sendMessage(TextUtil.colorize(plugin.getMessagesConfig().formatRaw("debug-header")));
        sender.sendMessage(TextUtil.colorize(plugin.getMessagesConfig().formatRaw("debug-title")));
        sender.sendMessage(TextUtil.colorize(plugin.getMessagesConfig().formatRaw("debug-version",          "%version%",       plugin.getDescription().getVersion())));
        sender.sendMessage(TextUtil.colorize(plugin.getMessagesConfig().formatRaw("debug-active-tasks",     "%tasks%",         plugin.getTeleportQueue().getActiveCount())));
        sender.sendMessage(TextUtil.colorize(plugin.getMessagesConfig().formatRaw("debug-cooldowns",        "%cooldowns%",     plugin.getCooldownService().getActiveCooldownCount())));
        sender.sendMessage(TextUtil.colorize(plugin.getMessagesConfig().formatRaw("debug-cache-size",       "%cache%",         plugin.getLocationCache().getTotalCacheSize())));
        sender.sendMessage(TextUtil.colorize(plugin.getMessagesConfig().formatRaw("debug-integrations",     "%integrations%",  plugin.getHookManager().getHookSummary())));
        sender.sendMessage(TextUtil.colorize(plugin.getMessagesConfig().formatRaw("debug-footer")));
        return true;
    }

    /**
     * There is no permission check here, so any sender, including console, can run this.
     */
    private boolean handleVersion(CommandSender sender) {
        sender.sendMessage(TextUtil.colorize(plugin.getMessagesConfig().formatRaw("version-header")));
        sender.sendMessage(TextUtil.colorize(plugin.getMessagesConfig().formatRaw("version-name",         "%version%",      plugin.getDescription().getVersion())));
        sender.sendMessage(TextUtil.colorize(plugin.getMessagesConfig().formatRaw("version-author")));
        sender.sendMessage(TextUtil.colorize(plugin.getMessagesConfig().formatRaw("version-platform")));
        sender.sendMessage(TextUtil.colorize(plugin.getMessagesConfig().formatRaw("version-java",         "%java%",         System.getProperty("java.version"))));
        sender.sendMessage(TextUtil.colorize(plugin.getMessagesConfig().formatRaw("version-integrations", "%integrations%", plugin.getHookManager().getHookSummary())));
        sender.sendMessage(TextUtil.colorize(plugin.getMessagesConfig().formatRaw("version-footer")));
        return true;
    }

    private boolean handleForce(CommandSender sender, String[] args) {
        if (!sender.hasPermission("norrebex.force")) { sendNoPermission(sender); return true; }
        // Both the player name and the world are taken from the arguments, so at least "force
        // <player>" is required.
        if (args.length < 2) {
            sender.sendMessage(TextUtil.colorize(plugin.getConfigManager().getPrefix() + " &cUsage: /rtp force <player> [world]"));
            return true;
        }
        // Bukkit.getPlayer looks only at online players, so an offline name ends up in
        // player-not-found.
        Player target = Bukkit.getPlayer(args[1]);
        if (target == null) {
            sender.sendMessage(TextUtil.colorize(plugin.getMessagesConfig().formatRaw("player-not-found", "%player%", args[1])));
            return true;
        }
        // The optional third argument is a world config id, the key under "worlds", not a Bukkit
        // world name. Without it, the target's current world decides the id.
        String worldId = args.length >= 3 ? args[2] : getDefaultWorldId(target);
        WorldConfig wc = plugin.getWorldsConfig().getWorld(worldId);
        if (wc == null) {
            sender.sendMessage(TextUtil.colorize(plugin.getMessagesConfig().formatRaw("world-invalid")));
            return true;
        }
        plugin.getRtpService().forceRtp(target, wc);
        // The confirmation shows the Bukkit world name from the config rather than the id that was
        // typed.
        sender.sendMessage(TextUtil.colorize(plugin.getMessagesConfig().formatRaw("force-rtp", "%player%", target.getName(), "%world%", wc.worldName())));
        return true;
    }

    private boolean handleBiome(CommandSender sender, String[] args) {
        if (!(sender instanceof Player player)) {
            sender.sendMessage(TextUtil.colorize(plugin.getConfigManager().getPrefix() + " &cThis command can only be used by players."));
            return true;
        }
        if (!player.hasPermission("norrebex.biome")) { sendNoPermission(sender); return true; }
        if (args.length < 2) {
            sender.sendMessage(TextUtil.colorize(plugin.getConfigManager().getPrefix() + " &cUsage: /rtp biome <biome>"));
            return true;
        }
        // Uppercasing lets the tab-completed lowercase names such as "desert" match the DESERT
        // constant.
        String biomeName = args[1].toUpperCase();
        Biome targetBiome;
        try {
            // valueOf throws IllegalArgumentException for a name that is not a constant, which
            // becomes the biome-invalid message.
            targetBiome = Biome.valueOf(biomeName);
        } catch (IllegalArgumentException e) {
            plugin.getMessagesConfig().send(player, "biome-invalid", "%biome%", biomeName);
            return true;
        }
        // There is no world argument, so a biome search always uses the player's default world id.
        String worldId = getDefaultWorldId(player);
        WorldConfig wc = plugin.getWorldsConfig().getWorld(worldId);
        if (wc == null) { plugin.getMessagesConfig().send(player, "world-invalid"); return true; }

        plugin.getRtpService().startBiomeRtp(player, wc, targetBiome);
        return true;
    }

    private boolean handleUnknown(CommandSender sender) {
        sender.sendMessage(TextUtil.colorize(plugin.getConfigManager().getPrefix() + " &cUnknown sub-command. Use &e/rtp &cfor help."));
        return true;
    }

    // ── Tab completion ────────────────────────────────────────────────────────

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
        if (args.length == 1) {
            // "gui" and "version" are always suggested; the other sub-commands appear only for
            // holders of the permission their handler checks.
            List<String> subs = new ArrayList<>(Arrays.asList("gui", "version"));
            if (sender.hasPermission("norrebex.admin")) subs.addAll(Arrays.asList("reload", "stats"));
            if (sender.hasPermission("norrebex.debug"))  subs.add("debug");
            if (sender.hasPermission("norrebex.force"))  subs.add("force");
            if (sender.hasPermission("norrebex.biome"))  subs.add("biome");
            return filter(subs, args[0]);
        }
        if (args.length == 2) {
            return switch (args[0].toLowerCase()) {
                case "force" -> filter(Bukkit.getOnlinePlayers().stream()
                        .map(Player::getName).collect(Collectors.toList()), args[1]);
                // Names are lowercased for display, and handleBiome uppercases them again.
                case "biome" -> filter(Arrays.stream(Biome.values())
                        .map(b -> b.name().toLowerCase()).collect(Collectors.toList()), args[1]);
                default -> List.of();
            };
        }
        // The third argument of force completes to world config ids, the same keys handleForce
        // looks up.
        if (args.length == 3 && args[0].equalsIgnoreCase("force")) {
            return filter(new ArrayList<>(plugin.getWorldsConfig().getWorlds().keySet()), args[2]);
        }
        return List.of();
    }

    // ── Helpers ───────────────────────────────────────────────────────────────

    private void sendNoPermission(CommandSender sender) {
        // Players get the configurable message; other senders get fixed text.
        if (sender instanceof Player p) plugin.getMessagesConfig().send(p, "no-permission");
        else sender.sendMessage(TextUtil.colorize("&cYou do not have permission."));
    }

    /**
     * Picks the world config id for a player. First it looks for a config whose world-name matches
     * the player's current world, ignoring case. If none matches, it takes the first enabled
     * config in file order. If none is enabled, it returns "overworld", which getWorld may not
     * find, so the caller then reports world-invalid.
     */
    private String getDefaultWorldId(Player player) {
        WorldConfig match = plugin.getWorldsConfig().getByWorldName(player.getWorld().getName());
        if (match != null) return match.id();
        return plugin.getWorldsConfig().getWorlds().values().stream()
                .filter(WorldConfig::enabled).map(WorldConfig::id).findFirst().orElse("overworld");
    }

    /**
     * This is a case-insensitive prefix match. For example, prefix "Re" keeps "reload". An empty
     * typed argument matches every entry.
     */
    private List<String> filter(List<String> list, String prefix) {
        return list.stream().filter(s -> s.toLowerCase().startsWith(prefix.toLowerCase())).collect(Collectors.toList());
    }
}
