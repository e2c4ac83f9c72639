// Stand-in for the Vault plugin: registers an in-memory economy as the Economy service.
package net.milkbowl.vault;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.milkbowl.vault.economy.Economy;
import net.milkbowl.vault.economy.EconomyResponse;

import org.bukkit.OfflinePlayer;
import org.bukkit.plugin.ServicePriority;
import org.bukkit.plugin.java.JavaPlugin;

public class Vault extends JavaPlugin {

    @Override
    public void onEnable() {
        // Real Vault registers no Economy itself and leaves that to an economy plugin; this stub
        // registers its own in-memory one.
        getServer().getServicesManager().register(Economy.class, new MemoryEconomy(), this, ServicePriority.Normal);
    }

    /** Keeps each player's balance in memory, starting at 0. */
    static class MemoryEconomy implements Economy {

        private final Map<UUID, Double> balances = new HashMap<>();

        @Override
        public double getBalance(OfflinePlayer player) {
            return balances.getOrDefault(player.getUniqueId(), 0.0);
        }

        @Override
        public EconomyResponse depositPlayer(OfflinePlayer player, double amount) {
            if (amount < 0) {
                return new EconomyResponse(0, getBalance(player), EconomyResponse.ResponseType.FAILURE,
                        "Cannot deposit negative funds");
            }
            balances.merge(player.getUniqueId(), amount, Double::sum);
            return new EconomyResponse(amount, getBalance(player), EconomyResponse.ResponseType.SUCCESS, null);
        }
    }
}
