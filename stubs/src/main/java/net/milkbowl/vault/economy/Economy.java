// Stand-in for Vault's Economy and an economy plug-in behind it: balances kept in memory by name.
package net.milkbowl.vault.economy;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.OfflinePlayer;

public class Economy {
    private final Map<String, Double> balances = new HashMap<String, Double>();

    public double getBalance(String name) {
        return balances.getOrDefault(name, 0.0);
    }

    public boolean has(String name, double amount) {
        return getBalance(name) >= amount;
    }

    public void withdrawPlayer(String name, double amount) {
        balances.put(name, getBalance(name) - amount);
    }

    public void depositPlayer(String name, double amount) {
        withdrawPlayer(name, -amount);
    }

    public void depositPlayer(OfflinePlayer player, double amount) {
        depositPlayer(player.getName(), amount);
    }
}
