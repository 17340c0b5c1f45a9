package com.norrebex.hook;

import com.norrebex.NorreBex;
import com.norrebex.hook.impl.GriefDefenderHook;
import com.norrebex.hook.impl.GriefPreventionHook;
import com.norrebex.hook.impl.HuskTownsHook;
import com.norrebex.hook.impl.KingdomsXHook;
import com.norrebex.hook.impl.LandsHook;
import com.norrebex.hook.impl.PlaceholderApiHook;
import com.norrebex.hook.impl.RedProtectHook;
import com.norrebex.hook.impl.ResidenceHook;
import com.norrebex.hook.impl.TownyHook;
import com.norrebex.hook.impl.VaultHook;
import com.norrebex.hook.impl.WorldGuardHook;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;

/**
 * Registers all available integration hooks at startup and exposes them
 * to the rest of the plugin.
 *
 * Hooks are initialized defensively: if a plugin is absent the hook is
 * skipped, and if its initialization fails a warning is logged.
 */
public final class HookManager {

  private final NorreBex plugin;
  private VaultHook       vaultHook;
  private PlaceholderApiHook papiHook;
  private final List<ClaimHook> claimHooks = new ArrayList<>();

  public HookManager(NorreBex plugin) {
    this.plugin = plugin;
  }

  // ── Init ──────────────────────────────────────────────────────────────────

  public void loadAll() {
    // loadAll may run again on reload. Clearing first keeps claim hooks from being registered
    // twice.
    claimHooks.clear();
    PluginManager pm = plugin.getServer().getPluginManager();

    hookVault(pm);
    hookPlaceholderAPI(pm);
    hookClaimPlugins(pm);

    if (!claimHooks.isEmpty()) {
      // The names are joined with ", ", for example "WorldGuard, Towny".
      plugin.getLogger().info("[Hook] Active claim hooks: "
          + claimHooks.stream().map(ClaimHook::getName).reduce((a, b) -> a + ", " + b).orElse("none"));
    }
  }

  private void hookVault(PluginManager pm) {
    // Resetting first means a reload that disables economy or removes Vault does not keep a stale
    // hook.
    vaultHook = null; // always reset
    if (!pm.isPluginEnabled("Vault")) return;
    if (!plugin.getConfigManager().isEconomyEnabled()) return;

    try {
      vaultHook = new VaultHook(plugin);
      if (vaultHook.isAvailable()) {
        plugin.getLogger().info("[Hook] Vault economy hooked.");
      } else {
        // With no economy provider the hook is dropped. hasEconomy is then false and every charge
        // passes.
        vaultHook = null;
        plugin.getLogger().info("[Hook] Vault found but no economy provider — economy disabled.");
      }
    } catch (Exception e) {
      vaultHook = null;
      plugin.getLogger().warning("[Hook] Failed to hook Vault: " + e.getMessage());
    }
  }

  private void hookPlaceholderAPI(PluginManager pm) {
    papiHook = null; // always reset
    if (!pm.isPluginEnabled("PlaceholderAPI")) return;

    // Make sure the PlaceholderAPI classes are actually loadable
    try {
      // The class is probed before the hook is constructed, so an absent API is logged and
      // skipped. The catch below handles only Exception, not class-loading Errors.
      Class.forName("me.clip.placeholderapi.expansion.PlaceholderExpansion");
    } catch (ClassNotFoundException e) {
      plugin.getLogger().warning("[Hook] PlaceholderAPI found but classes not accessible — skipping.");
      return;
    }

    try {
      papiHook = new PlaceholderApiHook(plugin);
      boolean registered = papiHook.registerExpansion();
      if (registered) {
        plugin.getLogger().info("[Hook] PlaceholderAPI expansion registered successfully.");
      } else {
        plugin.getLogger().warning("[Hook] PlaceholderAPI expansion failed to register (canRegister() returned false?).");
        // A failed registration leaves hasPapi false.
        papiHook = null;
      }
    } catch (Exception e) {
      papiHook = null;
      plugin.getLogger().warning("[Hook] Failed to hook PlaceholderAPI: " + e.getMessage());
      if (plugin.getConfigManager().isDebug()) e.printStackTrace();
    }
  }

  private void hookClaimPlugins(PluginManager pm) {
    // Each is guarded: only activate if enabled in config AND plugin present
    tryClaimHook("WorldGuard",      () -> new WorldGuardHook(plugin),      pm);
    tryClaimHook("GriefPrevention", () -> new GriefPreventionHook(plugin), pm);
    tryClaimHook("Towny",           () -> new TownyHook(plugin),           pm);
    tryClaimHook("Lands",           () -> new LandsHook(plugin),           pm);
    tryClaimHook("Residence",       () -> new ResidenceHook(plugin),       pm);
    tryClaimHook("GriefDefender",   () -> new GriefDefenderHook(plugin),   pm);
    tryClaimHook("HuskTowns",       () -> new HuskTownsHook(plugin),       pm);
    tryClaimHook("KingdomsX",       () -> new KingdomsXHook(plugin),       pm);
    tryClaimHook("RedProtect",      () -> new RedProtectHook(plugin),      pm);
  }

  private void tryClaimHook(String pluginName, Supplier<ClaimHook> supplier, PluginManager pm) {
    if (!pm.isPluginEnabled(pluginName)) return;
    // The config key is the plugin name lowercased with spaces removed, for example
    // "GriefPrevention" becomes "griefprevention".
    String cfgKey = pluginName.toLowerCase().replace(" ", "");
    if (!plugin.getConfigManager().isIntegrationEnabled(cfgKey)) return;

    try {
      ClaimHook hook = supplier.get();
      // A hook that reports itself unavailable is dropped without a log line.
      if (hook.isAvailable()) {
        claimHooks.add(hook);
        plugin.getLogger().info("[Hook] " + pluginName + " hooked.");
      }
    } catch (Exception | LinkageError e) {
      plugin.getLogger().warning("[Hook] Failed to hook " + pluginName + ": " + e.getMessage());
    }
  }

  // ── Claim check ──────────────────────────────────────────────────────────

  /**
   * Returns {@code true} if the location is protected by any registered
   * claim hook. Errors from individual hooks are isolated and do not
   * affect other hooks.
   */
  public boolean isInClaim(Location location) {
    for (ClaimHook hook : claimHooks) {
      try {
        // Returns on the first hook that reports a claim. With no hooks, every location counts as
        // unclaimed.
        if (hook.isClaimed(location)) return true;
      } catch (Exception e) {
        plugin.debug("Claim hook " + hook.getName() + " threw: " + e.getMessage());
        // Fail open: don't block RTP because of a buggy hook
      }
    }
    return false;
  }

  // ── Economy ───────────────────────────────────────────────────────────────

  /** Charge a player before teleporting. Returns false if they can't afford it. */
  public boolean chargePlayer(Player player, double amount) {
    // With no economy or a cost of zero or less, the teleport is free and nothing is withdrawn.
    if (vaultHook == null || amount <= 0) return true;
    if (player.hasPermission("norrebex.bypass.economy")) return true;
    // This is the only place money is taken. The result decides whether the teleport may proceed.
    return vaultHook.withdraw(player, amount);
  }

  /** Returns whether a player can afford the configured cost. */
  public boolean canAfford(Player player, double amount) {
    // Uses the same free and bypass rules as chargePlayer, so a check and the later charge agree.
    if (vaultHook == null || amount <= 0) return true;
    if (player.hasPermission("norrebex.bypass.economy")) return true;
    return vaultHook.has(player, amount);
  }

  public boolean hasEconomy() { return vaultHook != null; }
  public boolean hasPapi()    { return papiHook != null; }

  public String getHookSummary() {
    List<String> active = new ArrayList<>();
    if (vaultHook != null) active.add("Vault");
    if (papiHook != null) active.add("PlaceholderAPI");
    claimHooks.forEach(h -> active.add(h.getName()));
    // Vault and PlaceholderAPI are listed first, then claim hooks in registration order, for
    // example "Vault, PlaceholderAPI, WorldGuard".
    return active.isEmpty() ? "None" : String.join(", ", active);
  }
}
