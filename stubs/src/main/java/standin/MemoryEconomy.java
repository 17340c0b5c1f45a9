// Stand-in economy provider behind Vault's Economy: balances kept in memory by player UUID.
package standin;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import net.milkbowl.vault.economy.Economy;
import net.milkbowl.vault.economy.EconomyResponse;
import org.bukkit.OfflinePlayer;

public class MemoryEconomy implements Economy {
    private final Map<UUID, Double> balances = new HashMap<>();

    public synchronized boolean has(OfflinePlayer player, double amount) {
        return getBalance(player) >= amount;
    }

    public synchronized double getBalance(OfflinePlayer player) {
        return balances.getOrDefault(player.getUniqueId(), 0.0);
    }

    // A negative, NaN or larger-than-balance amount fails and changes nothing.
    public synchronized EconomyResponse withdrawPlayer(OfflinePlayer player, double amount) {
        double balance = getBalance(player);
        if (!(amount >= 0 && amount <= balance)) return new EconomyResponse(0, balance, false);
        balances.put(player.getUniqueId(), balance - amount);
        return new EconomyResponse(amount, balance - amount, true);
    }

    public synchronized EconomyResponse depositPlayer(OfflinePlayer player, double amount) {
        double balance = getBalance(player);
        if (!(amount >= 0 && amount < Double.POSITIVE_INFINITY)) return new EconomyResponse(0, balance, false);
        balances.put(player.getUniqueId(), balance + amount);
        return new EconomyResponse(amount, balance + amount, true);
    }
}
