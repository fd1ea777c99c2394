/*
 * Runs a Bukkit plugin that lets players place money bounties on online players with /bounty, paid
 * through the Vault economy. Live bounties sit in an in-memory map keyed by Player, and a kill by
 * another player pays that amount to the killer and clears it. On quit or plugin disable a bounty
 * is written to the config under the player's UUID; on join it is read back into the map and
 * deleted from the config. A held compass is renamed to track bountied players.
 */
package me.dalnetor.bounty;

import java.util.HashMap;
import java.util.Map;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.RegisteredServiceProvider;
import org.bukkit.plugin.java.JavaPlugin;

public class bounty extends JavaPlugin implements Listener{
	public static Economy economy = null;
	/**
	 * Holds only online players: entries leave on a claimed kill or on quit, and come back from
	 * the config on join.
	 */
	Map<Player,Integer> bountys = new HashMap<Player,Integer>();
	
	@Override
	public void onEnable() {
		setupEconomy();
		Bukkit.getServer().getPluginManager().registerEvents(this, this);
		getConfig().options().copyDefaults(true);
	}
	
	@Override
	public void onDisable() {
		for (Player p : bountys.keySet()) {
			// Saves to the same Players.<uuid>.money path that onJoin reads; the file is rewritten
			// once per entry, and nothing is saved when the map is empty.
			getConfig().set("Players." + p.getUniqueId().toString() + ".money", bountys.get(p));
			saveConfig();
		}
	}
	
	 @EventHandler
	  public void playerdeath(PlayerDeathEvent e) {
		  // getKiller returns null for non-player deaths, so the instanceof test also skips those;
		  // deaths without a bounty change nothing.
		  if (e.getEntity().getKiller() instanceof Player && bountys.containsKey(e.getEntity())) {
			    Player p = e.getEntity();
			    Player killer = p.getKiller();
			    // The Integer amount widens to the double the economy expects, paid to the killer
			    // by name.
			    economy.depositPlayer(killer.getName(), bountys.get(p));
			    e.setDeathMessage(ChatColor.YELLOW + "The bounty on " + ChatColor.RED + p.getDisplayName() + ChatColor.YELLOW + " has been claimed by " + ChatColor.GREEN + killer.getDisplayName());
			    bountys.remove(p);
			    
		}
	 }
	 // A held compass points at bountied players and shows their distance and height difference
	 @EventHandler(priority = EventPriority.HIGHEST)
	 public void moveplayer (PlayerMoveEvent e) {
		 if (!(e.getPlayer().getItemInHand() == null)) { if (e.getPlayer().getItemInHand().getType() == Material.COMPASS) {
			 final ItemStack compass = e.getPlayer().getItemInHand();
			  // The compass target and name are overwritten for each bountied player, so with
			  // several the last one in HashMap iteration order wins. Height is the holder's Y
			  // minus the target's, e.g. 70.5 minus 64.0 floors to 6.0, so positive means the
			  // target is below.
			  for (Player pl : bountys.keySet()) {
				  if (!(e.getPlayer() == pl)) {
					  	 e.getPlayer().setCompassTarget(pl.getLocation());
					  	 final String cmpsname = ChatColor.AQUA + "bountiedplayer: " + ChatColor.GOLD + pl.getName() + ChatColor.AQUA + " Distance: " + ChatColor.GOLD + Math.floor(pl.getLocation().distance(e.getPlayer().getLocation())) + ChatColor.AQUA + " Height: " + ChatColor.GOLD + Math.floor(e.getPlayer().getLocation().getY() - pl.getLocation().getY());
					  	 ItemMeta compm = compass.getItemMeta();
					  	 compm.setDisplayName(cmpsname);
					  	 compass.setItemMeta(compm);
				  }
			  }
		 } 
		 }
	}
	@EventHandler
	public void onQuit(PlayerQuitEvent e) {
		if (bountys.containsKey(e.getPlayer())) {
			e.setQuitMessage(e.getPlayer().getDisplayName() + "" + ChatColor.RED + " has left the game with a bounty, if he logs back on he will still have his bounty!");
			getConfig().set("Players." + e.getPlayer().getUniqueId().toString() + ".money", bountys.get(e.getPlayer()));
			saveConfig();
			// Dropping the entry keeps a disconnected Player object out of the map; the amount now
			// lives only in the config.
			bountys.remove(e.getPlayer());
		}
	}
	
	@EventHandler
	public void onJoin(PlayerJoinEvent e) {
		if (getConfig().contains("Players." + e.getPlayer().getUniqueId().toString())) {
			bountys.put(e.getPlayer() ,getConfig().getInt("Players." + e.getPlayer().getUniqueId().toString() + ".money"));
			e.setJoinMessage(e.getPlayer().getDisplayName() + ChatColor.GREEN +" Has joined the game and he has a bounty of " + ChatColor.GREEN + "$" + bountys.get(e.getPlayer()));
			// Clearing the whole section stops the bounty from loading a second time on the next
			// join.
			getConfig().set("Players." + e.getPlayer().getUniqueId().toString(), null);
			saveConfig();
			}
	}
	
	@Override
	public boolean onCommand(CommandSender sender, Command cmd, String label,
			String[] args) {
		try {
		if (cmd.getName().equalsIgnoreCase("bounty")) {
			// A non-numeric amount throws here and is caught below with the usage message; zero or
			// negative amounts also get the usage message.
			if (args.length == 2 && Integer.parseInt(args[1]) > 0) {
			if(economy.has(sender.getName(), Integer.parseInt(args[1]))) {
				if (!(Bukkit.getPlayer(args[0]) == null)) {
				if (!bountys.containsKey(Bukkit.getPlayer(args[0]))) {
					// Money is taken only after every check passes, so a refused bounty costs
					// nothing.
					economy.withdrawPlayer(sender.getName(), Integer.parseInt(args[1]));
					Player bgetter = Bukkit.getPlayer(args[0]);
					bountys.put(bgetter, Integer.parseInt(args[1]));
					sender.sendMessage(ChatColor.GREEN + "you have set set a bounty of " + ChatColor.YELLOW + "$" + args[1] + ChatColor.GREEN + " on " + ChatColor.YELLOW + args[0]);
					bgetter.sendMessage(ChatColor.RED + "Someone has put a bounty on you of " + ChatColor.GREEN + "$" + args[1]);
					Bukkit.broadcastMessage(ChatColor.GREEN + "a bounty has been set on " + ChatColor.GOLD + bgetter.getDisplayName() + ChatColor.GREEN + " of " + ChatColor.GOLD + "$" + args[1]);
					} else {
						sender.sendMessage(ChatColor.RED + "this player does already have a bounty!");
					}
				}
			} else {
					sender.sendMessage(ChatColor.RED + "insufficient funds!");
				}
			} else {
				sender.sendMessage(ChatColor.RED + "/bounty <playername> <amount>");
			} 
		}
		} catch (NumberFormatException ex) {
			sender.sendMessage(ChatColor.RED + "/bounty <playername> <amount>");
		}
		
		// Returning false makes Bukkit also show the command's usage text, even after a successful
		// bounty.
		return false;
	}
	
	private boolean setupEconomy() {
        // Vault registers the economy as a Bukkit service; without a provider the static field
        // stays null and the method returns false.
        RegisteredServiceProvider<Economy> economyProvider = getServer().getServicesManager().getRegistration(net.milkbowl.vault.economy.Economy.class);
        if (economyProvider != null) {
            economy = economyProvider.getProvider();
        }
 
        return (economy != null);
    }
}
