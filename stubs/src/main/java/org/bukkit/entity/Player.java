// Stand-in for Paper's Player: an online player with the permissions given to it, metadata, an
// open inventory and a location. It is a real Adventure Audience; all that its client would show
// (chat, titles, action bar, boss bars, sounds, particles, teleports, inventories) is printed
// behind its name.
package org.bukkit.entity;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.kyori.adventure.bossbar.BossBar;
import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer;
import net.kyori.adventure.title.Title;

import org.bukkit.Location;
import org.bukkit.OfflinePlayer;
import org.bukkit.Server;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.metadata.MetadataValue;
import org.bukkit.plugin.Plugin;

public class Player implements HumanEntity, CommandSender, OfflinePlayer {

    private final Server server;
    private final String name;
    private final UUID uuid;
    private final Set<String> permissions;
    private final Map<String, List<MetadataValue>> metadata = new HashMap<>();
    private final Map<BossBar, BossBar.Listener> bossBars = new HashMap<>();
    private Location location;
    private InventoryView openInventory;
    private boolean online = true;

    public Player(Server server, String name, Set<String> permissions, Location location) {
        this.server = server;
        this.name = name;
        this.uuid = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes());
        this.permissions = new HashSet<>(permissions);
        this.location = location;
    }

    public static String plain(Component component) {
        return PlainTextComponentSerializer.plainText().serialize(component);
    }

    public void show(String kind, String text) {
        server.print(name + " " + kind + ": " + text);
    }

    public String getName() { return name; }
    @Override public UUID getUniqueId() { return uuid; }
    /**
     * Only the permissions given at construction count; unlike Bukkit, there is no op status and
     * no default from plugin.yml.
     */
    @Override public boolean hasPermission(String permission) { return permissions.contains(permission); }
    public Location getLocation() { return location.clone(); }
    public World getWorld() { return location.getWorld(); }
    public boolean isOnline() { return online; }

    @Override
    public void sendMessage(String message) {
        show("chat", message.replaceAll("§.", ""));
    }

    @Override
    public void sendMessage(Component message) {
        show("chat", plain(message));
    }

    @Override
    public void sendActionBar(Component message) {
        show("action bar", plain(message));
    }

    @Override
    public void showTitle(Title title) {
        show("title", plain(title.title()) + " / " + plain(title.subtitle()));
    }

    @Override
    public void showBossBar(BossBar bar) {
        BossBar.Listener listener = new BossBar.Listener() {
            @Override
            public void bossBarNameChanged(BossBar b, Component oldName, Component newName) {
                show("boss bar changed", plain(newName) + " " + b.progress());
            }

            @Override
            public void bossBarProgressChanged(BossBar b, float oldProgress, float newProgress) {
                show("boss bar changed", plain(b.name()) + " " + newProgress);
            }
        };
        bossBars.put(bar, listener);
        bar.addListener(listener);
        show("boss bar shown", plain(bar.name()) + " " + bar.progress() + " " + bar.color());
    }

    @Override
    public void hideBossBar(BossBar bar) {
        BossBar.Listener listener = bossBars.remove(bar);
        if (listener == null) return;
        bar.removeListener(listener);
        show("boss bar hidden", plain(bar.name()));
    }

    public void playSound(Location at, Sound sound, float volume, float pitch) {
        show("sound", sound + " " + volume + " " + pitch);
    }

    /**
     * Always succeeds and fires no PlayerTeleportEvent, whereas Bukkit fires one and can return
     * false.
     */
    public boolean teleport(Location destination) {
        location = destination.clone();
        destination.getWorld().loadChunk(destination.getBlockX() >> 4, destination.getBlockZ() >> 4);
        show("teleported", destination.toString());
        return true;
    }

    /** The player walks to the location; no line is printed. */
    public void walk(Location to) {
        location = to.clone();
    }

    public void quit() {
        online = false;
        server.removePlayer(this);
    }

    public void setMetadata(String key, MetadataValue value) {
        // Replaces every value under the key; Bukkit keeps one value per owning plugin and
        // replaces only that plugin's.
        metadata.put(key, List.of(value));
    }

    public List<MetadataValue> getMetadata(String key) {
        return metadata.getOrDefault(key, List.of());
    }

    public boolean hasMetadata(String key) {
        return metadata.containsKey(key);
    }

    public void removeMetadata(String key, Plugin owner) {
        // The owner is ignored and the whole key is dropped; Bukkit removes only the value that
        // plugin set.
        metadata.remove(key);
    }

    public InventoryView openInventory(Inventory inventory) {
        if (openInventory != null) closeInventory();
        openInventory = new InventoryView(this, inventory);
        show("inventory", plain(inventory.title()));
        inventory.describe().forEach(line -> show("inventory", line));
        return openInventory;
    }

    public InventoryView getOpenInventory() {
        return openInventory;
    }

    public void closeInventory() {
        if (openInventory == null) return;
        InventoryView view = openInventory;
        openInventory = null;
        server.getPluginManager().callEvent(new InventoryCloseEvent(view));
        show("inventory", "closed");
    }
}
