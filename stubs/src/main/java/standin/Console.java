// The console start of the stand-in server: it loads the plug-in named by the plugin.yml on the
// classpath, enables it with its data folder under run/, and reads lines from standard input,
// doing the server's part for each (see the README). Tests drive it through line(...).
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import me.clip.placeholderapi.PlaceholderAPI;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.InventoryView;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

public final class Console {

    /** The outside plug-ins that the stand-ins provide, all enabled at start. */
    private static final List<String> OUTSIDE_PLUGINS = List.of("Vault", "PlaceholderAPI", "WorldGuard",
            "GriefPrevention", "Towny", "Lands", "Residence", "GriefDefender", "HuskTowns", "KingdomsX", "RedProtect");

    public final Server server = new Server();
    public final JavaPlugin plugin;
    private final Economy economy = new MemoryEconomy();
    private final Set<String> defaultPermissions = new HashSet<>();

    /** Starts the server with the plug-in enabled; its data folder is root/plugins/<name>. */
    public Console(File root) throws Exception {
        PluginDescriptionFile description;
        try (InputStream in = Console.class.getClassLoader().getResourceAsStream("plugin.yml")) {
            description = new PluginDescriptionFile(in);
        }
        PluginManager pm = server.getPluginManager();
        OUTSIDE_PLUGINS.forEach(pm::enable);
        server.getServicesManager().register(Economy.class, economy);
        description.getCommands().forEach((name, cmd) -> server.registerCommand(
                new PluginCommand(name, String.valueOf(cmd.getOrDefault("usage", "/" + name))),
                cmd.get("aliases") instanceof List<?> l ? l.stream().map(String::valueOf).toList() : List.of()));
        description.getPermissions().forEach((perm, p) -> {
            if (Boolean.TRUE.equals(p.get("default"))) defaultPermissions.add(perm);
        });
        server.print("[Server] Worlds: " + server.getWorlds().stream().map(World::getName).toList());
        plugin = (JavaPlugin) Class.forName(description.getMain()).getDeclaredConstructor().newInstance();
        plugin.init(server, description, new File(root, "plugins/" + description.getName()));
        server.print("[Server] Enabling " + description.getName() + " v" + description.getVersion());
        plugin.onEnable();
        pm.enable(description.getName());
    }

    public static void main(String[] args) throws Exception {
        Console console = new Console(new File("run"));
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        String line;
        while ((line = in.readLine()) != null && console.line(line)) {
            // each line is run by console.line
        }
        if (line == null) console.line("stop");
    }

    /** Runs one console line; false once the server has stopped. */
    public boolean line(String line) {
        String[] w = line.trim().split("\\s+");
        try {
            switch (w[0]) {
                case "" -> { }
                case "join" -> join(w[1], Arrays.asList(w).subList(2, w.length));
                case "tab" -> server.print(w[1] + " tab: "
                        + server.tabComplete(player(w[1]), rest(line, 2).substring(1)));
                case "click" -> {
                    InventoryView view = player(w[1]).getOpenInventory();
                    if (view == null) throw new IllegalArgumentException(w[1] + " has no inventory open");
                    server.getPluginManager().callEvent(new InventoryClickEvent(view, Integer.parseInt(w[2])));
                }
                case "close" -> player(w[1]).closeInventory();
                case "move" -> {
                    Player p = player(w[1]);
                    Location to = new Location(p.getWorld(), Double.parseDouble(w[2]),
                            Double.parseDouble(w[3]), Double.parseDouble(w[4]));
                    PlayerMoveEvent event = new PlayerMoveEvent(p, p.getLocation(), to);
                    server.getPluginManager().callEvent(event);
                    if (!event.isCancelled()) p.walk(to);
                }
                case "damage" -> server.getPluginManager().callEvent(new EntityDamageEvent(player(w[1])));
                case "quit" -> {
                    Player p = player(w[1]);
                    server.getPluginManager().callEvent(new PlayerQuitEvent(p));
                    p.quit();
                    server.print("[Server] " + p.getName() + " left");
                }
                case "money" -> {
                    Player p = player(w[1]);
                    economy.depositPlayer(p, Double.parseDouble(w[2]));
                    server.print(p.getName() + " balance: " + economy.getBalance(p));
                }
                case "claim" -> {
                    server.claims(w[1]).add(w[2], Integer.parseInt(w[3]), Integer.parseInt(w[4]),
                            Integer.parseInt(w[5]), Integer.parseInt(w[6]));
                    server.print("[Server] " + w[1] + " claimed " + String.join(" ", Arrays.asList(w).subList(2, 7)));
                }
                case "papi" -> server.print(w[1] + " papi: " + PlaceholderAPI.setPlaceholders(player(w[1]), rest(line, 2)));
                case "wait" -> {
                    for (int i = Integer.parseInt(w[1]); i > 0; i--) server.getScheduler().tick();
                }
                case "stop" -> {
                    plugin.onDisable();
                    server.getScheduler().cancelTasks();
                    server.print("[Server] Stopped");
                    return false;
                }
                default -> {
                    if (w[0].startsWith("/")) {
                        server.dispatchCommand(server.getConsoleSender(), line.trim().substring(1));
                    } else {
                        Player p = player(w[0]);
                        String command = rest(line, 1);
                        PlayerCommandPreprocessEvent event = new PlayerCommandPreprocessEvent(p, command);
                        server.getPluginManager().callEvent(event);
                        if (!event.isCancelled()) server.dispatchCommand(p, command.substring(1));
                    }
                }
            }
        } catch (RuntimeException e) {
            server.print("[Server] cannot run \"" + line.trim() + "\": " + e);
        }
        return true;
    }

    /** A player joins world "world" at 0,0 on the surface, with plugin.yml's default permissions
     * and those listed; a listed "-node" takes a default one away. */
    private void join(String name, List<String> listed) {
        Set<String> perms = new HashSet<>(defaultPermissions);
        listed.forEach(p -> {
            if (p.startsWith("-")) perms.remove(p.substring(1));
            else perms.add(p);
        });
        World world = server.getWorld("world");
        Player player = new Player(server, name, perms,
                new Location(world, 0.5, world.getHighestBlockYAt(0, 0, null) + 1, 0.5));
        server.addPlayer(player);
        server.print("[Server] " + name + " joined");
    }

    private Player player(String name) {
        Player p = server.getPlayer(name);
        if (p == null) throw new IllegalArgumentException("no player named " + name);
        return p;
    }

    /** The line after its first n words, e.g. the command of "alice /rtp gui". */
    private static String rest(String line, int n) {
        String s = line.stripLeading();
        for (int i = 0; i < n; i++) s = s.substring(s.indexOf(' ') + 1).stripLeading();
        return s;
    }
}
