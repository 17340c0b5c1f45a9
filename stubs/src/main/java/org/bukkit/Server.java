// Stand-in for Paper's Server: a plain server holding the worlds world, world_nether and
// world_the_end, the online players, the scheduler, the plugin and services managers, the
// commands of plugin.yml and the claims of the claim plug-in stand-ins. All that a client or the
// console would show is printed, one line each, and kept in printed for the tests.
package org.bukkit;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.ServicesManager;
import org.bukkit.scheduler.BukkitScheduler;

import standin.Claims;

public class Server {

    public final List<String> printed = new ArrayList<>();
    private final Map<String, World> worlds = new LinkedHashMap<>();
    private final Map<String, Player> players = new LinkedHashMap<>();
    private final Map<String, PluginCommand> commands = new LinkedHashMap<>();
    private final Map<String, Claims> claims = new LinkedHashMap<>();
    private final BukkitScheduler scheduler = new BukkitScheduler();
    private final PluginManager pluginManager = new PluginManager(this);
    private final ServicesManager servicesManager = new ServicesManager();
    private final ConsoleCommandSender console = new ConsoleCommandSender(this);

    public Server() {
        worlds.put("world", new World(this, "world", World.Environment.NORMAL));
        worlds.put("world_nether", new World(this, "world_nether", World.Environment.NETHER));
        worlds.put("world_the_end", new World(this, "world_the_end", World.Environment.THE_END));
        for (World world : worlds.values()) {
            for (int cx = -2; cx <= 2; cx++) {
                for (int cz = -2; cz <= 2; cz++) world.loadChunk(cx, cz);
            }
        }
        Bukkit.setServer(this);
    }

    public void print(String line) {
        System.out.println(line);
        printed.add(line);
    }

    public BukkitScheduler getScheduler() { return scheduler; }
    public PluginManager getPluginManager() { return pluginManager; }
    public ServicesManager getServicesManager() { return servicesManager; }
    public ConsoleCommandSender getConsoleSender() { return console; }
    public World getWorld(String name) { return worlds.get(name); }
    public List<World> getWorlds() { return new ArrayList<>(worlds.values()); }
    public Collection<Player> getOnlinePlayers() { return new ArrayList<>(players.values()); }

    public Player getPlayer(String name) {
        return players.values().stream().filter(p -> p.getName().equalsIgnoreCase(name)).findFirst().orElse(null);
    }

    public void addPlayer(Player player) { players.put(player.getName(), player); }
    public void removePlayer(Player player) { players.remove(player.getName()); }

    /** The claimed rectangles that one claim plug-in stand-in keeps, by its plugin name. */
    public Claims claims(String pluginName) {
        return claims.computeIfAbsent(pluginName, k -> new Claims());
    }

    public int broadcastMessage(String message) {
        players.values().forEach(p -> p.sendMessage(message));
        console.sendMessage(message);
        return players.size();
    }

    public PluginCommand getPluginCommand(String name) {
        return commands.get(name.toLowerCase());
    }

    public void registerCommand(PluginCommand command, List<String> aliases) {
        commands.put(command.getName().toLowerCase(), command);
        aliases.forEach(a -> commands.put(a.toLowerCase(), command));
    }

    /** Runs "label arg…" for the sender; false when no such command is registered. */
    public boolean dispatchCommand(CommandSender sender, String commandLine) {
        String[] words = commandLine.trim().split("\\s+");
        PluginCommand command = getPluginCommand(words[0]);
        if (command == null || command.getExecutor() == null) {
            sender.sendMessage("Unknown command. Type \"/help\" for help.");
            return false;
        }
        String[] args = Arrays.copyOfRange(words, 1, words.length);
        try {
            if (!command.getExecutor().onCommand(sender, command, words[0], args)) {
                sender.sendMessage(command.getUsage());
            }
        } catch (RuntimeException e) {
            print("[Server] error running /" + commandLine + ": " + e);
        }
        return true;
    }

    /** What tab completion offers for "label arg…", the last word being the one typed so far. */
    public List<String> tabComplete(CommandSender sender, String commandLine) {
        String[] words = commandLine.split(" ", -1);
        PluginCommand pc = getPluginCommand(words[0]);
        if (pc == null || pc.getTabCompleter() == null || words.length < 2) return List.of();
        return pc.getTabCompleter().onTabComplete(sender, pc, words[0],
                Arrays.copyOfRange(words, 1, words.length));
    }
}
