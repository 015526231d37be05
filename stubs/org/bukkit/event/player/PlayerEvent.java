// Bukkit API stand-in.
package org.bukkit.event.player;

import org.bukkit.entity.Player;

public class PlayerEvent {
	final Player player;
	/**
	 * Bukkit's PlayerEvent has no cancel flag; only its cancellable subclasses do.
	 */
	boolean cancelled;
	public PlayerEvent(Player p){ player = p; }
	public Player getPlayer(){ return player; }
	public boolean isCancelled(){ return cancelled; }
	public void setCancelled(boolean c){ cancelled = c; }
}
