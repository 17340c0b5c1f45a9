/*
 * Turns clicks in the plugin's menu into actions. An inventory counts as the menu when its view
 * title, passed through TextUtil.strip, equals the configured GUI title passed through the same
 * call. Every click in such a view is cancelled. A click on the top inventory with a non-null
 * current item is matched against the main-gui.items section: an entry with a world-id sends the
 * player through world, permission, cooldown and economy checks before the RTP service starts, and
 * a CLOSE or NONE action is handled directly. Closing the menu plays the configured close sound,
 * and each event reads the current config from the plugin rather than keeping its own state.
 */
package com.norrebex.listener;

import com.norrebex.NorreBex;
import com.norrebex.config.GuiConfig;
import com.norrebex.model.WorldConfig;
import com.norrebex.util.SoundUtil;
import com.norrebex.util.TextUtil;

import net.kyori.adventure.text.serializer.legacy.LegacyComponentSerializer;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

/**
 * Handles all clicks inside the NorreBex GUI.
 * Uses title-based detection to identify our inventory.
 */
public final class GuiListener implements Listener {

    private final NorreBex plugin;

    public GuiListener(NorreBex plugin) {
        this.plugin = plugin;
    }

    // ── Click handler ────────────────────────────────────────────────────────

    @EventHandler(priority = EventPriority.HIGH)
    public void onInventoryClick(InventoryClickEvent event) {
        // Only players are handled; clicks by other entities return before the event is cancelled.
        if (!(event.getWhoClicked() instanceof Player player)) return;

        // Identify GUI by stripped title
        String guiTitle = TextUtil.strip(plugin.getGuiConfig().getTitle());
        // The view title is serialized to legacy section-code text and stripped the same way as
        // the configured title so the two compare in the same form. Any inventory whose stripped
        // title matches is treated as the menu.
        String inventoryTitle = TextUtil.strip(LegacyComponentSerializer.legacySection().serialize(event.getView().title()));
        if (!guiTitle.equals(inventoryTitle)) return;

        // Cancel all interaction (never allow item take/place)
        event.setCancelled(true);

        // The event is already cancelled, so returning early here still blocks the click.
        ItemStack clicked = event.getCurrentItem();
        if (clicked == null) return;

        // A click outside any inventory gives a null clicked inventory, and a click in the
        // player's own bottom inventory fails the equality check below; both leave the event
        // cancelled without dispatching anything.
        Inventory clickedInv = event.getClickedInventory();
        if (clickedInv == null) return;

        // Only process top inventory clicks
        if (!clickedInv.equals(event.getView().getTopInventory())) return;

        // getSlot is the index within the clicked top inventory, and it is compared against the
        // configured slot numbers.
        int slot = event.getSlot();
        handleSlotClick(player, slot);
    }

    // ── Close sound ──────────────────────────────────────────────────────────

    @EventHandler(priority = EventPriority.MONITOR)
    public void onInventoryClose(InventoryCloseEvent event) {
        // Runs at MONITOR priority and only plays a sound, leaving the event unchanged. The same
        // stripped-title test as the click handler decides whether this is the menu, and closes
        // made through player.closeInventory also arrive here.
        if (!(event.getPlayer() instanceof Player player)) return;
        String guiTitle = TextUtil.strip(plugin.getGuiConfig().getTitle());
        String title = TextUtil.strip(LegacyComponentSerializer.legacySection().serialize(event.getView().title()));
        if (!guiTitle.equals(title)) return;

        var guiCfg = plugin.getGuiConfig();
        SoundUtil.play(player,
                guiCfg.getSoundName("close"),
                guiCfg.getSoundVolume("close"),
                guiCfg.getSoundPitch("close"));
    }

    // ── Slot dispatch ────────────────────────────────────────────────────────

    private void handleSlotClick(Player player, int slot) {
        GuiConfig guiCfg = plugin.getGuiConfig();
        // Scans the entries in the section's key order and handles only the first whose slot
        // matches, so later entries sharing that slot are never reached.
        ConfigurationSection itemsSection = guiCfg.getRaw()
                .getConfigurationSection("main-gui.items");
        // Without an items section, every click does nothing.
        if (itemsSection == null) return;

        // Find which item config owns this slot
        for (String itemKey : itemsSection.getKeys(false)) {
            ConfigurationSection itemCfg = itemsSection.getConfigurationSection(itemKey);
            if (itemCfg == null) continue;
            // An entry without a slot defaults to -1, which matches no inventory slot, so it can
            // never be clicked.
            int itemSlot = itemCfg.getInt("slot", -1);
            if (itemSlot != slot) continue;

            // Uppercased so that close and CLOSE both match; a missing action becomes an empty
            // string and falls to the default branch.
            String action  = itemCfg.getString("action", "").toUpperCase();
            String worldId = itemCfg.getString("world-id", "");

            // A non-blank world-id takes precedence, so the entry's action is ignored.
            if (!worldId.isBlank()) {
                handleWorldClick(player, worldId);
                return;
            }

            switch (action) {
                case "CLOSE" -> {
                    player.closeInventory();
                }
                case "NONE" -> { /* informational — do nothing */ }
                default -> {
                    plugin.debug("Unknown GUI action: " + action + " for item: " + itemKey);
                }
            }
            // Stops after the first matching entry, whatever its action was.
            return;
        }
    }

    // ── World click ──────────────────────────────────────────────────────────

    private void handleWorldClick(Player player, String worldId) {
        // Click sound
        GuiConfig guiCfg = plugin.getGuiConfig();
        // The click sound plays before any check, so a denied click sounds the same as a
        // successful one.
        SoundUtil.play(player,
                guiCfg.getSoundName("click"),
                guiCfg.getSoundVolume("click"),
                guiCfg.getSoundPitch("click"));

        // The checks run in a fixed order, and the first failure sends its message and stops:
        // unknown id, disabled world, missing permission, active cooldown, then economy. The GUI
        // is optionally closed and the RTP started only after every check passes.
        WorldConfig wc = plugin.getWorldsConfig().getWorld(worldId);
        if (wc == null) {
            plugin.getMessagesConfig().send(player, "world-invalid");
            return;
        }

        if (!wc.enabled()) {
            plugin.getMessagesConfig().send(player, "world-disabled", "%world%", wc.worldName());
            return;
        }

        // Permission check
        String perm = wc.requiredPermission();
        // A blank permission means no permission is required.
        if (!perm.isBlank() && !player.hasPermission(perm)) {
            plugin.getMessagesConfig().send(player, "world-no-permission", "%world%", wc.worldName());
            return;
        }

        // Cooldown check
        var cooldownService = plugin.getCooldownService();
        long remaining = cooldownService.getRemaining(player.getUniqueId(), worldId);
        // Any positive remaining value blocks the teleport and is passed unchanged into the %time%
        // placeholder.
        if (remaining > 0) {
            plugin.getMessagesConfig().send(player, "cooldown-active", "%time%", remaining);
            return;
        }

        // Economy check
        if (wc.price() > 0) {
            // Only a positive price reaches this block, so a price of 0 or below skips the economy
            // step entirely. The affordability check runs before the charge; either failure sends
            // economy-denied, and economy-charge is sent only after chargePlayer returns true.
            if (!plugin.getHookManager().canAfford(player, wc.price())) {
                plugin.getMessagesConfig().send(player, "economy-denied",
                        "%cost%", wc.price(), "%world%", wc.worldName());
                return;
            }
            if (!plugin.getHookManager().chargePlayer(player, wc.price())) {
                plugin.getMessagesConfig().send(player, "economy-denied",
                        "%cost%", wc.price(), "%world%", wc.worldName());
                return;
            }
            plugin.getMessagesConfig().send(player, "economy-charge", "%cost%", wc.price());
        }

        // Close GUI if configured
        if (plugin.getConfigManager().isCloseGuiOnClick()) {
            // The player has already been charged by this point, and the RTP starts whether or not
            // the GUI closes.
            player.closeInventory();
        }

        // Start RTP
        plugin.getRtpService().startRtp(player, wc);
    }
}
