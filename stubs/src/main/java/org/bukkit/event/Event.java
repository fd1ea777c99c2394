// Stand-in for Bukkit's events, folded into one base: the player it is about and the message
// that a plug-in sets for it, which the server prints.
package org.bukkit.event;

import org.bukkit.entity.Player;

public abstract class Event {
    private final Player player;
    public String message;

    protected Event(Player player) {
        this.player = player;
    }

    public Player getPlayer() {
        return player;
    }
}
