package com.norrebex.hook.impl;

import com.norrebex.NorreBex;

import java.lang.reflect.Method;

import org.bukkit.OfflinePlayer;
import org.bukkit.entity.Player;

/**
 * Vault economy through reflection, so this class loads and runs without Vault on the classpath.
 * Methods are resolved on the Economy interface, not the provider's own class.
 */
public final class VaultHook {

    private final NorreBex plugin;
    private boolean available;
    private Object economy;
    private Method has;
    private Method withdrawPlayer;
    private Method transactionSuccess;

    public VaultHook(NorreBex plugin) {
        this.plugin = plugin;
        available = init();
    }

    /**
     * Fails when no economy provider is registered with the services manager.
     */
    private boolean init() {
        try {
            Class<?> economyClass = Class.forName("net.milkbowl.vault.economy.Economy");
            economy = plugin.getServer().getServicesManager().load(economyClass);
            if (economy == null) return false;

            has = economyClass.getMethod("has", OfflinePlayer.class, double.class);
            withdrawPlayer = economyClass.getMethod("withdrawPlayer", OfflinePlayer.class, double.class);
            // EconomyResponse is reached through the return type, so its class is never named.
            transactionSuccess = withdrawPlayer.getReturnType().getMethod("transactionSuccess");

            plugin.debug("[Vault] Reflection handles cached.");
            return true;
        } catch (Exception e) {
            plugin.debug("[Vault] Not available: " + e.getMessage());
            return false;
        }
    }

    public boolean isAvailable() { return available; }

    public boolean has(Player player, double amount) {
        if (!isAvailable()) return false;
        try {
            return (boolean) has.invoke(economy, player, amount);
        } catch (Exception e) {
            plugin.debug("[Vault] has error: " + e.getMessage());
            return false;
        }
    }

    /**
     * True only when the provider reports a successful transaction.
     */
    public boolean withdraw(Player player, double amount) {
        if (!isAvailable()) return false;
        try {
            Object response = withdrawPlayer.invoke(economy, player, amount);
            return response != null && (boolean) transactionSuccess.invoke(response);
        } catch (Exception e) {
            plugin.debug("[Vault] withdraw error: " + e.getMessage());
            return false;
        }
    }
}
