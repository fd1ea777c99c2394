// Stand-in for a Bukkit player; the stand-in server sets its state from console lines.
package org.bukkit.entity;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.OfflinePlayer;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.ItemStack;

public class Player implements CommandSender, OfflinePlayer {
    private final String name;
    public Location location;
    public ItemStack itemInHand;
    public Location compassTarget;
    public Player killer;

    public Player(String name, Location location) {
        this.name = name;
        this.location = location;
    }

    public String getName() {
        return name;
    }

    public String getDisplayName() {
        return name;
    }

    /** The same at each join, derived from the name as on an offline-mode server. */
    public UUID getUniqueId() {
        return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
    }

    public Location getLocation() {
        return location;
    }

    public World getWorld() {
        return Bukkit.getServer().world;
    }

    public ItemStack getItemInHand() {
        return itemInHand;
    }

    public void setCompassTarget(Location target) {
        compassTarget = target;
    }

    public Player getKiller() {
        return killer;
    }

    public void sendMessage(String message) {
        Bukkit.getServer().print("[" + name + "] " + message);
    }
}
