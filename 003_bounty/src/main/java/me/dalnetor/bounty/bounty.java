/*
 * Keeps a bounty amount for each online player in memory. Players place or raise bounties through
 * the bounty command, and the amount is paid out through the Vault economy when a marked player is
 * killed by another player. A held compass can act as a tracker for marked players. Amounts are
 * withdrawn from the setter when placed, and the killer receives the amount times the configured
 * Tax value. Bounties of players who leave, or who are online when the plugin is disabled, are
 * written to the config under their UUID and moved back into memory when they join again.
 */
package me.dalnetor.bounty;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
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
	/**
	 * Set by setupEconomy; it stays null when no Vault economy provider is registered.
	 */
	public static Economy economy = null;
	/**
	 * Bounties keyed by the online Player object. An entry lives here only while its player is
	 * online, because onQuit moves it to the config and onJoin moves it back.
	 */
	Map<Player,Integer> bountys = new HashMap<Player,Integer>();
	public void onEnable(){
		setupEconomy();
		getServer().getPluginManager().registerEvents(this, this);
		getConfig().options().copyDefaults(true);
		if(getConfig().getBoolean("Autoupdate")){
		new Updater(this, 80296, this.getFile(), Updater.UpdateType.DEFAULT, false);
		}
	}
	public void onDisable(){
		for(Player p: bountys.keySet()){
			// Stores each online holder's amount under Players.<uuid>.money, the same path onJoin
			// reads, so bounties carry over to the next start.
			getConfig().set("Players." + p.getUniqueId().toString() + ".money", bountys.get(p));
			saveConfig();	
		}
	}
	@EventHandler
	public void playerdeath(PlayerDeathEvent e){
		if (e.getEntity().getKiller() instanceof Player){
			Player p = e.getEntity();
			Player killer = p.getKiller();
			if(bountys.containsKey(p)){
				// Tax acts as a multiplier on the stored amount: a bounty of 100 with Tax 0.9 pays
				// 90.0 to the killer.
				double finalpayout = bountys.get(p) * getConfig().getDouble("Tax");
				economy.depositPlayer(killer, finalpayout);
				e.setDeathMessage(ChatColor.YELLOW + "The bounty on " + ChatColor.RED + p.getDisplayName() + ChatColor.YELLOW + " has been claimed by " + ChatColor.GREEN + killer.getDisplayName());
				// Removing the entry ends the bounty, so a later kill of the same player pays
				// nothing.
				bountys.remove(p);
			}
		}
	}
	@EventHandler(priority = EventPriority.HIGHEST)
	public void moveplayer(PlayerMoveEvent e){
		if(e.getPlayer().getItemInHand() != null){
			if (e.getPlayer().getItemInHand().getType() == Material.COMPASS){
				if(getConfig().getBoolean("compass")){
					// Point a held compass at the nearest other player with a bounty
					ItemStack compass = e.getPlayer().getItemInHand();
					// For each holder other than the moving player, this gathers the locations of
					// every other holder and scans them. Leaving out the mover means a player
					// carrying a bounty is never tracked to their own position.
					for(Player pl : bountys.keySet()){
						if (e.getPlayer() != pl){
							Set<Location> locations = new HashSet<Location>();
							for(Player plss: bountys.keySet()){
								if(plss!=e.getPlayer()){
									locations.add(plss.getLocation());
								}
							}
							Location myLocation = e.getPlayer().getLocation();

				            // The search starts with no holder chosen (the largest distance); the
				            // compass target and name are rewritten on each nearer hit, leaving
				            // the nearest one last.
				            Location closest = new Location(e.getPlayer().getWorld(),0,0,0);
				            double closestDist = Double.MAX_VALUE;

				            for (Location loc : locations) {
				                if (loc.distance(myLocation) < closestDist) {
				                    closestDist = loc.distance(myLocation);
				                    closest = loc;

				                    e.getPlayer().setCompassTarget(closest);
				                    // Distance and height are floored doubles, and height is the
				                    // mover's Y minus the target's Y. A player at Y 70 tracking a
				                    // target at Y 64 sees "Height: 6.0".
				                    String cmpsname = ChatColor.RED + "bountytracker " +ChatColor.AQUA + "Distance: "+ ChatColor.GOLD +Math.floor(e.getPlayer().getLocation().distance(closest))+ ChatColor.AQUA +" Height: "+ ChatColor.GOLD +Math.floor(e.getPlayer().getLocation().getY()-closest.getY());
				                    ItemMeta compm = compass.getItemMeta();
				                    compm.setDisplayName(cmpsname);
				                    compass.setItemMeta(compm);

								}
							}
							
						}
					}
						
					
				}
			}
		}
	}
	@EventHandler
	public void onQuit(PlayerQuitEvent e){
		if(bountys.containsKey(e.getPlayer())){
			e.setQuitMessage(e.getPlayer().getDisplayName() + ChatColor.RED + " has left the game with a bounty, if he logs back on he will still have his bounty!");
			// Uses the same Players.<uuid>.money path as onDisable, and onJoin restores the bounty
			// from it.
			getConfig().set("Players." + e.getPlayer().getUniqueId().toString() + ".money", bountys.get(e.getPlayer()));
			saveConfig();
			// The entry is dropped after saving, so the quitting Player object no longer holds a
			// bounty in memory.
			bountys.remove(e.getPlayer());
		}
		
	}
	@EventHandler
	public void onJoin(PlayerJoinEvent e){
		if(getConfig().contains("Players." + e.getPlayer().getUniqueId().toString())){
			bountys.put(e.getPlayer(), getConfig().getInt("Players." + e.getPlayer().getUniqueId().toString() + ".money"));
			e.setJoinMessage(e.getPlayer().getDisplayName()+ ChatColor.GREEN + " Has joined the game and he has a bounty of " +ChatColor.GREEN+ "$" +bountys.get(e.getPlayer()));
			// Deleting the stored entry after loading it keeps only offline holders in the config,
			// so the amount is not restored a second time.
			getConfig().set("Players." + e.getPlayer().getUniqueId().toString(), null);
			saveConfig();
		}
	}
	/**
	 * Expects exactly two arguments: "check <name>" reports a bounty, and "<name> <amount>" places
	 * a bounty or adds to one. The check path, any rejected placement and an amount that fails to
	 * parse all fall through to return false.
	 */
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[]args){
		try {
		if(cmd.getName().equalsIgnoreCase("bounty")){
			if(args.length==2){
				
				if(args[0].equals("check")){
					if(Bukkit.getPlayer(args[1])!=null){
						Player bgetter = Bukkit.getPlayer(args[1]);
						if(bountys.containsKey(bgetter)){
							sender.sendMessage(ChatColor.GOLD +args[1] +ChatColor.GREEN+" has a bounty of "+ ChatColor.GOLD +"$" +bountys.get(bgetter));
						}else{
							sender.sendMessage(ChatColor.RED + "this player does not have a bounty!");
						}
					}
				}else if(economy.has(sender.getName(), Integer.parseInt(args[1]))){
					if(Bukkit.getPlayer(args[0])!=null){
						if(!bountys.containsKey(Bukkit.getPlayer(args[0]))){
							// The amount must reach the minvalue setting and also be positive, so
							// even with minvalue 0 an amount of 0 is refused.
							if(Integer.parseInt(args[1])>= getConfig().getInt("minvalue") && Integer.parseInt(args[1]) > 0){
								Player bgetter = Bukkit.getPlayer(args[0]);
								if(!(bgetter == (Player)sender)){
									
								
								// Money is withdrawn only after every check has passed, so a
								// refused request takes nothing from the sender.
								economy.withdrawPlayer(sender.getName(), Integer.parseInt(args[1]));
								
								bountys.put(bgetter, Integer.parseInt(args[1]));
								sender.sendMessage(ChatColor.GREEN + "you have set set a bounty of " +ChatColor.YELLOW+ "$" + args[1] +ChatColor.GREEN +" on " +ChatColor.YELLOW+ args[0]);
								bgetter.sendMessage(ChatColor.RED + "Someone has put a bounty on you of " + ChatColor.GREEN + "$"+args[1]);
								Bukkit.broadcastMessage(ChatColor.GREEN + "a bounty has been set on " + ChatColor.GOLD + bgetter.getDisplayName() + ChatColor.GREEN + " of " + ChatColor.GOLD + "$"+args[1]);
								return true;
								}else{
									sender.sendMessage(ChatColor.RED + "You cant put a bounty on yourself!");
									return false;
								}
							}else{
								sender.sendMessage(ChatColor.RED + "You need to set a higher bounty!");
							}
						}else{
							if(Integer.parseInt(args[1])>=getConfig().getInt("minvalue") && Integer.parseInt(args[1]) > 0){
								Player bgetter = Bukkit.getPlayer(args[0]);
								if(!(bgetter == (Player)sender)){
								// Guards the int sum in the put below. With an existing bounty of
								// 2,000,000,000, any addition above 147,483,647 would pass
								// Integer.MAX_VALUE, so it is refused before any money is taken.
								if(Integer.parseInt(args[1]) > Integer.MAX_VALUE - bountys.get(bgetter)){
									sender.sendMessage(ChatColor.RED + "That bounty is too high!");
									return false;
								}
								economy.withdrawPlayer(sender.getName(), Integer.parseInt(args[1]));
								
								// Adds to the existing amount instead of replacing it.
								bountys.put(bgetter, Integer.parseInt(args[1])+bountys.get(bgetter));
								sender.sendMessage(ChatColor.GREEN + "you have set set a bounty of " +ChatColor.YELLOW+ "$" + args[1] +ChatColor.GREEN +" on " + ChatColor.YELLOW +args[0]);
								bgetter.sendMessage(ChatColor.RED + "Someone has put a bounty on you of " + ChatColor.GREEN + "$"+args[1]);
								Bukkit.broadcastMessage(ChatColor.GREEN + "a bounty has been set on " + ChatColor.GOLD +  bgetter.getDisplayName() + ChatColor.GREEN + " of " + ChatColor.GOLD+ "$"+args[1]);
								return true;
								}else{
									sender.sendMessage(ChatColor.RED + "You cant put a bounty on yourself!");
									return false;
								
								}
							}else{
								sender.sendMessage(ChatColor.RED + "You need to set a higher bounty!");
							}
							}
						}
					}else{
						sender.sendMessage(ChatColor.RED + "insufficient funds!");
					}
				
			}
		}
		} catch (NumberFormatException ex) {
			// An amount that is not a whole number gets the usage text below.
		}
		return false;
	}
	private boolean setupEconomy()
	  {
	    // Asks the Bukkit services manager for the registered Vault Economy provider.
	    RegisteredServiceProvider<Economy> economyProvider = getServer().getServicesManager().getRegistration(Economy.class);
	    if (economyProvider != null) {
	      economy = economyProvider.getProvider();
	    }
	 
	    // Returns true only when a provider was found and the economy field is set.
	    return economy != null;
	  }

	 
	 
	 

	
}
