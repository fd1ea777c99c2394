/*
 * Runs a player bounty system: players pay through the Vault economy to place a bounty on an
 * online player, and whoever kills that player collects it. Live bounties sit in an in-memory map
 * keyed by Player, which the command, death, quit, join and compass handlers all read or change.
 * On quit or disable an amount is written to the config under Players.<uuid>.money, and onJoin
 * reads it back and deletes it. The economy must be set in onEnable before any command or kill can
 * move money.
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
 * Set by setupEconomy. It stays null if no Vault Economy provider is registered.
 */
public static Economy economy = null;
/**
 * Amounts are whole currency units. An entry exists only while its player is online and holds a
 * bounty.
 */
Map<Player, Integer> bountys = new HashMap<Player, Integer>();

public void onEnable() {
// Runs before events are registered, so the handlers find the economy already set.
setupEconomy();
Bukkit.getServer().getPluginManager().registerEvents(this,this);
// Lets values from the bundled default config, such as Tax and compass, be read through getConfig.
this.getConfig().options().copyDefaults(true);
if (this.getConfig().getBoolean("Autoupdate") == true){
  new Updater(this, 80296, this.getFile(), Updater.UpdateType.DEFAULT, false);
}

}

public void onDisable(){
	// Uses the same path that onJoin reads, so bounties outlive a server restart.
	for (Player p : bountys.keySet()){
	this.getConfig().set("Players." + p.getUniqueId().toString() + ".money", bountys.get(p));
	this.saveConfig();
	
	}
}

@EventHandler
public void playerdeath(PlayerDeathEvent e){
// Only kills by a player pay out. Other deaths leave the bounty in place.
if (e.getEntity().getKiller() instanceof Player){
	Player p = e.getEntity();
	Player killer = p.getKiller();
	if(bountys.containsKey(p)){
	// The payout is the bounty times the Tax config value. For example, a bounty of 100 with Tax
	// 0.9 deposits 90.0.
	double finalpayout = bountys.get(p) * this.getConfig().getDouble("Tax");
	economy.depositPlayer(killer.getName(), finalpayout);
	e.setDeathMessage(ChatColor.YELLOW + "The bounty on " + ChatColor.RED + p.getDisplayName() + ChatColor.YELLOW + " has been claimed by " + ChatColor.GREEN + killer.getDisplayName());
	// Removing the entry ends the bounty, so it is paid only once.
	bountys.remove(p);
	
	}
}

}

// Points a held compass at the nearest player with a bounty and shows distance and height in its name
@EventHandler(priority = EventPriority.HIGHEST)
public void moveplayer(PlayerMoveEvent e){
	// Stops unless the mover holds a compass and the compass config is true.
	if (e.getPlayer().getItemInHand() == null || e.getPlayer().getItemInHand().getType() != Material.COMPASS || this.getConfig().getBoolean("compass") == false){
		return;
		
	}
	ItemStack compass = e.getPlayer().getItemInHand();
   for (final Player pl1 : bountys.keySet()){
	   if (e.getPlayer() == pl1){
		   continue;
	   }
        // Holds the location of every bounty holder except the mover.
        final Set<Location> locations = new HashSet<Location>();
        for (final Player plss : bountys.keySet() ) {
            if (plss != e.getPlayer()) {
                locations.add(plss.getLocation());
            }
        }
        final Location myLocation = e.getPlayer().getLocation();
        // The search starts with no holder chosen (the largest distance), so the nearest holder is
        // chosen wherever they are.
        Location closest = new Location(e.getPlayer().getWorld(), 0, 0, 0);
        double closestDist = Double.MAX_VALUE;
        for (final Location loc : locations) {
            if (loc.distance(myLocation) < closestDist) {
                closestDist = loc.distance(myLocation);
                closest = loc;
                // The target and name are updated each time a nearer location is found, so after
                // the loop they show the nearest one.
                e.getPlayer().setCompassTarget(closest);
                // Height is the mover's Y minus the target's Y, floored. It is positive when the
                // target is below: 70 and 64.5 give 5.0.
                String cmpsname = ChatColor.RED + "bountytracker " + ChatColor.AQUA + "Distance: " + ChatColor.GOLD + Math.floor(e.getPlayer().getLocation().distance(closest)) + ChatColor.AQUA + " Height: " + ChatColor.GOLD + Math.floor(e.getPlayer().getLocation().getY()-closest.getY());
                ItemMeta compm = compass.getItemMeta();
                compm.setDisplayName(cmpsname);
                compass.setItemMeta(compm);
            }
        }
   }
}

@EventHandler
public void onQuit(PlayerQuitEvent e){
if(bountys.containsKey(e.getPlayer())){
	e.setQuitMessage(e.getPlayer().getDisplayName() + ChatColor.RED + " has left the game with a bounty, if he logs back on he will still have his bounty!");
	// Moves the bounty from memory into the config, where it waits for the player to return.
	this.getConfig().set("Players." + e.getPlayer().getUniqueId().toString() + ".money", bountys.get(e.getPlayer()));
	this.saveConfig();
	bountys.remove(e.getPlayer());
	
	
}

}

@EventHandler
public void onJoin(PlayerJoinEvent e){
if (this.getConfig().contains("Players." + e.getPlayer().getUniqueId().toString())){
	bountys.put(e.getPlayer(), this.getConfig().getInt("Players." + e.getPlayer().getUniqueId().toString() + ".money"));
	e.setJoinMessage(e.getPlayer().getDisplayName() + ChatColor.GREEN + " Has joined the game and he has a bounty of " + ChatColor.GREEN + "$" + bountys.get(e.getPlayer()));
	// Setting the section to null deletes it, so the same amount is not restored again on a later
	// join.
	this.getConfig().set("Players." + e.getPlayer().getUniqueId().toString(), null);
	this.saveConfig();
	
	
}

}

public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args){

try {
if (cmd.getName().equalsIgnoreCase("bounty")){
if (args.length == 2){
	 // Amounts of zero or less are refused. A non-numeric amount throws and is answered by the
	 // catch below.
	 if (Integer.parseInt(args[1]) <= 0){
		sender.sendMessage(ChatColor.RED + "/bounty <playername> <amount>");
		return true;
	 }
	 // Funds are checked before the target. An unknown or offline target falls through to return
	 // true without a message.
	 if (economy.has(sender.getName(), Integer.parseInt(args[1]))){
		if (Bukkit.getPlayer(args[0]) != null){
			// Only one bounty is allowed per player, so an existing bounty cannot be raised.
			if (!bountys.containsKey(Bukkit.getPlayer(args[0]))){
				// Money is withdrawn only after every check has passed.
				economy.withdrawPlayer(sender.getName(), Integer.parseInt(args[1]));
				Player bgetter = Bukkit.getPlayer(args[0]);
				bountys.put(bgetter, Integer.parseInt(args[1]));
				sender.sendMessage(ChatColor.GREEN + "you have set set a bounty of " + ChatColor.YELLOW + "$" + args[1] + ChatColor.GREEN + " on " + ChatColor.YELLOW + args[0]);
				bgetter.sendMessage(ChatColor.RED + "Someone has put a bounty on you of " + ChatColor.GREEN + "$" + args[1]);
				Bukkit.broadcastMessage(ChatColor.GREEN + "a bounty has been set on " + ChatColor.GOLD + bgetter.getDisplayName() + ChatColor.GREEN + " of " + ChatColor.GOLD + "$" + args[1]);
				return true;
				
				
			}else{
				sender.sendMessage(ChatColor.RED + "this player does already have a bounty!");
			}
		}
		
	
	}else{
		sender.sendMessage(ChatColor.RED + "insufficient funds!");
	}
	}else{
		sender.sendMessage(ChatColor.RED + "/bounty <playername> <amount>");
		
	}
	
	
	
}else if (cmd.getName().equalsIgnoreCase("bountycheck")){
if (args.length == 1){
	// Bukkit.getPlayer finds only online players.
	if (Bukkit.getPlayer(args[0]) != null){
		Player p = Bukkit.getPlayer(args[0]);
		if (bountys.containsKey(p)){
			sender.sendMessage(ChatColor.GREEN + args[0] + ChatColor.GOLD + " Has a bounty of " + ChatColor.GREEN + "$" + bountys.get(p));
			
			
		}else{
			sender.sendMessage(ChatColor.RED + "This player does not have a bounty");
			
		}
		return true;
		
		
	}else{
		sender.sendMessage(ChatColor.RED + "Thats not a valid player!");
	}
	
	
	
}else{
	sender.sendMessage(ChatColor.RED + "/bountycheck <player>");
}
return true;

	
	
}
} catch (NumberFormatException ex) {
	sender.sendMessage(ChatColor.RED + "/bounty <playername> <amount>");
	return true;
}
// False is returned only for command names other than these two.
return false;
	
}



/**
 * Returns whether a provider was found. onEnable ignores this result.
 */
private boolean setupEconomy(){
	RegisteredServiceProvider<Economy> economyProvider = getServer().getServicesManager().getRegistration(net.milkbowl.vault.economy.Economy.class);
	if (economyProvider != null){
		economy = economyProvider.getProvider();
	}
	return (economy != null);
}

}
