/*
 * Builds a chest inventory for a player from the GUI configuration and opens it with a configured
 * sound. open calls buildInventory, which clamps the row count, fills every slot, overwrites the
 * listed border slots, then passes each configured item section to placeItem, so a later write
 * replaces an earlier one in the same slot. placeItem drops items with an out-of-range slot or a
 * missing permission, resolves lore placeholders through processLore, and builds the stack with
 * buildItem. Lore values are read from world config, cooldowns, statistics and player metadata
 * each time the inventory is built.
 */
package com.norrebex.gui;

import com.norrebex.NorreBex;
import com.norrebex.config.GuiConfig;
import com.norrebex.model.WorldConfig;
import com.norrebex.util.SoundUtil;
import com.norrebex.util.TextUtil;

import java.util.ArrayList;
import java.util.List;

import net.kyori.adventure.text.Component;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

/**
 * Builds and opens the main RTP GUI inventory.
 * 
 * Each item's lore supports placeholders like:
 *   %norrebex_cooldown_overworld%  — shows remaining cooldown
 *   %norrebex_distance%            — shows the world's display radius
 *   %norrebex_total_teleports%     — player's total RTPs
 *   %norrebex_last_world%          — last RTP'd world
 *   %norrebex_version%             — plugin version
 */
public final class RtpGui {

  private final NorreBex plugin;

  public RtpGui(NorreBex plugin) {
    this.plugin = plugin;
  }

  public void open(Player player) {
    GuiConfig guiCfg = plugin.getGuiConfig();
    // The inventory is fully built before the sound plays and it is shown.
    Inventory inv = buildInventory(player);

    SoundUtil.play(player,
        guiCfg.getSoundName("open"),
        guiCfg.getSoundVolume("open"),
        guiCfg.getSoundPitch("open"));

    player.openInventory(inv);
  }

  // ── Build ────────────────────────────────────────────────────────────────

  private Inventory buildInventory(Player player) {
    GuiConfig guiCfg  = plugin.getGuiConfig();
    // Keeps the size a multiple of nine from 9 to 54: a configured 0 becomes one row, 8 becomes
    // six rows.
    int rows = Math.max(1, Math.min(6, guiCfg.getRows()));
    int size = rows * 9;

    Inventory inv = Bukkit.createInventory(null, size,
        TextUtil.toComponent(guiCfg.getTitle()));

    // Fill background
    if (guiCfg.isFillerEnabled()) {
      // One filler stack, with no lore, is reused for every slot.
      ItemStack filler = buildSimpleItem(guiCfg.getFillerMaterial(), guiCfg.getFillerName(), null);
      for (int i = 0; i < size; i++) {
        inv.setItem(i, filler);
      }
    }

    // Draw border
    if (guiCfg.isBorderEnabled()) {
      ItemStack border = buildSimpleItem(guiCfg.getBorderMaterial(), " ", null);
      List<?> slots = guiCfg.getRaw().getList("main-gui.border.slots");
      if (slots != null) {
        for (Object slotObj : slots) {
          // Non-integer entries and slots outside the inventory are skipped without warning;
          // border items overwrite the filler because they are placed after it.
          if (slotObj instanceof Integer slot && slot >= 0 && slot < size) {
            inv.setItem(slot, border);
          }
        }
      }
    }

    // Place items
    ConfigurationSection itemsSection = guiCfg.getRaw().getConfigurationSection("main-gui.items");
    if (itemsSection != null) {
      // Only direct children are read, and entries that are not sections are skipped below.
      for (String itemKey : itemsSection.getKeys(false)) {
        ConfigurationSection itemCfg = itemsSection.getConfigurationSection(itemKey);
        if (itemCfg == null) continue;
        placeItem(player, inv, itemKey, itemCfg, size);
      }
    }

    return inv;
  }

  private void placeItem(Player player, Inventory inv, String itemKey, ConfigurationSection cfg, int invSize) {
    // A missing slot defaults to -1, so that item is dropped.
    int slot = cfg.getInt("slot", -1);
    if (slot < 0 || slot >= invSize) return;

    // Permission gate
    String permission = cfg.getString("permission", "");
    // A blank permission makes the item visible to everyone.
    if (!permission.isBlank() && !player.hasPermission(permission)) return;

    String materialStr = cfg.getString("material", "STONE");
    Material material;
    try {
      // Upper-casing lets lower-case names match; an unknown name falls back to STONE.
      material = Material.valueOf(materialStr.toUpperCase());
    } catch (IllegalArgumentException e) {
      material = Material.STONE;
    }

    String name = cfg.getString("name", "&f" + itemKey);
    List<String> loreRaw = cfg.getStringList("lore");
    boolean glow = cfg.getBoolean("enchant-glow", false);
    // The default 0 means no custom model data is set, since buildItem only applies positive
    // values.
    int customModelData = cfg.getInt("custom-model-data", 0);
    String worldId = cfg.getString("world-id", "");

    // Build lore with placeholders resolved
    List<String> processedLore = processLore(loreRaw, worldId, player);

    ItemStack item = buildItem(material, name, processedLore, glow, customModelData);

    inv.setItem(slot, item);
  }

  private List<String> processLore(List<String> raw, String worldId, Player player) {
    List<String> result = new ArrayList<>();
    for (String line : raw) {
      String processed = line;

      // World-specific placeholders are replaced only when world-id is set and names a known
      // world; otherwise they stay as literal text.
      if (!worldId.isBlank()) {
        // Lightweight manual replace of world-specific placeholders
        WorldConfig wc = plugin.getWorldsConfig().getWorld(worldId);
        if (wc != null) {
          // Cooldown remaining
          long remaining = plugin.getCooldownService()
              .getRemaining(player.getUniqueId(), worldId);
          // With a cooldown still running the formatted time plus " remaining" is shown; otherwise
          // the world's configured cooldown, such as 300 giving "300s".
          String cooldownDisplay = remaining > 0
              ? TextUtil.formatTime(remaining) + " remaining"
              : wc.cooldownSeconds() + "s";
          // The radius is cast to long, so any fractional part is dropped, e.g. 1500.7 becomes
          // "1500 blocks".
          processed = processed
              .replace("%norrebex_cooldown_" + worldId + "%", cooldownDisplay)
              .replace("%norrebex_cooldown%", cooldownDisplay)
              .replace("%norrebex_radius_" + worldId + "%", (long) wc.displayRadius() + " blocks")
              .replace("%norrebex_distance%", (long) wc.displayRadius() + " blocks");
        }
      }

      // Global placeholders
      processed = processed
          .replace("%norrebex_total_teleports%",
              String.valueOf(plugin.getStatisticsService().getPlayerTotal(player.getUniqueId())))
          .replace("%norrebex_last_world%", getMetaString(player, "norrebex_last_world", "N/A"))
          .replace("%norrebex_last_x%", getMetaString(player, "norrebex_last_x", "N/A"))
          .replace("%norrebex_last_z%", getMetaString(player, "norrebex_last_z", "N/A"))
          .replace("%norrebex_version%", plugin.getDescription().getVersion());

      // Colour codes are applied after all replacements, so codes inside placeholder values are
      // also converted.
      result.add(TextUtil.colorize(processed));
    }
    return result;
  }

  private String getMetaString(Player player, String key, String fallback) {
    if (!player.hasMetadata(key)) return fallback;
    // Only the first metadata value stored under the key is used.
    return player.getMetadata(key).get(0).asString();
  }

  // ── Item builder ─────────────────────────────────────────────────────────

  private ItemStack buildItem(Material material, String name, List<String> lore, boolean glow, int customModelData) {
    ItemStack item = new ItemStack(material);
    ItemMeta meta = item.getItemMeta();
    // getItemMeta returns null for AIR, so that item is returned without name or lore.
    if (meta == null) return item;

    meta.displayName(TextUtil.toComponent(name));

    if (lore != null && !lore.isEmpty()) {
      List<Component> components = new ArrayList<>();
      for (String line : lore) {
        components.add(TextUtil.toComponent(line));
      }
      meta.lore(components);
    }

    // Hide attribute, enchant, specifics and unbreakable tooltips
    meta.addItemFlags(ItemFlag.HIDE_ATTRIBUTES, ItemFlag.HIDE_ENCHANTS,
        ItemFlag.HIDE_ITEM_SPECIFICS, ItemFlag.HIDE_UNBREAKABLE);

    if (glow) {
      // Glow comes from a hidden Unbreaking 1 enchantment; the true flag skips the level check.
      meta.addEnchant(Enchantment.UNBREAKING, 1, true);
      meta.addItemFlags(ItemFlag.HIDE_ENCHANTS);
    }

    if (customModelData > 0) {
      meta.setCustomModelData(customModelData);
    }

    // The edited meta is written back because getItemMeta returns a copy.
    item.setItemMeta(meta);
    return item;
  }

  private ItemStack buildSimpleItem(String materialStr, String name, List<String> lore) {
    Material mat;
    try {
      mat = Material.valueOf(materialStr.toUpperCase());
    } catch (IllegalArgumentException e) {
      // The fallback here is a black glass pane, unlike the STONE fallback for configured items.
      mat = Material.BLACK_STAINED_GLASS_PANE;
    }
    return buildItem(mat, name, lore, false, 0);
  }
}
